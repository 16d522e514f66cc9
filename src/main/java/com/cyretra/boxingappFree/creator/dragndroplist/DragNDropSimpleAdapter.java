package com.cyretra.boxingappFree.creator.dragndroplist;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A SimpleAdapter whose rows can be replaced, and which names the view in each row that starts
 * a drag in a DragNDropListView.
 */
public class DragNDropSimpleAdapter extends SimpleAdapter {

	// The same list SimpleAdapter reads its rows from; setDataList refills it.
	private ArrayList<Map<String, ?>> m_data;
	private int m_handler;

	public DragNDropSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, int handler) {
		this(context, new ArrayList<Map<String, ?>>(data), resource, from, to, handler);
	}

	private DragNDropSimpleAdapter(Context context, ArrayList<Map<String, ?>> data,
			int resource, String[] from, int[] to, int handler) {
		super(context, data, resource, from, to);
		m_data = data;
		m_handler = handler;
	}

	public int getDragHandler() {
		return m_handler;
	}

	public void setDataList(List<? extends Map<String, ?>> data) {
		m_data.clear();
		m_data.addAll(data);
		notifyDataSetChanged();
	}
}
