/*
 * Builds a table of punch short names and full names for the current mode, with the names taken
 * from a PunchProbabilityController. The two lists of names are filled first. fillingArray then
 * keeps only the punches in use, or all of them in creator mode. Each kept pair becomes one
 * description_cell row in description_table.
 */
package com.cyretra.boxingappFree;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.cyretra.boxingappFree.base.BaseNavigationActivity;
import com.cyretra.boxingappFree.objects.StaticData;

import java.util.ArrayList;
import java.util.List;

public class DescriptionActivity extends BaseNavigationActivity  {

    private Button back_btn;

    ArrayList<String> short_name_array;
    ArrayList<String> full_name_array;
    ArrayList<String> short_name_array_string;
    ArrayList<String> full_name_array_string;
    PunchProbabilityController ppc;



    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);

        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        if (!StaticData.isFreeVersion()){
            ImageView f_stub = findViewById(R.id.imageView7);
            ImageView s_stub = findViewById(R.id.imageView6);
            f_stub.setColorFilter(getResources().getColor(R.color.gold));
            s_stub.setColorFilter(getResources().getColor(R.color.gold));
        }

        back_btn = findViewById(R.id.tech_back_btn);

        // The mode is read once. It is set on the controller and passed to both name lookups, so
        // both lists come from the same mode.
        StaticData.ModeType actual_modetype = StaticData.sharedData().getActualModeType();
        ppc = new PunchProbabilityController();
        ppc.setModeType(actual_modetype);

        short_name_array = new ArrayList<String>();
        full_name_array = new ArrayList<String>();
        short_name_array_string = new ArrayList<String>();
        full_name_array_string = new ArrayList<String>();

        // The short-name and full-name getters take the index and the mode in opposite orders.
        for (int i = 0; i < ppc.getPunchShortNameArrayCount(actual_modetype);i++ ) {
            short_name_array_string.add( ppc.getPunchShortNameArrayByMode(actual_modetype, i) );
        }

        for (int i = 0; i < ppc.getPunchFullNameArrayCountByMode(actual_modetype);i++ ) {
            full_name_array_string.add( ppc.getPunchFullNameArrayAtIndexByMode(i, actual_modetype) );
        }

        fillingArray();
        Typeface font = Typeface.createFromAsset(getAssets(),"fonts/COPRGTB.TTF");
        TableLayout tab = findViewById(R.id.description_table);
        for (int i = 0; i < short_name_array.size(); i++) {

            // The row is inflated without a parent and then added to the table. Each row shows the
            // short name in the first column and the full name in the second.
            View rowView = li.inflate(R.layout.description_cell, null, false);
            TextView col1 = rowView.findViewById(R.id.descr_1);
            col1.setTypeface(font);
            col1.setText(short_name_array.get(i));
            TextView col2 = rowView.findViewById(R.id.descr_2);
            col2.setTypeface(font);
            col2.setText(full_name_array.get(i));
            tab.addView(rowView);
        }

        ((TextView) findViewById(R.id.tech_title_lbl)).setTypeface(font);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThisActivity(ActivityTransitionType.TRANSITION_MOVE_TOP_TO_BOTTOM);
            }
        });

        back_btn.setTypeface(font);

        setBackAnimation(ActivityTransitionType.TRANSITION_MOVE_TOP_TO_BOTTOM);
    }

    /**
     * Rebuilds the two lists that are displayed. Index i in the name lists is matched with
     * StaticData.PunchType.values()[i]. The full-name list must have at least as many entries as
     * the short-name list.
     */
    void fillingArray() { //импорт в массив в зависимости от включения галочками
        short_name_array.clear();
        full_name_array.clear();

        int array_count = short_name_array_string.size();

        List<Boolean> is_punch_using = new ArrayList<Boolean>();

        for (int i = 0; i < short_name_array_string.size(); i++) {
            // In MODE_CREATOR every punch is marked as used. In other modes the controller decides
            // for each punch.
            if (StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_CREATOR) {
                is_punch_using.add(true);
                continue;
            } else {
                is_punch_using.add(ppc.getIsPunchUsing(StaticData.PunchType.values()[i]));

            }
        }

        // Both lists get an entry in the same step, so their indices stay matched. For example,
        // flags [true, false, true] keep entries 0 and 2 and give two rows.
        for (int i = 0; i<array_count;i++) {
            if (is_punch_using.get(i))  {
                short_name_array.add( short_name_array_string.get(i) );
                full_name_array.add( full_name_array_string.get(i) );
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.description, menu);

        // Returning true makes the inflated menu show.
        return true;
    }
}
