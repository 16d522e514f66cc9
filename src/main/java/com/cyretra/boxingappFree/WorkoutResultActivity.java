/*
 * Shows the summary screen after a workout. It inflates the results layout and tints two images
 * gold when StaticData reports the paid version. It applies one asset font to the title, three
 * labels and the done button, and fills the round and punch counters from the shared StaticData
 * instance. The done button's listener calls finishThisActivity, inherited from the base
 * navigation class.
 */
package com.cyretra.boxingappFree;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyretra.boxingappFree.base.BaseNavigationActivity;
import com.cyretra.boxingappFree.objects.StaticData;

public class WorkoutResultActivity extends BaseNavigationActivity {

    public TextView rounds_lbl;
    public TextView total_punches_lbl;
    public Button done_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_workout_results);

        if (!StaticData.isFreeVersion()) {
            ImageView imgv16 = findViewById(R.id.imageView16);
            ImageView imgv17 = findViewById(R.id.imageView17);
            imgv16.setColorFilter(getResources().getColor(R.color.gold));
            imgv17.setColorFilter(getResources().getColor(R.color.gold));
        }

        done_btn = findViewById(R.id.done_btn);
        rounds_lbl = findViewById(R.id.rounds_lbl);
        total_punches_lbl = findViewById(R.id.total_punches_lbl);

        // The typeface is loaded from assets on every creation of this screen and shared by all
        // the text views below.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/COPRGTB.TTF");
        TextView textview_1 = findViewById(R.id.textView);
        textview_1.setTypeface(tf);
        TextView textview_2 = findViewById(R.id.textView_1);
        textview_2.setTypeface(tf);
        TextView textview_3 = findViewById(R.id.textView_2);
        textview_3.setTypeface(tf);
        TextView textview_4 = findViewById(R.id.title_lbl);
        textview_4.setTypeface(tf);

        // Both values are read once here, so the labels show whatever StaticData held when the
        // screen was created. The punch total is the one the workout service increments.
        // Concatenating with an empty string turns the numbers into text.
        rounds_lbl.setText("" + StaticData.sharedData().getRound());
        total_punches_lbl.setText("" + StaticData.sharedData().getTotalPunchesValue());

        done_btn.setTypeface(tf);
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThisActivity();
            }
        });

    }
}
