/*
 * Holds the picture's placement in one Matrix. fit() resets the matrix whenever the picture or the
 * view's size changes, and each touch event posts the move measured by a MultiTouchListener onto
 * it before handing it to the ImageView. getTransform and getCurrentZoom read the matrix back, so
 * a caller can tell which part of the picture is shown.
 */
package brilazo.invitaciones.happy.Classes;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import brilazo.invitaciones.happy.MultiTouch.MultiTouchListener;

/**
 * An ImageView whose picture is fitted to it, then panned and pinch-zoomed by the user. One finger
 * pans unless setPan(false); two fingers always pan and zoom.
 */
public class TouchImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    /**
     * A scratch array for Matrix.getValues, shared by both getters.
     */
    private final float[] values = new float[9];
    private final MultiTouchListener gesture = new MultiTouchListener();
    private boolean pan = true;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    /**
     * Where the picture's top-left corner is drawn in this view.
     */
    public PointF getTransform() {
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    public float getCurrentZoom() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        // Called from ImageView's constructor too, before matrix is made.
        if (matrix == null || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        float width = drawable.getIntrinsicWidth(), height = drawable.getIntrinsicHeight();
        // Taking the smaller ratio keeps the whole picture visible; for example, an 800 by 400
        // picture in a 400 by 300 view gets zoom 0.5 and is drawn 400 by 200 at (0, 50).
        float zoom = Math.min(getWidth() / width, getHeight() / height);
        matrix.setScale(zoom, zoom);
        matrix.postTranslate((getWidth() - width * zoom) / 2, (getHeight() - height * zoom) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // step runs first on every event, even when a one-finger pan is ignored, so its baseline
        // stays current. The zoom is about the fingers' centroid and then the centroid's shift
        // pans; rotation is never applied, so MSCALE_X stays the zoom.
        if (gesture.step(event) && (pan || event.getPointerCount() > 1)) {
            matrix.postScale(gesture.scale, gesture.scale, gesture.pivotX, gesture.pivotY);
            matrix.postTranslate(gesture.dx, gesture.dy);
            setImageMatrix(matrix);
        }
        // Always returning true keeps the rest of each gesture coming to this view.
        return true;
    }
}
