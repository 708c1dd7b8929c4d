/*
 * Shows messages from MessageLoader in two pagers side by side, one with each message's drawable
 * image and one with its text, and lets the user share what is on screen. Both adapters read the
 * same static list, so a position in either pager indexes the same message, but each pager moves
 * on its own with its own pair of arrow buttons. Sharing takes the image from the image pager's
 * current page and the text from the text pager's current page. It writes the image as a JPEG
 * under the external cache and sends a FileProvider URI to a chooser. One tap counter is shared by
 * all four arrow handlers.
 */
package brilazo.invitaciones.happy.Message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import brilazo.invitaciones.happy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

public class BdayMessageActivity extends AppCompatActivity {

    ViewPager framePager,messagePager;
    ImageView closeButton,leftArrowButton,rightArrowButton,messageRightArrow,messageLeftArrow;
    TextView shareButton;

    Context context = this;
    /**
     * Counts 0 to 3. The tap that finds 3 resets it to 0 and calls onResume, so onResume runs on
     * taps 4, 8, 12 and so on, whichever arrows were used.
     */
    public int tapCount=0;
    /**
     * Static so the static ImagePagerAdapter can read it directly in instantiateItem. Each
     * onCreate replaces it.
     */
    public static List<MessageItem> messages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bday_message);

        framePager = findViewById(R.id.frame);
        messagePager = findViewById(R.id.frameMessage);
        closeButton = findViewById(R.id.btnClose);
        leftArrowButton = findViewById(R.id.btnLeftArrow);
        rightArrowButton = findViewById(R.id.btnRightArrow);
        messageLeftArrow = findViewById(R.id.btnLeftArrow1);
        messageRightArrow = findViewById(R.id.btnRightArrow1);
        shareButton = findViewById(R.id.btnShare);


        // Both adapters get this same list, so image page N and text page N belong to the same
        // message.
        messages = new MessageLoader(this).loadMessages();
        framePager.setAdapter(new ImagePagerAdapter(messages, context));
        // Keeps one page on each side of the current one built and attached.
        framePager.setOffscreenPageLimit(1);
        // Opens both pagers on index 1 with no scroll animation.
        framePager.setCurrentItem(1, false);
        messagePager.setAdapter(new TextPagerAdapter(messages, context));
        messagePager.setOffscreenPageLimit(1);
        messagePager.setCurrentItem(1, false);

        leftArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one page with animation. From page 0 it jumps without animation to
                // the last index, so with 5 messages page 0 goes to page 4.
                int currentItem = framePager.getCurrentItem();
                if(currentItem>0)
                {
                    framePager.setCurrentItem(currentItem-1);
                }
                else if(currentItem==0)
                {
                    // wrap around to the last page
                    framePager.setCurrentItem(messages.size()-1, false);
                }
                // Every arrow handler shares this counting step, so taps on any of the four arrows
                // count toward the same fourth-tap call.
                if(tapCount==3){
                    tapCount=0;
                    onResume();
                }else{
                    tapCount++;
                }
            }
        });

        rightArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the next index. For example, from page 2 of 5 messages it asks for page
                // 3.
                int currentItem = framePager.getCurrentItem();
                currentItem=currentItem+1;
                if(currentItem>messages.size()-1)
                {
                    framePager.setCurrentItem(currentItem);
                }
                else
                {
                    framePager.setCurrentItem(currentItem);
                }
                if(tapCount==3){
                    tapCount=0;
                    onResume();
                }else{
                    tapCount++;
                }
            }
        });


        messageLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same wrap-around stepping as the image pager's left arrow, applied to the text
                // pager.
                int currentItem = messagePager.getCurrentItem();
                if(currentItem>0)
                {
                    messagePager.setCurrentItem(currentItem-1);
                }
                else if(currentItem==0)
                {
                    // wrap around to the last page
                    messagePager.setCurrentItem(messages.size()-1, false);
                }
                if(tapCount==3){
                    tapCount=0;
                    onResume();
                }else{
                    tapCount++;
                }
            }
        });

        messageRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same next-page request as the image pager's right arrow, applied to the text
                // pager.
                int currentItem = messagePager.getCurrentItem();
                currentItem=currentItem+1;
                if(currentItem>messages.size()-1)
                {
                    messagePager.setCurrentItem(currentItem);
                }
                else
                {
                    messagePager.setCurrentItem(currentItem);
                }
                if(tapCount==3){
                    tapCount=0;
                    onResume();
                }else{
                    tapCount++;
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the activity and returns to whatever screen started it.
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resolves the drawable at runtime by name, so imageName must exactly match a
                // drawable resource name in this package.
                int resID = getResources().getIdentifier(messages.get(framePager.getCurrentItem()).imageName, "drawable", getPackageName());
                String picName = messages.get(framePager.getCurrentItem()).imageName;
                Bitmap resourceBitmap = BitmapFactory.decodeResource(getResources(), resID);
                File cachePath = getExternalCacheDir();
                // The target is <external cache>/images/<imageName>.jpg. Sharing the same image
                // again reopens and overwrites that file.
                File pictureFile = getImageFile(cachePath, picName + ".jpg");
                try {
                    OutputStream fileOutputStream = new FileOutputStream(pictureFile);
                    // Quality 100 is the highest JPEG quality setting. The stream is flushed and
                    // closed before the URI is built, so the receiving app reads a complete file.
                    resourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // FileProvider only grants URIs for files under the paths configured for this
                    // authority, so the images folder in the external cache must be covered by
                    // that configuration.
                    Uri screenshotUri = FileProvider.getUriForFile(BdayMessageActivity.this.getApplicationContext(), "brilazo.invitaciones.happy.provider", pictureFile);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, BdayMessageActivity.this.getResources().getString(R.string.share_subject));
                    // The text comes from the text pager's position, not the image pager's, so the
                    // shared text and image can belong to different messages.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, messages.get(messagePager.getCurrentItem()).text + "\n\n" + BdayMessageActivity.this.getResources().getString(R.string.share_message));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                    shareIntent.setType("image/jpeg");
                    BdayMessageActivity.this.startActivity(Intent.createChooser(shareIntent, BdayMessageActivity.this.getResources().getString(R.string.share_via)));

                } catch (Throwable thr) {
                    Log.e(this.getClass().getSimpleName(), "Error writing bitmap", thr);
                }
            }
        });
    }

    /**
     * Makes sure an images subfolder exists under path and returns a File for name inside it. The
     * file itself is created later, when it is opened for writing.
     */
    private File getImageFile(File path, String name) {
        File dir = new File(path, "images");

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return new File(dir, name);
    }


    /**
     * Builds one page per message, showing the message's drawable. It is static, so it reaches the
     * message list through the static field rather than the activity instance.
     */
    public static class ImagePagerAdapter extends PagerAdapter {

        private List<MessageItem> items;
        LayoutInflater inflater;
        private Context context;

        public ImagePagerAdapter(List<MessageItem> items, Context context) {
            this.items = items;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Page count comes from the list given to the constructor. instantiateItem reads the
            // static list, which is the same list object when built in onCreate.
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflates with attachToRoot false and then adds the view to the container itself, as
            // PagerAdapter requires.
            View viewLayout = inflater.inflate(R.layout.msg_fragment_main1, container, false);

            ImageView itemImg = viewLayout.findViewById(R.id.imgItem);

            itemImg.setImageResource(context.getResources().getIdentifier(messages.get(position).imageName, "drawable", context.getPackageName()));

            container.addView(viewLayout);

            itemImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return viewLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Casts to RelativeLayout, so the root view of msg_fragment_main1 must be a
            // RelativeLayout or this throws ClassCastException.
            container.removeView((RelativeLayout) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough to match a view to its key.
            return view == object;
        }
    }


    /**
     * Builds one page per message, showing its text, in step with the image adapter's positions.
     */
    public static class TextPagerAdapter extends PagerAdapter {

        private List<MessageItem> items;
        LayoutInflater inflater;
        private Context context;

        public TextPagerAdapter(List<MessageItem> items, Context context) {
            this.items = items;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View viewLayout = inflater.inflate(R.layout.msg_fragment_main2, container, false);

            TextView itemText = viewLayout.findViewById(R.id.txtItemName);

            // Reads from the list passed to the constructor, which in onCreate is the same list
            // the image adapter uses.
            itemText.setText(items.get(position).text);


            container.addView(viewLayout);

            itemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return viewLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The root view of msg_fragment_main2 must be a LinearLayout for this cast to succeed.
            container.removeView((LinearLayout) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
