/*
 * Drives the editor the way a user would, through clicks, simulated touches and activity results,
 * with native drawing so that assertions can read real pixels. Each test starts from Flow.editor,
 * an EditActivity whose photo is a single colour. The checks look at what ends up on screen: the
 * displayed photo, the frame view, the stickers' drawn pixels and the text dialog's EditText.
 */
package brilazo.invitaciones.happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brilazo.invitaciones.happy.Classes.StickerImageView;
import brilazo.invitaciones.happy.Classes.TextStickerView;

/**
 * The gallery tool, frames, stickers and text stickers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {

    @Test
    public void galleryToolShowsThePickedImage() throws Exception {
        EditActivity edit = Flow.editor(Color.RED);
        ImageView photo = edit.findViewById(R.id.display_img);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "org.example.gallery";
        gallery.activityInfo.name = "org.example.gallery.Pick";
        // One app is registered for ACTION_GET_CONTENT on images, so the gallery tool has
        // something to resolve; the test then expects that app's package on the intent inside the
        // chooser.
        shadowOf(edit.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);

        edit.findViewById(R.id.gallery_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // 123 is the gallery request code, while the camera result below uses 12.
        assertEquals(123, pick.requestCode);
        assertEquals("org.example.gallery", pick.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getPackage());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Flow.photo(Color.BLUE, 50, 50)));
        // The picked picture becomes selectedBitmap and is what display_img shows, and it is a
        // different object from the cropped photo.
        assertSame(EditActivity.selectedBitmap, Flow.bitmapOf(photo));
        assertNotEquals(CropActivity.croppedImage, EditActivity.selectedBitmap);

        // A cancelled result with no data is expected to show the same toast text that
        // CropActivity shows on a failed load.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Image Not Selected", ShadowToast.getTextOfLatestToast());

        Bitmap camera = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The bitmap comes in the "data" extra, the form a camera thumbnail result takes, and that
        // very object must be displayed.
        edit.onActivityResult(12, Activity.RESULT_OK, new Intent().putExtra("data", camera));
        assertSame(camera, Flow.bitmapOf(photo));
    }

    @Test
    public void tappedFrameLiesOverThePhoto() throws Exception {
        EditActivity edit = Flow.editor(Color.RED);
        edit.findViewById(R.id.frame_layout).performClick();
        // Lets the RecyclerView lay out its rows before getChildAt is used.
        Flow.idle();
        RecyclerView frames = edit.findViewById(R.id.recycler_frame);
        assertEquals(EditActivity.frameResIds.size(), frames.getAdapter().getItemCount());
        // Tapping row 1 rather than row 0 proves that the tapped row's drawable is the one
        // applied.
        Flow.tapRow(frames, frames.getChildAt(1));
        Bitmap frame = Flow.bitmapOf(edit.findViewById(R.id.selected_frame));
        Bitmap second = BitmapFactory.decodeResource(edit.getResources(), (Integer) EditActivity.frameResIds.get(1));
        // A pixel near the corner matches the frame drawable, while the frame view's centre stays
        // transparent.
        assertEquals(second.getPixel(5, 5), frame.getPixel(5, 5));
        assertEquals(Color.TRANSPARENT, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
    }

    /**
     * The colour of the sticker view's own drawing at a point.
     */
    private static int pixel(View sticker, float x, float y) {
        // Only this view is drawn, not its siblings, so the colour shows which sticker covers the
        // point.
        Bitmap bitmap = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    @Test
    public void stickersMoveScaleRotateSelectAndDelete() throws Exception {
        EditActivity edit = Flow.editor(Color.WHITE);
        ViewGroup container = edit.findViewById(R.id.frame_img);
        edit.findViewById(R.id.sticker_layout).performClick();
        Flow.idle();
        RecyclerView stickers = edit.findViewById(R.id.recycler_sticker);
        assertEquals(EditActivity.stickerResIds.size(), stickers.getAdapter().getItemCount());
        Flow.tapRow(stickers, stickers.getChildAt(0));
        StickerImageView first = (StickerImageView) container.getChildAt(container.getChildCount() - 1);
        Flow.idle();
        // The str20 drawable's pixel at (48, 48) is the colour expected at the sticker's centre,
        // and the first sticker starts centred in the container.
        int color = BitmapFactory.decodeResource(edit.getResources(), R.drawable.str20).getPixel(48, 48);
        float cx = container.getWidth() / 2f, cy = container.getHeight() / 2f;
        assertEquals(color, pixel(first, cx, cy));

        // Dragged 60 to the right; in edit mode its delete control (red) sits on the top left.
        Flow.drag(container, cx, cy, cx + 60, cy);
        cx += 60;
        assertEquals(color, pixel(first, cx, cy));
        // The old centre now lies 60 px left of the sticker's centre; the assertions take the
        // drawn sticker as 96 px square, so that point is outside it, and the delete control sits
        // 48 px up and to the left.
        assertEquals(Color.TRANSPARENT, pixel(first, cx - 60, cy));
        assertEquals(Color.RED, pixel(first, cx - 48, cy - 48));

        // The handle (bottom right) turned a quarter about the centre, then drawn twice as far out.
        Flow.touch(container, MotionEvent.ACTION_DOWN, cx + 48, cy + 48);
        // Measured from the centre, the handle goes from (48, 48) to (-48, 48), a +90 degree turn
        // at the same distance, and then to (-96, 96), the same angle at twice the distance. The
        // corner at (-48, -48) turns to (48, -48) and doubles to (96, -96), which is where the
        // delete control is checked.
        Flow.touch(container, MotionEvent.ACTION_MOVE, cx - 48, cy + 48);
        Flow.touch(container, MotionEvent.ACTION_MOVE, cx - 96, cy + 96);
        Flow.touch(container, MotionEvent.ACTION_UP, cx - 96, cy + 96);
        assertEquals(Color.RED, pixel(first, cx + 96, cy - 96));
        // A point 70 px below the centre lies inside the picture, which is now 192 px across, so
        // the sticker's own colour is found there.
        assertEquals(color, pixel(first, cx, cy + 70));

        // A second sticker takes edit mode; a touch on the first, outside the second, takes it back.
        Flow.tapRow(stickers, stickers.getChildAt(1));
        StickerImageView second = (StickerImageView) container.getChildAt(container.getChildCount() - 1);
        // The new sticker takes edit mode, so the first sticker's delete control is no longer
        // drawn.
        assertEquals(Color.TRANSPARENT, pixel(first, cx + 96, cy - 96));
        // cx + 70 is 130 px right of the container's centre. That is outside the second sticker,
        // with its 48 px half-width, but within the first, whose centre is 60 px right and whose
        // half-width is now 96; the second sticker declines the press and the first one gets it.
        Flow.tap(container, cx + 70, cy);
        assertNotEquals(Color.RED, pixel(second, container.getWidth() / 2f - 48, container.getHeight() / 2f - 48));
        assertEquals(Color.RED, pixel(first, cx + 96, cy - 96));

        // This presses the first sticker's delete control; the editor is expected to remove that
        // sticker and keep the other.
        Flow.tap(container, cx + 96, cy - 96);
        assertEquals(-1, container.indexOfChild(first));
        assertTrue(container.indexOfChild(second) >= 0);
    }

    /**
     * Measures a fixed string at a fixed size, so two typefaces can be compared by the width they
     * give rather than as Typeface objects.
     */
    private static float width(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTextSize(40);
        paint.setTypeface(typeface);
        return paint.measureText("Happy Birthday Wim");
    }

    @Test
    public void textDialogMakesATextStickerInTheChosenFontAndColour() throws Exception {
        EditActivity edit = Flow.editor(Color.WHITE);
        ViewGroup container = edit.findViewById(R.id.frame_img);
        edit.findViewById(R.id.text_editor_layout).performClick();
        Flow.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView fonts = dialog.findViewById(R.id.style_recyclerview);
        RecyclerView colors = dialog.findViewById(R.id.color_recyclerview);
        EditText editText = dialog.findViewById(R.id.edt_txt);
        // The dialog has 23 font rows and one colour row for each palette entry.
        assertEquals(23, fonts.getAdapter().getItemCount());
        assertEquals(ColorPalette.colors.length, colors.getAdapter().getItemCount());

        // Each row is shown in the font that a tap on it applies.
        for (int position : new int[]{0, 20, 21, 22}) {
            fonts.scrollToPosition(position);
            Flow.idle();
            View row = fonts.getLayoutManager().findViewByPosition(position);
            Flow.tapRow(fonts, row);
            // Within 0.01 px, the typeface applied to editText must measure the same as the one
            // the tapped row is drawn in.
            assertEquals(width(((TextView) row).getTypeface()), width(editText.getTypeface()), 0.01);
        }

        Flow.tapRow(colors, colors.getChildAt(2));
        assertEquals(Color.parseColor("#" + ColorPalette.colors[2]), editText.getCurrentTextColor());

        int children = container.getChildCount();
        dialog.findViewById(R.id.done_btn).performClick();
        // Pressing Done with empty text only warns and adds nothing to the container.
        assertEquals("First Create The Text Sticker", ShadowToast.getTextOfLatestToast());
        assertEquals(children, container.getChildCount());

        editText.setText("Party!");
        dialog.findViewById(R.id.done_btn).performClick();
        // With text present, Done closes the dialog, and the new sticker is added at index
        // children, after the views that were already there.
        assertFalse(dialog.isShowing());
        TextStickerView sticker = (TextStickerView) container.getChildAt(children);
        Flow.idle();
        Bitmap drawn = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(drawn));
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        int colored = 0;
        // Only pixels exactly in the chosen colour are counted, since antialiased edges blend in
        // other colours; more than 100 of them show that the text was drawn in that colour.
        for (int p : pixels) {
            if (p == editText.getCurrentTextColor()) {
                colored++;
            }
        }
        assertTrue(colored > 100);
    }
}
