/*
 * RecyclerView adapter that shows each PunchObject of a list as a row with its short and long
 * name, and reports row taps to a listener by position. ComboDetailsActivity passes in its full
 * punch list and registers itself as the listener. refreshDataItems swaps in another list and
 * redraws every row.
 */
package com.cyretra.boxingappFree;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ComboDetailsAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;

    private ComboDetailsActivity _activity;
    private ArrayList<PunchObject> _punches_list;

    public ComboDetailsAdapter(ComboDetailsActivity activity, ArrayList<PunchObject> allPunchesList) {

        // The list is held, not copied, so later changes to the caller's list show up the next
        // time rows are bound.
        _punches_list = allPunchesList;

        _activity = activity;

        mInflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = mInflater.inflate(R.layout.cell_punches_list, parent, false);

        return new ComboDetailsViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PunchObject punch = _punches_list.get(position);
        // The cast holds because onCreateViewHolder makes only ComboDetailsViewHolder instances.
        ComboDetailsViewHolder vh = (ComboDetailsViewHolder) holder;
        vh._short_name_lbl.setText(punch.getShortName());
        vh._full_name_lbl.setText(punch.getLongName());
    }

    private void setAnimation(View viewToAnimate, int position) {

        int size = _punches_list.size();
    }

    @Override
    public int getItemCount() {
        return _punches_list.size();
    }

    public void refreshDataItems(ArrayList<PunchObject> punch_list){
        _punches_list = punch_list;
        notifyDataSetChanged();
    }

    private class ComboDetailsViewHolder extends RecyclerView.ViewHolder {
        public ComboDetailsViewHolder(final View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a listener, a tap does nothing, not even the highlight.
                    if (_combo_details_adapter_listener != null) {
                        // The row background is tinted, then reset to transparent after 200 ms by
                        // a Handler bound to the current thread's Looper.
                        _bg_view.setBackgroundColor(Color.parseColor("#cdcdd0"));
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                _bg_view.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }, 200L);
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the
                        // layout is updating, and that value is passed on unchanged.
                        _combo_details_adapter_listener.onPunchClick(getAdapterPosition());
                    }
                }
            });

            _short_name_lbl = view.findViewById(R.id.punch_short_name_lbl);
            _full_name_lbl = view.findViewById(R.id.punch_full_name_lbl);
            _bg_view = view.findViewById(R.id.m_sc_bg);
            // Each new holder loads the font from assets again.
            Typeface font = Typeface.createFromAsset(_activity.getAssets(),
                    "fonts/COPRGTB.TTF");
            _short_name_lbl.setTypeface(font);
            _full_name_lbl.setTypeface(font);
        }

        ConstraintLayout _bg_view;
        TextView _short_name_lbl;
        TextView _full_name_lbl;
    }

    /**
     * Set by ComboDetailsActivity after construction; taps that come before then are ignored.
     */
    private ComboDetailsAdapterListener _combo_details_adapter_listener;

    public void setComboDetailsAdapterListener(ComboDetailsAdapterListener listener){
        this._combo_details_adapter_listener = listener;
    }

    public interface ComboDetailsAdapterListener {
        void onPunchClick(int position);
    }
}
