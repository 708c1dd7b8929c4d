/*
 * Keeps one picture's placement in a Matrix that drawing and touch handling both go through.
 * onDraw fits the picture on its first draw after setBitmap, and corners() maps the picture's
 * corners with the same matrix to place the border, the controls and their touch targets. A press
 * picks a mode (delete, handle or drag), and each later move updates the matrix from the previous
 * touch point kept in lastX and lastY. The listener hears of deletions and of presses that land on
 * the picture or its handle.
 */
package brilazo.invitaciones.happy.Classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture on the editor's picture. It fills its container and draws the picture, centred at
 * first. In edit mode it shows a border, a delete control (top left) and a scale and rotate handle
 * (bottom right). Dragging the picture moves it; a touch outside it passes to what lies below.
 */
public class StickerImageView extends View {

    public interface StickerOperationListener {
        void onStickerDeleted();

        void onStickerSelected(StickerImageView stickerView);

        void onStickerTouched(StickerImageView stickerView);
    }

    private static final int NONE = 0, DRAG = 1, HANDLE = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * placed stays false until onDraw has fitted the current bitmap to the view's size; inEdit
     * draws the controls and enables their hit tests.
     */
    private boolean placed, inEdit;
    private StickerOperationListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float controlRadius;
    private int mode = NONE;
    private float lastX, lastY;

    public StickerImageView(Context context) {
        super(context);
        // The radius is 14 dp, so the controls are the same physical size on every screen.
        controlRadius = 14 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The next onDraw fits the new picture afresh and discards any moves made to the previous
        // one.
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    /**
     * The picture's corners on this view: top left, top right, bottom right, bottom left.
     */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // The fit is done on draw because the view's size is only known after layout.
        if (!placed) {
            // Centred, and shrunk to fit where it is larger than the view.
            float scale = Math.min(1f, Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight()));
            // For example, a 400 by 400 picture in a 200 by 100 view gets scale 0.25 and is drawn
            // 100 by 100 at (50, 0).
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            placed = true;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] c = corners();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            // Each pass joins one corner to the next, and the modulo wraps the fourth corner back
            // to the first to close the border.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], controlRadius, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(c[4], c[5], controlRadius, paint);
        }
    }

    private boolean near(float x, float y, float px, float py) {
        // With a 14 dp radius, a touch within 21 dp of a control's centre counts as on it.
        return Math.hypot(x - px, y - py) <= controlRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete control is tested first, so where it overlaps the picture a press
                // deletes rather than drags; the event is consumed but lastX and lastY are left
                // unchanged.
                if (inEdit && near(x, y, c[0], c[1])) {
                    if (listener != null) {
                        listener.onStickerDeleted();
                    }
                    return true;
                }
                if (inEdit && near(x, y, c[4], c[5])) {
                    mode = HANDLE;
                } else {
                    // The inverse matrix maps the touch back into the picture's own pixels, so the
                    // hit test follows the turned and scaled outline rather than its bounding box.
                    Matrix inverse = new Matrix();
                    matrix.invert(inverse);
                    float[] point = {x, y};
                    inverse.mapPoints(point);
                    if (point[0] < 0 || point[1] < 0 || point[0] > bitmap.getWidth() || point[1] > bitmap.getHeight()) {
                        // Declining the press lets the parent offer it to the views below, and
                        // this view then gets none of that gesture's later events.
                        return false;
                    }
                    mode = DRAG;
                }
                if (listener != null) {
                    listener.onStickerSelected(this);
                    listener.onStickerTouched(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The picture moves by the finger's step since the previous event, which the
                    // press seeded in lastX and lastY.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == HANDLE) {
                    // Scales and turns about the picture's centre, as far as the handle moved.
                    float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
                    // Example: a handle pressed at (48, 48) from the centre and moved to (-96, 96)
                    // gives a distance ratio of 2 and a turn of +90 degrees, which is clockwise on
                    // screen because y grows downward.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    double turn = Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx);
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate((float) Math.toDegrees(turn), cx, cy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
