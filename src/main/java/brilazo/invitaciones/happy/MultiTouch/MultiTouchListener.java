/*
 * Keeps the previous event's centroid, finger count, span and angle, and step() compares each
 * event with them to produce a delta in its public fields. onTouch applies that delta to the
 * view's translation, scale and rotation; TouchImageView calls step() directly and reads the
 * fields itself.
 */
package brilazo.invitaciones.happy.MultiTouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags, pinch-scales and rotates the view it is set on. step() also serves TouchImageView: it
 * reads one event and gives the move since the previous one.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * The baseline taken from the last event seen; it is replaced on every call, whatever the
     * event's kind.
     */
    private float lastX, lastY, lastSpan, lastAngle;
    private int lastCount;

    /**
     * The move that step() found: the centroid's shift, the change of the two first fingers'
     * distance (as a factor) and angle (in degrees), and the centroid it happened about.
     */
    public float dx, dy, scale, rotation, pivotX, pivotY;

    /**
     * Returns true when the event is a move of as many fingers as the one before it; other events
     * only start a new gesture from where the fingers are.
     */
    public boolean step(MotionEvent event) {
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            // All pointers are averaged, so adding or lifting a finger moves the centroid; that is
            // why such events only reset the baseline.
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        float span = 0, angle = 0;
        if (count > 1) {
            // Only the first two pointers set span and angle; with one finger, both stay 0.
            float fx = event.getX(1) - event.getX(0), fy = event.getY(1) - event.getY(0);
            span = (float) Math.hypot(fx, fy);
            angle = (float) Math.toDegrees(Math.atan2(fy, fx));
        }
        // Pointer down and up events, and a move after a change of count, return false, so a
        // finger joining or leaving never makes the view jump.
        boolean moved = event.getActionMasked() == MotionEvent.ACTION_MOVE && count == lastCount;
        if (moved) {
            dx = x - lastX;
            dy = y - lastY;
            // A lastSpan of 0, with two fingers at one point, leaves the scale at 1 instead of
            // dividing by zero.
            scale = count > 1 && lastSpan > 0 ? span / lastSpan : 1;
            // The shorter way round, so crossing -180/180 is a small turn.
            rotation = (angle - lastAngle + 540) % 360 - 180;
            pivotX = x;
            pivotY = y;
        }
        lastCount = count;
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastAngle = angle;
        return moved;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // In the parent's coordinates, which do not move with the view.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(view.getMatrix());
        if (step(parentEvent)) {
            view.setTranslationX(view.getTranslationX() + dx);
            view.setTranslationY(view.getTranslationY() + dy);
            view.setScaleX(view.getScaleX() * scale);
            view.setScaleY(view.getScaleY() * scale);
            view.setRotation(view.getRotation() + rotation);
        }
        // The copy made by obtain() goes back to the pool, and the caller's event is left
        // untouched.
        parentEvent.recycle();
        return true;
    }
}
