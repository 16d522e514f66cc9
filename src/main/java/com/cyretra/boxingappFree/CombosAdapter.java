/*
 * Shows each ComboObject as one row built from cell_combo_list, with the text from getStrByCombo.
 * A tap on a row passes its adapter position to the CombosAdapterListener, if one has been set.
 * refreshDataItems swaps in a new list and rebinds every row.
 */
package com.cyretra.boxingappFree;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CombosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private CombosActivity _activity;
    private CombosAdapterListener _combos_adapter_listener;
    /**
     * Holds the list object it was given. getItemCount and onBindViewHolder read this reference
     * until refreshDataItems replaces it.
     */
    private ArrayList<ComboObject> _combos_list ;


    public interface CombosAdapterListener {
        void onComboClick(int index);
    }


    public CombosAdapter(CombosActivity context, ArrayList<ComboObject> combos_list) {
        this._combos_list = combos_list;
        _activity = context;
        // The inflater comes from the activity passed in. The same activity also provides the
        // assets for the row font.
        mInflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.cell_combo_list, parent, false);
        return new ComboViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ComboObject comboObject = _combos_list.get(position);

        // The cast holds because onCreateViewHolder only ever creates ComboViewHolder.
        ComboViewHolder pvh = (ComboViewHolder) holder;
        pvh._name_lbl.setText(comboObject.getStrByCombo());

    }

    private void setAnimation(View viewToAnimate, int position)
    {
        _combos_list.size();
    }

    @Override
    public int getItemCount() {
        return _combos_list.size();
    }

    private class ComboViewHolder extends RecyclerView.ViewHolder  {

        ConstraintLayout _bg_view;
        TextView _name_lbl;

        public ComboViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Until setCombosAdapterListener is called, taps are ignored.
                    if (_combos_adapter_listener != null) {
                        _combos_adapter_listener.onComboClick(getAdapterPosition());
                    }
                }
            });

            _name_lbl = itemView.findViewById(R.id.combo_name_lbl);
            _bg_view = itemView.findViewById(R.id.m_sc_bg);


            // Each new view holder loads the typeface from assets again. Holders are reused, so
            // this happens only when a row view is created.
            Typeface font = Typeface.createFromAsset(_activity.getAssets(),"fonts/COPRGTB.TTF");
            _name_lbl.setTypeface(font);


        }

    }

    public void refreshDataItems(ArrayList<ComboObject> new_data) {

        // Replaces the reference and then calls notifyDataSetChanged. Every visible row is rebound
        // and the item count is read again, including after a deletion.
        this._combos_list = new_data;

        notifyDataSetChanged();
    }

    public void setCombosAdapterListener(CombosAdapterListener listener) {
        this._combos_adapter_listener = listener;
    }

}
