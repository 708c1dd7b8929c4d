/*
 * Rebuilds the saved file's path from the app's name strings and the file name carried in the
 * intent, and decodes that file into the image view. The share button wraps the file in a
 * FileProvider content URI and offers it through a send chooser.
 */
package brilazo.invitaciones.happy;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shows the picture that EditActivity saved (extra "urlphoto" holds its file name) and shares the
 * JPEG through a chooser.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The folder that EditActivity.saveViewAsImage writes to.
        File savedFile = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name)
                + "/" + getString(R.string.bdaysong), getIntent().getStringExtra("urlphoto"));
        ImageView savedImage = findViewById(R.id.saved_img);
        savedImage.setImageBitmap(BitmapFactory.decodeFile(savedFile.getAbsolutePath()));
        findViewById(R.id.btn_share).setOnClickListener(v -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            // getUriForFile looks up the provider by this authority, and the file must lie under
            // one of that provider's configured paths.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "brilazo.invitaciones.happy.provider", savedFile));
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
            // This lets whichever app receives the share read the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
        });
    }
}
