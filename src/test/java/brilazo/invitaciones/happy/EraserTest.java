/*
 * Robolectric tests drive the eraser dialog that the editor opens over a solid red photo, touching
 * its TouchImageView and reading alpha back from the bitmap it shows. openEraser runs before each
 * test: it builds the editor through Flow, opens the dialog, and keeps the dialog, its image view
 * and the shown bitmap in fields. alphaAt maps a screen point into that bitmap through the view's
 * current translation and zoom, so each check is written in screen coordinates.
 */
package brilazo.invitaciones.happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brilazo.invitaciones.happy.Classes.TouchImageView;

/**
 * The eraser.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserTest {

    /**
     * Fields are reset by openEraser before every test, so no state carries between tests.
     */
    EditActivity edit;
    Dialog dialog;
    TouchImageView image;
    /**
     * The bitmap that alphaAt reads; undoKeepsTenStrokes points it at the editor's photo instead.
     */
    Bitmap erased;

    @Before
    public void openEraser() throws Exception {
        edit = Flow.editor(Color.RED);
        edit.findViewById(R.id.eraser_layout).performClick();
        // Lets queued main-thread work run, so the dialog is showing and laid out before
        // getLatestDialog looks it up.
        Flow.idle();
        dialog = ShadowDialog.getLatestDialog();
        image = dialog.findViewById(R.id.drawingImageView);
        erased = Flow.bitmapOf(image);
    }

    /**
     * The alpha of the erased photo where the screen point lies.
     */
    private int alphaAt(float x, float y) {
        // Inverts the view's transform: bitmap x = (screen x − translation x) / zoom, e.g. screen
        // 120 with translation 0 and zoom 2 gives pixel 60; the int casts truncate.
        PointF trans = image.getTransform();
        float zoom = image.getCurrentZoom();
        return Color.alpha(erased.getPixel((int) ((x - trans.x) / zoom), (int) ((y - trans.y) / zoom)));
    }

    /**
     * A 40-pixel horizontal stroke: one down, one move and one up.
     */
    private void stroke(float x, float y) {
        Flow.drag(image, x, y, x + 40, y);
    }

    @Test
    public void strokeErasesAboveTheFingerAndUndoRedoIt() {
        View undo = dialog.findViewById(R.id.iv_undo), redo = dialog.findViewById(R.id.iv_redo);
        assertFalse(undo.isEnabled());
        // The photo is fitted to the screen.
        assertEquals(image.getWidth(), erased.getWidth() * image.getCurrentZoom(), 1);

        // The stroke is drawn at y 300, but the clearing shows up at y 50 and 80, above the
        // finger, while y 300 itself stays opaque.
        stroke(100, 300);
        assertEquals(0, alphaAt(120, 50));
        assertEquals(0, alphaAt(120, 50 + 30));
        assertEquals(255, alphaAt(120, 300));
        assertTrue(undo.isEnabled());

        // Undo restores the erased pixels and enables redo; redo clears them again.
        undo.performClick();
        assertEquals(255, alphaAt(120, 50));
        assertTrue(redo.isEnabled());
        redo.performClick();
        assertEquals(0, alphaAt(120, 50));

        // The bars: offset 100 and the narrowest brush (20).
        ((SeekBar) dialog.findViewById(R.id.sb_offset)).setProgress(100);
        ((SeekBar) dialog.findViewById(R.id.sb_width)).setProgress(0);
        // With offset 100 and the 20-wide brush, a stroke at y 250 clears y 150, and y 180 (30
        // below) stays opaque.
        stroke(100, 250);
        assertEquals(0, alphaAt(120, 150));
        assertEquals(255, alphaAt(120, 150 + 30));

        // Done closes the dialog and hands the erased bitmap to the editor's photo.
        dialog.findViewById(R.id.iv_done).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(erased, Flow.bitmapOf(edit.findViewById(R.id.display_img)));
        // Opening the eraser again leaves the shown photo usable.
        edit.findViewById(R.id.eraser_layout).performClick();
        // Reopening must not recycle the bitmap the editor now shows.
        assertFalse(erased.isRecycled());
    }

    @Test
    public void undoKeepsTenStrokes() {
        ((SeekBar) dialog.findViewById(R.id.sb_width)).setProgress(0);
        // Eleven 5-pixel strokes 28 pixels apart (x 10, 38, 66, …) with the narrowest brush, so
        // each clears its own patch.
        for (int i = 0; i < 11; i++) {
            Flow.drag(image, 10 + 28 * i, 300, 15 + 28 * i, 300);
        }
        for (int i = 0; i < 11; i++) {
            dialog.findViewById(R.id.iv_undo).performClick();
        }
        // History holds ten strokes: eleven undos restore strokes 2 to 11 (x 40 is opaque again),
        // but the first (x 12) stays cleared, and undo ends disabled.
        assertEquals(0, alphaAt(12, 50));
        assertEquals(255, alphaAt(40, 50));
        assertFalse(dialog.findViewById(R.id.iv_undo).isEnabled());
        // The editor's photo keeps the strokes out until Done.
        erased = Flow.bitmapOf(edit.findViewById(R.id.display_img));
        assertEquals(255, alphaAt(12, 50));
    }

    @Test
    public void secondFingerCancelsTheStrokeAndZooms() {
        // Erasing happens during the move, before any up.
        Flow.touch(image, MotionEvent.ACTION_DOWN, 100, 300);
        Flow.touch(image, MotionEvent.ACTION_MOVE, 140, 300);
        assertEquals(0, alphaAt(120, 50));
        float zoom = image.getCurrentZoom();
        // A second finger going down undoes the stroke in progress.
        Flow.touch(image, Flow.SECOND_FINGER_DOWN, 140, 300, 200, 300);
        assertEquals(255, alphaAt(120, 50));
        // The finger gap grows from 60 (140 to 200) to 120 (110 to 230), so zoom doubles.
        Flow.touch(image, MotionEvent.ACTION_MOVE, 110, 300, 230, 300);
        assertEquals(2 * zoom, image.getCurrentZoom(), 0.01);
        Flow.touch(image, MotionEvent.ACTION_UP, 110, 300);
        // The cancelled stroke never reaches the undo history.
        assertFalse(dialog.findViewById(R.id.iv_undo).isEnabled());
    }

    @Test
    public void withoutACroppedPhotoTheEraserOnlyToasts() {
        // The static croppedImage is cleared and the editor is built directly, so the eraser has
        // no photo and only shows a toast.
        CropActivity.croppedImage = null;
        EditActivity empty = Robolectric.buildActivity(EditActivity.class).setup().get();
        empty.findViewById(R.id.eraser_layout).performClick();
        assertEquals("Gallery Image are Not Selected,First Select the Gallery Image", ShadowToast.getTextOfLatestToast());
    }
}
