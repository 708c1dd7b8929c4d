/*
 * Opens the birthday messages screen from the launcher and checks two ViewPagers, pictures and
 * texts. Each pager is paged by its own arrow pair, and the left arrow on pictures wraps from the
 * first page to the last. The share test checks that the first shown picture is written as a JPEG
 * in external cache and sent with its text through a chooser. Both tests start from item 1 of the
 * static messages list.
 */
package brilazo.invitaciones.happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import brilazo.invitaciones.happy.Message.BdayMessageActivity;
import brilazo.invitaciones.happy.Message.MessageItem;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The birthday messages and their sharing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest {

    /**
     * Opens the screen through the launcher button, so it is built from the intent the app sends.
     */
    private BdayMessageActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_messages).performClick();
        return Flow.next(main, BdayMessageActivity.class);
    }

    @Test
    public void arrowsPageThePicturesAndTexts() {
        BdayMessageActivity activity = open();
        List<MessageItem> messages = BdayMessageActivity.messages;
        // At least five messages, so item 1, its neighbours and the last page are all different.
        assertTrue(messages.size() >= 5);
        ViewPager pictures = activity.findViewById(R.id.frame), texts = activity.findViewById(R.id.frameMessage);
        // The pager opens on item 1, not 0.
        assertEquals(1, pictures.getCurrentItem());
        // The page shown and its neighbours are laid out.
        Set<String> shown = new HashSet<>();
        // A ViewPager lays out the current page plus one on each side (items 0 to 2). Child order
        // need not match page order, so texts go into a set. The loop assumes the picture pager
        // has as many children as the text pager.
        for (int i = 0; i < texts.getChildCount(); i++) {
            shown.add(((TextView) texts.getChildAt(i).findViewById(R.id.txtItemName)).getText().toString());
            ImageView picture = pictures.getChildAt(i).findViewById(R.id.imgItem);
            // Each laid-out picture has a decoded drawable of nonzero width.
            assertTrue(picture.getDrawable().getIntrinsicWidth() > 0);
        }
        assertEquals(new HashSet<>(Arrays.asList(messages.get(0).text, messages.get(1).text, messages.get(2).text)), shown);

        // Left from 1 goes to 0; left again wraps to the last page; right on the last page stays
        // there.
        activity.findViewById(R.id.btnLeftArrow).performClick();
        assertEquals(0, pictures.getCurrentItem());
        activity.findViewById(R.id.btnLeftArrow).performClick();
        assertEquals(messages.size() - 1, pictures.getCurrentItem());
        activity.findViewById(R.id.btnRightArrow).performClick();
        assertEquals(messages.size() - 1, pictures.getCurrentItem());

        // The second arrow pair moves only the text pager, from its own item 1 to 2 and back.
        activity.findViewById(R.id.btnRightArrow1).performClick();
        assertEquals(2, texts.getCurrentItem());
        activity.findViewById(R.id.btnLeftArrow1).performClick();
        assertEquals(1, texts.getCurrentItem());

        activity.findViewById(R.id.btnClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheShownPictureAndText() throws Exception {
        // Sharing goes through FileProvider, so its cached roots from earlier tests are cleared
        // first.
        Flow.forgetFileProviderRoots();
        BdayMessageActivity activity = open();
        activity.findViewById(R.id.btnShare).performClick();
        // Item 1 is shown at start, so its image is written as images/<imageName>.jpg under the
        // external cache directory.
        File picture = new File(activity.getExternalCacheDir(), "images/" + BdayMessageActivity.messages.get(1).imageName + ".jpg");
        assertTrue(picture.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        // The shared text is the message text, a blank line, then the share_message string.
        assertEquals(BdayMessageActivity.messages.get(1).text + "\n\n" + activity.getString(R.string.share_message),
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith(picture.getName()));
    }
}
