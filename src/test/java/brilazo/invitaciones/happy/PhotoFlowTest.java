/*
 * Tests the app's main path with a solid photo: the launcher's two buttons, the crop screen
 * (picking, cancelling, dragging and Done), the editor's one- and two-finger gestures, and Next.
 * Next saves a JPEG, or shows a toast when the save fails, and ShareActivity sends that file
 * through FileProvider. Flow builds each screen from the intent the one before started, so extras
 * and static state pass along as in the app.
 */
package brilazo.invitaciones.happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import brilazo.invitaciones.happy.Message.BdayMessageActivity;

/**
 * The launcher, the crop, the editor's photo gestures, Next and sharing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFlowTest {

    @Test
    public void launcherOpensBothScreens() {
        // Each getNextStartedActivity pops one intent, so the second check reads the start from
        // the messages button.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_invitation).performClick();
        assertEquals(CropActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_messages).performClick();
        assertEquals(BdayMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cropKeepsWhatTheCropAreaShowsAndOpensTheEditor() throws Exception {
        // A wide photo is fitted into the square crop area: red band, white above it.
        CropActivity crop = Flow.crop(Color.RED, 400, 200);
        // Fitted to the square area, the 2:1 photo is a band from H/4 to 3H/4. Dragging it 40 down
        // moves it to H/4+40 and beyond; for a 400-pixel area, rows 140 to 340 are red and row 120
        // is white.
        View area = crop.findViewById(R.id.crop_area);
        Flow.drag(area, 100, 100, 100, 140);
        crop.findViewById(R.id.btn_done).performClick();
        Bitmap cropped = CropActivity.croppedImage;
        // The crop keeps the area's size on screen, not the photo's 400 pixels.
        assertEquals(area.getWidth(), cropped.getWidth());
        assertEquals(Color.RED, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2 + 40));
        assertEquals(Color.WHITE, cropped.getPixel(5, 5));
        // The band was dragged 40 pixels down.
        assertEquals(Color.WHITE, cropped.getPixel(5, cropped.getHeight() / 4 + 20));
        assertEquals(Color.RED, cropped.getPixel(5, cropped.getHeight() / 4 + 60));
        // The editor shows the bitmap left in the static croppedImage.
        EditActivity edit = Flow.next(crop, EditActivity.class);
        assertEquals(cropped, Flow.bitmapOf(edit.findViewById(R.id.display_img)));
    }

    @Test
    public void cancelledPickGoesBack() {
        // Built directly: on setup the crop screen starts a chooser for result that wraps a
        // GET_CONTENT intent.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        // A cancelled pick with no data finishes the crop screen.
        shadowOf(crop).receiveResult(pick, CropActivity.RESULT_CANCELED, null);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void photoFollowsDragPinchAndRotate() throws Exception {
        EditActivity edit = Flow.editor(Color.BLUE);
        View container = edit.findViewById(R.id.frame_img);
        View photo = edit.findViewById(R.id.display_img);
        // A one-finger drag moves the photo by the finger's delta (50, 30).
        Flow.drag(container, 100, 100, 150, 130);
        assertEquals(50, photo.getTranslationX(), 0.01);
        assertEquals(30, photo.getTranslationY(), 0.01);

        Flow.touch(container, MotionEvent.ACTION_DOWN, 100, 100);
        // Fingers 100 apart spread to 200 around the same centre, so the scale is 2.
        Flow.touch(container, Flow.SECOND_FINGER_DOWN, 100, 100, 200, 100);
        Flow.touch(container, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        assertEquals(2, photo.getScaleX(), 0.01);
        // The fingers turn from horizontal to vertical at the same 200 gap: rotation 90, scale
        // unchanged.
        Flow.touch(container, MotionEvent.ACTION_MOVE, 150, 0, 150, 200);
        assertEquals(90, photo.getRotation(), 0.01);
        assertEquals(2, photo.getScaleY(), 0.01);

        // Back finishes the editor.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void nextSavesTheJpegAndShareActivitySharesIt() throws Exception {
        // Next and share go through FileProvider, so its cached roots are cleared first.
        Flow.forgetFileProviderRoots();
        EditActivity edit = Flow.editor(Color.GREEN);
        View container = edit.findViewById(R.id.frame_img);
        // A file where the folder belongs makes the save fail: the editor stays and says so.
        File blocker = new File(Environment.getExternalStorageDirectory(), edit.getString(R.string.app_name));
        assertTrue(blocker.createNewFile());
        edit.findViewById(R.id.btn_next).performClick();
        assertFalse(edit.isFinishing());
        assertEquals("Image Not Saved", ShadowToast.getTextOfLatestToast());

        // Once the file is gone, Next saves and finishes. peek leaves the intent queued for
        // Flow.next, and its urlphoto extra is a bare .jpeg file name.
        assertTrue(blocker.delete());
        edit.findViewById(R.id.btn_next).performClick();
        assertTrue(edit.isFinishing());
        assertTrue(shadowOf(edit).peekNextStartedActivity().getStringExtra("urlphoto").matches("[\\w-]+\\.jpeg"));

        ShareActivity share = Flow.next(edit, ShareActivity.class);
        Bitmap shown = Flow.bitmapOf((ImageView) share.findViewById(R.id.saved_img));
        // The saved image is as wide as the photo container; the middle pixel is checked with a
        // tolerance because JPEG is lossy.
        assertEquals(container.getWidth(), shown.getWidth());
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.green(middle) > 240 && Color.red(middle) < 15 && Color.blue(middle) < 15);

        // Share starts a chooser around an image/jpeg SEND intent whose stream Uri uses the app's
        // provider authority and ends with the saved file name.
        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("brilazo.invitaciones.happy.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(share.getIntent().getStringExtra("urlphoto")));
    }
}
