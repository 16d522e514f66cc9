package com.cyretra.boxingappFree.creator.dragndroplist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows are dragged by the handler view that its DragNDropSimpleAdapter names.
 * Pressing a visible handler starts a drag, a copy of the row follows the finger, and lifting the
 * finger drops it on the row under the finger.
 */
public class DragNDropListView extends ListView {

	public interface OnItemDragNDropListener {
		void onItemDrag(DragNDropListView parent, View view, int position, long id);
		void onItemDrop(DragNDropListView parent, View view, int startPosition, int endPosition, long id);
	}

	private OnItemDragNDropListener m_listener = null;
	private int m_handler;

	private boolean m_dragging = false;
	private int m_start_position;
	private View m_drag_view = null;
	private Bitmap m_drag_bitmap = null;
	private Paint m_drag_paint = new Paint();
	private int m_drag_left;
	private int m_drag_y;
	// where the finger is inside the dragged row
	private int m_drag_offset_y;

	public DragNDropListView(Context context) {
		super(context);
		m_drag_paint.setAlpha(180);
	}

	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_drag_paint.setAlpha(180);
	}

	public void setOnItemDragNDropListener(OnItemDragNDropListener listener) {
		m_listener = listener;
	}

	/**
	 * Only takes the handler id; the adapter itself is still set with setAdapter.
	 */
	public void setDragNDropAdapter(DragNDropSimpleAdapter adapter) {
		m_handler = adapter.getDragHandler();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taking the press here keeps the rest of the gesture away from the row's children.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY()))
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!m_dragging)
			return super.onTouchEvent(ev);

		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				m_drag_y = (int) ev.getY();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				m_drag_y = (int) ev.getY();
				stopDrag(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				stopDrag(false);
				break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (m_dragging && m_drag_bitmap != null)
			canvas.drawBitmap(m_drag_bitmap, m_drag_left, m_drag_y - m_drag_offset_y, m_drag_paint);
	}

	/**
	 * Starts a drag when (x, y) falls on the visible handler view of a row.
	 */
	private boolean startDrag(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION)
			return false;

		View row = getChildAt(position - getFirstVisiblePosition());
		View handler = row.findViewById(m_handler);
		if (handler == null || handler.getVisibility() != View.VISIBLE)
			return false;

		Rect rect = new Rect();
		handler.getDrawingRect(rect);
		offsetDescendantRectToMyCoords(handler, rect);
		if (!rect.contains(x, y))
			return false;

		m_dragging = true;
		m_start_position = position;
		m_drag_view = row;
		m_drag_left = row.getLeft();
		m_drag_y = y;
		m_drag_offset_y = y - row.getTop();
		if (row.getWidth() > 0 && row.getHeight() > 0) {
			m_drag_bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
			row.draw(new Canvas(m_drag_bitmap));
		}

		if (m_listener != null)
			m_listener.onItemDrag(this, row, position, getItemIdAtPosition(position));
		return true;
	}

	/**
	 * The drop row is the last visible row whose top is above the finger, so dropping above the
	 * list gives the first visible row and below it the last one.
	 */
	private void stopDrag(boolean drop) {
		m_dragging = false;
		m_drag_bitmap = null;
		invalidate();

		if (drop && m_listener != null) {
			int end_position = getFirstVisiblePosition();
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i).getTop() <= m_drag_y)
					end_position = getFirstVisiblePosition() + i;
			}
			m_listener.onItemDrop(this, m_drag_view, m_start_position, end_position, getItemIdAtPosition(m_start_position));
		}
		m_drag_view = null;
	}
}
