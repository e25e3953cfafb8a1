package com.raltalia.mayi_saler_app.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Grid whose items are reordered by dragging: a long press picks an item up, moving the finger
 * over another item swaps the two (the listener swaps its data and notifies the adapter), and
 * lifting the finger puts it down. A plain tap stays an ordinary item click.
 */
public class DragGridView extends GridView {

    public interface OnChanageListener {
        void onChange(int from, int to);
    }

    private OnChanageListener onChanageListener;
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context) {
        super(context);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragPosition = position;
                setItemAlpha(position, 0.5f);
                // Keep a scrolling parent from taking the following moves.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
        });
    }

    public void setOnChangeListener(OnChanageListener onChanageListener) {
        this.onChanageListener = onChanageListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (to != INVALID_POSITION && to != dragPosition) {
                    int from = dragPosition;
                    setItemAlpha(from, 1f);
                    dragPosition = to;
                    setItemAlpha(to, 0.5f);
                    if (onChanageListener != null) {
                        onChanageListener.onChange(from, to);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setItemAlpha(dragPosition, 1f);
                dragPosition = INVALID_POSITION;
                break;
        }
        // The list view also sees the events; after a long press it neither scrolls nor clicks.
        super.onTouchEvent(ev);
        return true;
    }

    private void setItemAlpha(int position, float alpha) {
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child != null) {
            child.setAlpha(alpha);
        }
    }
}
