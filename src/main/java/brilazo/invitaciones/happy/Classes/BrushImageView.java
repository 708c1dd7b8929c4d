/*
 * Draws the eraser's brush marker from public fields that its owner sets; nothing here reads
 * touches, so the marker moves only when those fields change and the view is redrawn.
 */
package brilazo.invitaciones.happy.Classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Laid over the eraser's image: the brush circle of radius, centred offset pixels above the
 * finger at (centerX, centerY), where the eraser erases.
 */
public class BrushImageView extends View {

    public float offset, centerX, centerY, radius;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is drawn offset pixels above the touch point and the fixed 6 px dot at the
        // touch point itself, both with the 3 px red stroke.
        canvas.drawCircle(centerX, centerY - offset, radius, paint);
        canvas.drawCircle(centerX, centerY, 6, paint);
    }
}
