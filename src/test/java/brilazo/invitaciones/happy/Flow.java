/*
 * Static helpers for the tests: a solid PNG photo in a temp file, the launcher-to-crop-to-editor
 * path driven through Robolectric shadows, bitmap reading, main-looper idling, and synthetic
 * multi-finger MotionEvents. Order matters: next pops the last activity started by the given one,
 * so it must follow the click that started it. editor builds on crop, then presses Done.
 */
package brilazo.invitaciones.happy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * What the tests share: the launcher's way into the editor, a gallery app's photo, and touches.
 */
class Flow {

    /**
     * Second-finger down: ACTION_POINTER_DOWN (5) with pointer index 1 in the index bits (shift
     * 8), i.e. 5 | 256 = 261.
     */
    static final int SECOND_FINGER_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /**
     * A solid photo as a gallery app hands it over: a file Uri.
     */
    static Uri photo(int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Temp file, so each call gets a new name; Uri.fromFile gives the file-scheme Uri a picker
        // might return.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * The next activity that the given one started, checked to be of the given class and built.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Pops the intent from the shadow's queue, so a second call sees the next start. If
        // nothing was started, the intent is null and the test fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the started intent, so its extras reach the new activity; setup runs it
        // through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Launcher, the invitation button, a picked photo and Done in CropActivity.
     */
    static CropActivity crop(int color, int width, int height) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_invitation).performClick();
        CropActivity crop = next(main, CropActivity.class);
        // The crop screen asks for a photo on start; answering with RESULT_OK and the photo Uri
        // stands in for the gallery.
        ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo(color, width, height)));
        // Gives the crop screen a second of main-looper time to load the photo and lay out.
        idle();
        return crop;
    }

    static EditActivity editor(int color) throws Exception {
        // The editor always gets a 400×400 square photo.
        CropActivity crop = crop(color, 400, 400);
        crop.findViewById(R.id.btn_done).performClick();
        EditActivity edit = next(crop, EditActivity.class);
        idle();
        return edit;
    }

    /**
     * FileProvider keeps the roots it found in a static map, while each test has storage of its
     * own: a test that shares through it starts with none.
     */
    static void forgetFileProviderRoots() throws Exception {
        // Reflection on FileProvider's private static sCache; clearing it makes the next lookup
        // resolve roots against this test's storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static Bitmap bitmapOf(ImageView view) {
        // Throws ClassCastException if the view's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Runs what is due in the next second: layout passes and page scrolls too.
     */
    static void idle() {
        // Advances the paused main looper's clock by one second, running every task due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Dispatches one event to the view, a pointer for each pair of coordinates.
     */
    static void touch(View view, int action, float... xy) {
        // Integer division drops a trailing odd coordinate; pointer ids follow argument order, 0
        // for the first pair.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; meta and button state, device, edge flags, source
        // and flags are 0, and x/y precision is 1. Every event lists all fingers currently down.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the pool once dispatch is done.
        event.recycle();
    }

    /**
     * A single move, so the view sees the whole displacement in one step.
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // Idles so work posted on the up, such as clicks, runs before the caller checks.
        idle();
    }

    /**
     * A tap on the middle of a row of a list.
     */
    static void tapRow(View list, View row) {
        // A row's left and top are relative to the list, which is the coordinate space the list's
        // touch events expect.
        tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }
}
