/*
 * Finds the launcher activity through the package manager instead of naming it, then takes it
 * through its whole startup with Robolectric. After queued main-thread work has run, the window's
 * decor view is drawn into a bitmap and written out as a PNG.
 */
package brilazo.invitaciones.happy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command, not a test: starts the app from its launcher intent as Android
 * would, with real drawing, and saves the screen as target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before they are drawn.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Posted work, such as layout passes, runs here before the screen is captured.
        shadowOf(Looper.getMainLooper()).idle();
        save(activity.getWindow().getDecorView(), "target/launcher.png");
    }

    static void save(View view, String path) throws Exception {
        // Bitmap.createBitmap throws for a zero width or height, so the view must already be laid
        // out; PNG is lossless, so the quality argument of 100 is ignored.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream(path)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + path);
    }
}
