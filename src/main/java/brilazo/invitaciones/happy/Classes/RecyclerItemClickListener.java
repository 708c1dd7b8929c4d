/*
 * Watches the RecyclerView's touches without taking them. Every event goes through a
 * GestureDetector, and when the detector reports a single tap or a long press, the row under the
 * touch point and its adapter position go to the caller's listener. Scrolling and the rows' own
 * touch handling carry on as usual.
 */
package brilazo.invitaciones.happy.Classes;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a tap on a row of the RecyclerView into onItemClick(row, adapter position) and a long
 * press into onItemLongClick.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The detector calls this once the finger has rested long enough, and the row is
                // looked up from the press's own coordinates.
                View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (row != null) {
                    RecyclerItemClickListener.this.listener.onItemLongClick(row, recyclerView.getChildAdapterPosition(row));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (gestureDetector.onTouchEvent(e) && row != null) {
            listener.onItemClick(row, recyclerView.getChildAdapterPosition(row));
        }
        // This never intercepts, so the RecyclerView keeps scrolling and rows still get their
        // touches; a tap is reported as a side effect.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
