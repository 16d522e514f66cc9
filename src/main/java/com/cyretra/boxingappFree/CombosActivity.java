/*
 * Lists the saved combos, lets the user open one by tapping, delete one by swiping it toward the
 * start edge, or add one up to a limit. The list lives in the StaticData shared object: the
 * adapter is given that list, and each change re-reads it from there. Before moving to the details
 * screen, the code stores a selected index in StaticData: the tapped position, or -1 when adding.
 * onResume reloads the list so changes made on the details screen show up, and the back button
 * calls save on the shared data before the screen finishes.
 */
package com.cyretra.boxingappFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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

public class CombosActivity extends BaseNavigationActivity implements CombosAdapter.CombosAdapterListener{

    private Button m_back_btn;
    private Button m_add_btn;
    private TextView m_title;
    private TextView m_no_items_label;

    public Activity cur_activity;
    private CombosAdapter _adapter;
    /**
     * Highest number of combos addClick allows: 3 in the free version and 999 otherwise.
     */
    private int combos_count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combos);


        if (StaticData.isFreeVersion()){
            combos_count = 3;
        } else {
            combos_count = 999;
        }

        // In the paid version the two header images are tinted with the gold colour. The free
        // version leaves them as they are.
        if (!StaticData.isFreeVersion()){
            ImageView f_stub = findViewById(R.id.imageView9);
            ImageView s_stub = findViewById(R.id.imageView10);
            f_stub.setColorFilter(getResources().getColor(R.color.gold));
            s_stub.setColorFilter(getResources().getColor(R.color.gold));
        }

        cur_activity = this;
        m_back_btn=findViewById(R.id.back_btn);
        m_add_btn = findViewById(R.id.add_btn);
        m_title = findViewById(R.id.title_lbl);
        m_no_items_label = findViewById(R.id.no_items_label);

        Typeface font = Typeface.createFromAsset(getAssets(),"fonts/COPRGTB.TTF");
        m_back_btn.setTypeface(font);
        m_add_btn.setTypeface(font);
        m_title.setTypeface(font);
        m_no_items_label.setTypeface(font);

        m_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick(v);
            }
        });

        m_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addClick(v);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.list_combos);
        // The adapter holds the list from StaticData, and this activity is its listener, so row
        // taps arrive in onComboClick.
        _adapter = new CombosAdapter(this, StaticData.sharedData().getCombosList());
        _adapter.setCombosAdapterListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(_adapter);

        // Swipe-to-delete comes from _ithCallback below. Without this attach, rows could not be
        // swiped.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(_ithCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Shows the "no items" label only while the shared list is empty. It runs again after each
        // reload or deletion.
        toggleNoItemsLabel();

        setBackAnimation(ActivityTransitionType.TRANSITION_MOVE_TOP_TO_BOTTOM);
    }

    @Override
    public void onResume(){
        super.onResume();

        // The details screen may have added or edited combos. The list is fetched again and the
        // adapter rebinds every row.
        _adapter.refreshDataItems(StaticData.sharedData().getCombosList());
        toggleNoItemsLabel();
    }

    public void addClick(View view){

        //проверка на возможность добавления записи
        if (StaticData.sharedData().getComboObjectListCount() < combos_count){
            // A selected index of -1 is stored before opening the details screen. onComboClick
            // stores a real position instead.
            StaticData.sharedData().setSelectedComboIndex(-1);
            navigateTo(ActivityView.COMBOS_DETAILS_ACTIVITY);
        }
        else
        {
            // At the limit, the free version offers a button that opens a store page. The paid
            // version only shows a message with an OK button.
            if (StaticData.isFreeVersion()){
                new AlertDialog.Builder(this)
                        .setTitle("")
                        .setMessage(getString(R.string.to_create_more_than_combos_purchase_pro_version, combos_count))
                        .setPositiveButton(R.string.buy_full_version, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Opens a market: URI with ACTION_VIEW. The system chooses which
                                // app handles it.
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.cyretra.boxingappSupreme")));
                            }
                        })
                        .setNegativeButton(R.string.chancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("")
                        .setMessage(getString(R.string.you_cannot_add_more_than_combos, combos_count))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .show();
            }


        }
    }

    public void backClick(View view){
        // The shared data is saved before leaving, so deletions made here by swiping go through
        // save.
        StaticData.sharedData().save();
        finishThisActivity(ActivityTransitionType.TRANSITION_MOVE_TOP_TO_BOTTOM);
    }

    private void toggleNoItemsLabel(){

        if (StaticData.sharedData().getCombosList().size() > 0 ){
            m_no_items_label.setVisibility(View.GONE);
        } else {
            m_no_items_label.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Long-press drag is enabled, but getMovementFlags gives no drag direction, so rows cannot be
     * dragged and onMove is not reached. Only swiping does anything.
     */
    ItemTouchHelper.Callback _ithCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Allows swiping only toward the start edge, which is left in a left-to-right layout.
            // Swipes the other way are not picked up.
            return makeFlag(ItemTouchHelper.ACTION_STATE_SWIPE, ItemTouchHelper.START);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,RecyclerView.ViewHolder source,RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Removes the item at the swiped row's adapter position from the shared list. The
            // whole list is then reloaded and the label updated, so rows and data stay in step.
            StaticData.sharedData().removeComboByIndexFromObjectList(viewHolder.getAdapterPosition());

            _adapter.refreshDataItems(StaticData.sharedData().getCombosList());
            toggleNoItemsLabel();
        }
    };

    @Override
    public void onComboClick(int index){
        StaticData.sharedData().setSelectedComboIndex(index);
        navigateTo(ActivityView.COMBOS_DETAILS_ACTIVITY);
    }
}
