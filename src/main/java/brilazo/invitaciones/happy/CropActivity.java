/*
 * Works in three steps. onCreate wires the Done button and, on a fresh start only, opens a chooser
 * for any image. onActivityResult decodes the chosen picture into the crop area. Done captures
 * cropArea into the static croppedImage, which EditActivity reads, then starts the editor and
 * closes this screen.
 */
package brilazo.invitaciones.happy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import brilazo.invitaciones.happy.Classes.TouchImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a photo from a gallery app and lets the user frame it in the crop area by panning and
 * zooming. Done keeps what the crop area shows in croppedImage and opens the editor.
 */
public class CropActivity extends AppCompatActivity {

    static final int PICK_IMAGE = 1;

    /**
     * The framed photo that EditActivity starts from.
     */
    public static Bitmap croppedImage;

    TouchImageView cropArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropArea = findViewById(R.id.crop_area);
        findViewById(R.id.btn_done).setOnClickListener(v -> {
            croppedImage = EditActivity.captureView(cropArea);
            // Finishing keeps the crop screen out of the back stack, so leaving the editor does
            // not come back here.
            startActivity(new Intent(this, EditActivity.class));
            finish();
        });
        // This is skipped when the activity is recreated, for example after rotation, so the
        // picker is not opened a second time.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(Intent.createChooser(pick, getString(R.string.pick_photo)), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) {
            return;
        }
        // A cancelled pick goes back to where the user came from.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        // try-with-resources closes the stream after decoding; openInputStream throws
        // FileNotFoundException, which is an IOException, when the URI cannot be opened.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            cropArea.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Toast.makeText(this, "Image Not Selected", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
