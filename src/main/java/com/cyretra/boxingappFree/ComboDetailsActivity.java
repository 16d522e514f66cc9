/*
 * Screen for building or editing one combo, a sequence of punches. onCreate reads the selected
 * combo index from StaticData, copies that combo's punches into a working list, and builds the
 * list of all punches for the current mode, which ComboDetailsAdapter shows. Tapping a row appends
 * that punch, the delete button removes the last one, and a label shows the working list joined by
 * "-". Done writes the working list into the stored combo, or adds a new combo when the index is
 * -1 or no longer resolves, then saves and closes the screen.
 */
package com.cyretra.boxingappFree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretra.boxingappFree.base.BaseNavigationActivity;
import com.cyretra.boxingappFree.objects.StaticData;

import java.util.ArrayList;

public class ComboDetailsActivity extends BaseNavigationActivity implements ComboDetailsAdapter.ComboDetailsAdapterListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combo_details);

        // -1 means no combo was selected, so the screen starts empty and Done creates a new combo.
        m_combo_index = StaticData.sharedData().getSelectedComboIndex();

        if(!StaticData.isFreeVersion()) {
            ImageView arrow1 = findViewById(R.id.imageView9);
            ImageView arrow2 = findViewById(R.id.imageView11);
            ImageView arrow3 = findViewById(R.id.imageView10);

            arrow1.setColorFilter(getResources().getColor(R.color.gold));
            arrow2.setColorFilter(getResources().getColor(R.color.gold));
            arrow3.setColorFilter(getResources().getColor(R.color.gold));
        }

        m_back = findViewById(R.id.back_btn);
        m_done = findViewById(R.id.done_btn);
        m_delete = findViewById(R.id.delete_btn);
        m_title = findViewById(R.id.title_lbl);
        punch_list_label = findViewById(R.id.combo_string);

        Typeface font = Typeface.createFromAsset(getAssets(),
                "fonts/COPRGTB.TTF");

        m_back.setTypeface(font);
        m_done.setTypeface(font);
        m_delete.setTypeface(font);
        punch_list_label.setTypeface(font);
        m_title.setTypeface(font);

        // generateNewPunchList pairs the two name lists by index, so the full-name list needs at
        // least as many entries as the short-name list.
        StaticData.ModeType modeType = StaticData.sharedData().getActualModeType();
        PunchProbabilityController punchProbabilityController = new PunchProbabilityController();
        punchProbabilityController.setModeType(modeType);

        short_name_array_string = new ArrayList<>();
        full_name_array_string =  new ArrayList<>();
        for(int i = 0; i < punchProbabilityController.getPunchShortNameArrayCount(modeType); i++){
            short_name_array_string.add(punchProbabilityController.getPunchShortNameArrayByMode(modeType,i));
        }

        for(int i  = 0; i <punchProbabilityController.getPunchFullNameArrayCountByMode(modeType); i++){
            full_name_array_string.add(punchProbabilityController.getPunchFullNameArrayAtIndexByMode(i,modeType));
        }

        m_current_punches_list = new ArrayList<>();
        m_all_punches_list = new ArrayList<>();

        // Punches are copied one by one into a new list, so edits change only the working list,
        // and the stored combo changes only on Done.
        if(m_combo_index != -1) {
            ComboObject comboObject = StaticData.sharedData().getComboByIndex(m_combo_index);
            if (comboObject != null) {
                for (int i = 0; i < comboObject.getPunchesListCount(); i++) {
                    m_current_punches_list.add(comboObject.getPunchByIndex(i));
                }
            }
        }

        // Must run after both name loops, since it reads both lists; updatePunchesListString needs
        // punch_list_label, which is found above.
        generateNewPunchList();

        updatePunchesListString();

        RecyclerView rv = findViewById(R.id.list_punches);

        _adapter = new ComboDetailsAdapter(this, m_all_punches_list);
        _adapter.setComboDetailsAdapterListener(this);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(_adapter);
        // The callback below turns off long-press drag and swipe, so the helper starts no gesture
        // by itself.
        ItemTouchHelper ith = new ItemTouchHelper(_ithCallback);
        ith.attachToRecyclerView(rv);
    }

    ItemTouchHelper.Callback _ithCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeFlag(ItemTouchHelper.ACTION_STATE_SWIPE, ItemTouchHelper.START);
        }
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return true;// true if moved, false otherwise
        }
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }
    };

    public void backClick(View view){
            finishThisActivity();
    }


    @Override
    public void onPunchClick(int position) {

        // position comes from the adapter's getAdapterPosition and indexes m_all_punches_list, the
        // list the adapter shows. The same PunchObject instance is appended on every tap, so a
        // combo can hold one object several times.
        PunchObject currentlyTappedPunch = m_all_punches_list.get(position);
        // The cap is kept here: once the list holds MAX_PUNCHES_IN_COMBO punches, a tap only shows
        // a dialog.
        if(m_current_punches_list.size() < StaticData.MAX_PUNCHES_IN_COMBO) {
            m_current_punches_list.add(currentlyTappedPunch);
        }
        else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.techniques_list)
                    .setMessage(getString(R.string.you_cannot_add_more_than_combos, StaticData.MAX_PUNCHES_IN_COMBO))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
        }
        // Runs in both branches; when the list was already full, the text stays the same.
        updatePunchesListString();
    }

    void generateNewPunchList(){
        for(int i = 0; i < short_name_array_string.size(); i++){
            PunchObject punch = new PunchObject();
            punch.setShortName(short_name_array_string.get(i));
            punch.setLongName(full_name_array_string.get(i));
            // Each punch type is taken from PunchType.values() by position, so the short-name list
            // may have no more entries than PunchType has constants, or values()[i] throws
            // ArrayIndexOutOfBoundsException.
            punch.setPunchType(StaticData.PunchType.values()[i]);
            m_all_punches_list.add(punch);
        }
    }

    /**
     * Removes only the last punch; on an empty list it does nothing.
     */
    public void onDeleteTouched(View view) {
        if(m_current_punches_list.size() > 0){
            m_current_punches_list.remove(m_current_punches_list.size() - 1);
            updatePunchesListString();
        }
    }

    /**
     * Example: punches with the short names J, C and H give "J-C-H", one punch gives just its
     * name, and an empty list gives an empty label.
     */
    void updatePunchesListString(){
        String punch_list_str_current = "";
        for(int i = 0; i < m_current_punches_list.size();i++){
            if(i != 0)
                punch_list_str_current +="-";
            PunchObject punchObject = m_current_punches_list.get(i);
            punch_list_str_current += punchObject.getShortName();
        }
        punch_list_label.setText(punch_list_str_current);
    }

    public void onDoneTouched(View view) {
        // A combo needs at least two punches. With zero or one, Done shows a dialog whose message
        // passes the same minimum of 2, and the screen stays open.
        if(m_current_punches_list.size() > 1) {
            // A stored combo that is gone by now is added as a new one, as onCreate started empty.
            if(m_combo_index != -1 && StaticData.sharedData().getComboByIndex(m_combo_index) != null) {
                // The working list itself is handed to the stored combo, not a copy.
                StaticData.sharedData().getComboByIndex(m_combo_index).updatedPunchesList(m_current_punches_list);
            }
            else {
                ComboObject comboObject = new ComboObject();
                comboObject.updatedPunchesList(m_current_punches_list);
                StaticData.sharedData().addComboToObjectList(comboObject);
            }
            // save() runs in both branches, before the screen closes.
            StaticData.sharedData().save();

            finishThisActivity();
        }
        else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.techniques_list)
                    .setMessage(getString(R.string.you_cannot_add_less_than_techniques_to_the_combo, 2))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
        }
    }

    Button m_back,m_done, m_delete;
    TextView m_title;
    TextView punch_list_label;
    /**
     * Index into StaticData's combo list, or -1 for a new combo. It is read once in onCreate.
     */
    int m_combo_index;
    /**
     * One punch for each position of the mode's name lists; this is the list the adapter shows.
     */
    ArrayList<PunchObject> m_all_punches_list;
    /**
     * Punches of the combo being edited, in order. Taps add at most MAX_PUNCHES_IN_COMBO of them.
     */
    ArrayList<PunchObject> m_current_punches_list;
    ArrayList<String> short_name_array_string;
    ArrayList<String> full_name_array_string;
    private ComboDetailsAdapter _adapter;
}
