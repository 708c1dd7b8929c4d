/*
 * Runs the image editor. The cropped image from CropActivity is shown in displayImage inside
 * frameContainer, and a row of tools switches between a gallery pick, text stickers, image
 * stickers, frames and an eraser dialog. In the eraser, baseBitmap holds a scaled copy of the
 * source and resultBitmap the working image; touches become Paths in bitmap coordinates that cut
 * transparent strokes into resultBitmap through drawCanvas. Only the last numberOfOprtToWatch
 * strokes stay in the undo history, and older ones are baked into baseBitmap so redrawStrokes can
 * rebuild resultBitmap at any time. The next button saves frameContainer as a JPEG and opens
 * ShareActivity with the file name.
 */
package brilazo.invitaciones.happy;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import brilazo.invitaciones.happy.Classes.BrushImageView;
import brilazo.invitaciones.happy.Classes.RecyclerItemClickListener;
import brilazo.invitaciones.happy.Classes.StickerImageView;
import brilazo.invitaciones.happy.Classes.TextStickerView;
import brilazo.invitaciones.happy.Classes.TouchImageView;
import brilazo.invitaciones.happy.MultiTouch.MultiTouchListener;
import brilazo.invitaciones.happy.adapters.ColorAdapter;
import brilazo.invitaciones.happy.adapters.FrameAdapter;
import brilazo.invitaciones.happy.adapters.StickerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class EditActivity extends AppCompatActivity {

    /**
     * Shared by every call of captureView; each call replaces both this bitmap and captureCanvas,
     * so a caller must use the returned bitmap before the next capture.
     */
    static Bitmap captureBitmap;
    /**
     * Canvas wrapping captureBitmap. It is only written inside captureView.
     */
    static Canvas captureCanvas;
    /**
     * Static image slot written from several places: the gallery result, the camera-style "data"
     * extra, CropActivity.croppedImage when the eraser opens, and the reloaded JPEG after a save.
     */
    static Bitmap selectedBitmap;

    /**
     * Drawable ids passed to StickerAdapter. The raw list holds Integer values, and each adapter
     * position maps to the id at the same index.
     */
    public static ArrayList stickerResIds = new ArrayList<>(Arrays.asList(R.drawable.str20, R.drawable.str21, R.drawable.str22, R.drawable.str23, R.drawable.str24, R.drawable.str25, R.drawable.str26, R.drawable.str27, R.drawable.str28, R.drawable.str29, R.drawable.str30, R.drawable.str31,
            R.drawable.str32, R.drawable.str33, R.drawable.str34, R.drawable.str35, R.drawable.str36, R.drawable.str37, R.drawable.str38, R.drawable.str39, R.drawable.str40, R.drawable.str41, R.drawable.str42, R.drawable.str43, R.drawable.str44, R.drawable.str45, R.drawable.str46, R.drawable.str47, R.drawable.str48, R.drawable.str49,
            R.drawable.str50, R.drawable.str51, R.drawable.str52, R.drawable.str53, R.drawable.str54, R.drawable.str55, R.drawable.str56, R.drawable.str57, R.drawable.str58, R.drawable.str59, R.drawable.str60));

    /**
     * Drawable ids for frames. The frame click handler casts frameResIds.get(position) to Integer,
     * so FrameAdapter positions must follow this exact order.
     */
    public static ArrayList frameResIds = new ArrayList<>(Arrays.asList(R.drawable.birthdaynew0, R.drawable.birthdaynew1, R.drawable.birthdaynew2, R.drawable.birthdaynew3, R.drawable.birthdaynew4,
            R.drawable.birthdaynew5, R.drawable.birthdaynew6, R.drawable.birthdaynew7, R.drawable.birthdaynew8, R.drawable.birthdaynew9, R.drawable.birthdaynew10, R.drawable.birthdaynew11, R.drawable.birthdaynew12, R.drawable.birthdaynew13, R.drawable.birthdaynew14,
            R.drawable.birthdaynew15,R.drawable.frame1,R.drawable.birthday2,R.drawable.birthday28,R.drawable.birthday30,R.drawable.birthday6,R.drawable.birthday34,R.drawable.birthday8,R.drawable.birthday1,R.drawable.birthday3,R.drawable.birthday9,R.drawable.birthday35,
            R.drawable.birthday38,R.drawable.birthday10,R.drawable.birthday11,R.drawable.birthday12,R.drawable.birthday13,R.drawable.birthday14,R.drawable.birthday15,R.drawable.birthday16,R.drawable.birthday17,R.drawable.birthday18,R.drawable.birthday19,R.drawable.birthday20,
            R.drawable.birthday21,R.drawable.birthday22,R.drawable.birthday23,R.drawable.birthday24,R.drawable.birthday25,R.drawable.birthday26,R.drawable.birthday27,
            R.drawable.birthday29,R.drawable.birthday31,R.drawable.birthday33,R.drawable.birthday36,R.drawable.birthday37,R.drawable.frame2,R.drawable.frame3,R.drawable.frame4,R.drawable.frame5,R.drawable.frame6,R.drawable.frame7,R.drawable.frame8,R.drawable.frame9,R.drawable.frame10));

    /**
     * backButton and nextButton come from the activity layout. topBar is looked up in the eraser
     * dialog, and its height is subtracted from the screen height in setupEraserControls.
     */
    LinearLayout backButton, nextButton, topBar;

    /**
     * The two horizontal tool strips. Each tool click shows at most one of them and hides the
     * other.
     */
    RecyclerView frameRecycler, stickerRecycler;
    // The frame tool's click listener, replaced on each tap of the tool.
    RecyclerItemClickListener frameClickListener;

    /**
     * selectedFrame shows the chosen frame drawable over the image. undoButton, redoButton and
     * doneButton belong to the eraser dialog and are looked up again each time that dialog opens.
     */
    ImageView selectedFrame, redoButton, undoButton, doneButton;

    /**
     * One hint per tool. Every tool click makes its own hint visible and sets the other four to
     * GONE.
     */
    TextView galleryHint, stickerHint, textHint, eraserHint, toolbarTitle;

    /**
     * Content URI of the last gallery pick (request code 123).
     */
    Uri selectedUri;
    /**
     * Parent of all stickers and the view that saveViewAsImage renders to the output JPEG.
     */
    FrameLayout frameContainer;

    /**
     * Eraser dialog container. Its height is forced to the screen height minus the top bar height.
     */
    RelativeLayout imageContainer;

    /**
     * Image stickers currently attached to frameContainer. Entries are removed when a sticker
     * reports deletion. Text stickers are not tracked here.
     */
    ArrayList<View> stickerViews = new ArrayList<>();

    private LinearLayout textEditorLayout;

    /**
     * Tool buttons whose click handlers are installed in onCreate.
     */
    LinearLayout stickerLayout,frameLayout,galleryLayout,eraserLayout;

    /**
     * displayImage is the main editable image. brushPreview only holds selectedBitmap long enough
     * for originalBitmap to be read back from its BitmapDrawable.
     */
    ImageView displayImage,brushPreview;
    /**
     * offsetSeekBar (0 to 350) sets brushOffset. widthSeekBar (0 to 150) sets primarySize from 20
     * to 170.
     */
    SeekBar offsetSeekBar, widthSeekBar;

    /**
     * Draws into resultBitmap. It is recreated in resetEraserCanvas whenever resultBitmap is
     * replaced.
     */
    private Canvas drawCanvas;
    /**
     * baseBitmap is the scaled source plus any strokes already baked out of the history.
     * resultBitmap is what drawingView shows, rebuilt as baseBitmap plus every stroke in
     * watchedPath.
     */
    private Bitmap baseBitmap, resultBitmap;

    /**
     * Recycled and cleared at the start of each resetEraserCanvas.
     */
    private Bitmap previousBitmap;

    private TextView frameHint;

    /**
     * Name of the last saved JPEG, without the directory. It is passed to ShareActivity.
     */
    String savedFileName;

    /**
     * Full path of the last saved JPEG, built from the external storage root and two string
     * resources.
     */
    String savedFilePath;

    /**
     * Last typeface loaded. Both a font tap and FontStyleAdapter row binding overwrite it.
     */
    private Typeface currentTypeface;

    /**
     * Display size in pixels, filled when the eraser opens and used to size the dialog area and
     * centre the brush.
     */
    Point screenSize;

    /**
     * Brush diameter in screen pixels. The default 70 places the width bar at progress 50.
     */
    float primarySize = 70;
    /**
     * Trimmed bitmap of the most recent text sticker.
     */
    private Bitmap stickerBitmap;

    /**
     * Text sticker currently in edit mode, or null before the first text sticker is added.
     */
    private TextStickerView activeTextSticker;

    /**
     * Image sticker currently in edit mode, or null before the first one is added.
     */
    private StickerImageView activeSticker;

    /**
     * Eraser canvas view. Its current zoom and transform map each touch point to bitmap pixels.
     */
    TouchImageView drawingView;

    /**
     * Draws the brush circle. Its centre, offset and radius are pushed from updateBrushPosition,
     * applyOffset and applyBrushSize.
     */
    BrushImageView brushImageView;

    /**
     * Stroke under construction, in bitmap coordinates. commitStroke hands this object to the
     * history and installs a new Path.
     */
    Path currentPath;

    /**
     * Source bitmap for createCroppedBitmap, read from brushPreview when the eraser opens.
     */
    Bitmap originalBitmap;

    /**
     * Box into which createCroppedBitmap fits the source: the screen width and the dialog image
     * area height.
     */
    int newScreenWidth, newScreenHeight;

    /**
     * Set once a stroke has counted maxPoints move events. From then on a second finger no longer
     * cancels the stroke; see DrawTouchListener.
     */
    boolean maxPointsReached;

    /**
     * True once any point of the current stroke falls strictly inside resultBitmap. A stroke is
     * committed to history only when this is set.
     */
    boolean hasMovedInside;

    /**
     * Move events counted in the current stroke, capped at maxPoints. A value above zero means
     * part of the stroke is already drawn into resultBitmap.
     */
    int pointCount;

    /**
     * Width of the current stroke in bitmap pixels, fixed at the start of the stroke as
     * primarySize divided by the zoom.
     */
    int strokeWidth;

    // current touch point
    float touchX, touchY;

    /**
     * Number of move events after which a stroke can no longer be cancelled by a second finger.
     */
    int maxPoints = 20;

    /**
     * Vertical shift in screen pixels: strokes land this far above the touch point. It matches the
     * initial offsetSeekBar progress.
     */
    int brushOffset = 250;

    /**
     * Maximum number of strokes kept for undo. commitStroke bakes the oldest into baseBitmap when
     * this is reached.
     */
    int numberOfOprtToWatch = 10;

    /**
     * Undo and redo stacks of paths. Each stack is index-aligned with the matching width vector
     * below. Together they never hold more than numberOfOprtToWatch strokes, because redo entries
     * only come from watchedPath and are cleared when a new stroke starts.
     */
    ArrayList<Path> watchedPath = new ArrayList<>();
    ArrayList<Path> redoPathArray = new ArrayList<>();

    /**
     * Stroke widths in bitmap pixels, kept parallel to watchedPath and redoPathArray.
     */
    Vector<Integer> strokeWidthArray = new Vector<>();
    Vector<Integer> redoStrokeWidthArray = new Vector<>();

    // touch mode: 0 none, 1 drawing, 2 multi-touch
    int touchMode = 0;

    /**
     * Moves the newest stroke and its width to the redo stacks, then rebuilds the image without
     * it. With 3 strokes kept, one undo leaves 2 in history and 1 in redo. Undo is disabled when
     * the last remaining stroke is removed, and nothing happens on an empty history.
     */
    public void undo() {
        int size = this.watchedPath.size();
        if (size != 0) {
            if (size == 1) {
                undoButton.setEnabled(false);
            }
            // Path and width are removed at the same index so the two stacks stay aligned.
            int i = size - 1;
            this.redoPathArray.add(this.watchedPath.remove(i));
            this.redoStrokeWidthArray.add(this.strokeWidthArray.remove(i));
            if (!redoButton.isEnabled()) {
                redoButton.setEnabled(true);
            }
            redrawStrokes();
        }
    }

    /**
     * Adds the change in offset to centerY and then stores the new offset. Moving the bar from 250
     * to 300 adds 50 to centerY.
     */
    public void applyOffset() {
        brushImageView.centerY += brushOffset - brushImageView.offset;
        brushImageView.offset = brushOffset;
        brushImageView.invalidate();
    }

    /**
     * The circle radius is half the diameter: primarySize 70 draws a radius of 35.
     */
    public void applyBrushSize() {
        brushImageView.radius = this.primarySize / 2.0f;
        brushImageView.invalidate();
    }

    /**
     * Rebuilds resultBitmap from scratch: it is cleared, baseBitmap is copied in, and every kept
     * stroke is replayed with its own width. Undo, redo and a cancelled stroke all rely on this so
     * that removed strokes disappear.
     */
    public void redrawStrokes() {
        // Clearing first matters because strokes only ever make pixels transparent; without it,
        // pixels erased by an undone stroke would not come back.
        this.drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        this.drawCanvas.drawBitmap(this.baseBitmap, 0.0f, 0.0f, null);
        for (int i = 0; i < this.watchedPath.size(); i++) {
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // SRC replaces destination pixels with the transparent source, so each stroke cuts
            // transparent holes into the image rather than painting over it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            // Each stroke keeps the width it was drawn with, even if the brush size or zoom
            // changed since.
            paint.setStrokeWidth(this.strokeWidthArray.get(i));
            this.drawCanvas.drawPath(this.watchedPath.get(i), paint);
        }
        // drawingView already displays resultBitmap, so an invalidate is enough to show the
        // rebuilt pixels.
        this.drawingView.invalidate();
    }

    // Scales the source bitmap to fit the eraser area
    public Bitmap createCroppedBitmap() {
        // Landscape sources are fitted to newScreenWidth; square and portrait ones to
        // newScreenHeight. The aspect ratio is kept: 2000×1000 with newScreenWidth 1080 gives
        // 1080×540. If the fitted size would exceed the source in either dimension, an unscaled
        // copy is returned, so small images are never enlarged and strokes never reach the source.
        float width = this.originalBitmap.getWidth();
        float height = this.originalBitmap.getHeight();
        float fitWidth;
        float fitHeight;
        if (width > height) {
            fitHeight = (this.newScreenWidth * height) / width;
            fitWidth = this.newScreenWidth;
        } else {
            fitHeight = this.newScreenHeight;
            fitWidth = (this.newScreenHeight * width) / height;
        }
        if (fitWidth > width || fitHeight > height) {
            return this.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Bitmap scaledBitmap = Bitmap.createBitmap((int) fitWidth, (int) fitHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        float scale = fitWidth / width;
        Matrix matrix = new Matrix();
        // In both branches fitHeight equals scale * height, so this vertical shift works out to
        // zero apart from rounding, and the image is drawn from the top-left corner.
        matrix.postTranslate(0.0f, (fitHeight - (scale * height)) / 2.0f);
        matrix.preScale(scale, scale);
        Paint paint = new Paint();
        // Filtering smooths the downscaled pixels instead of picking the nearest sample.
        paint.setFilterBitmap(true);
        canvas.drawBitmap(this.originalBitmap, matrix, paint);
        return scaledBitmap;
    }

    /**
     * Appends currentPath and its width to the history. When 10 strokes are already kept, the
     * oldest is baked into baseBitmap and dropped first, so an 11th stroke leaves 10 entries and
     * stroke 1 can no longer be undone.
     */
    private void commitStroke() {
        // commitOldestStroke reads index 0, so it must run before the two removals.
        if (this.watchedPath.size() >= this.numberOfOprtToWatch) {
            commitOldestStroke();
            this.watchedPath.remove(0);
            this.strokeWidthArray.remove(0);
        }
        // The first stroke in an empty history enables undo and disables redo.
        if (this.watchedPath.size() == 0) {
            undoButton.setEnabled(true);
            redoButton.setEnabled(false);
        }
        // Width is pushed before the path, but both land at the same new index.
        this.strokeWidthArray.add(this.strokeWidth);
        this.watchedPath.add(this.currentPath);
        // A fresh Path keeps the next stroke from extending the object now stored in the history.
        this.currentPath = new Path();
    }

    /**
     * Draws the whole current path onto resultBitmap on every move without clearing. Earlier
     * segments are drawn again over pixels that are already transparent, so the visible result
     * does not change there.
     */
    private void drawCurrentStroke() {
        Paint paint = new Paint();
        paint.setStrokeWidth(this.strokeWidth);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // The path is in bitmap coordinates, so no zoom conversion is needed here.
        this.drawCanvas.drawPath(this.currentPath, paint);
        this.drawingView.invalidate();
    }

    // Bakes the oldest stroke into the base bitmap before it leaves the history
    public void commitOldestStroke() {
        // Drawing into baseBitmap makes the stroke permanent, because redrawStrokes starts from
        // baseBitmap.
        Canvas canvas = new Canvas(this.baseBitmap);
        // The loop runs once, with i = 0, the index of the oldest stroke.
        for (int i = 0; i < 1; i++) {
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setStrokeWidth(this.strokeWidthArray.get(i));
            canvas.drawPath(this.watchedPath.get(i), paint);
        }
    }

    /**
     * Request code 123 is the picker started from the gallery tool. Code 12 expects a bitmap in
     * the "data" extra. Any other code, a cancelled result or missing data shows a toast and
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the result code and the URI are checked, so a cancelled picker falls through to the
        // toast branch.
        if (requestCode == 123 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            selectedUri = data.getData();//Selected Uri Contains The Image From Gallery
            try{
                // Loads the full-size image from the content URI. If this throws, selectedBitmap
                // keeps its earlier value, and that value is shown.
                selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),selectedUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            displayImage.setImageBitmap(selectedBitmap);

        }else if(requestCode == 12 && resultCode == RESULT_OK && data!=null && data.getExtras()!=null){

            // Only the bitmap in the "data" extra is used; no URI is kept for this branch.
            selectedBitmap = (Bitmap) data.getExtras().get("data");
            displayImage.setImageBitmap(selectedBitmap);

        } else  {
            // This also covers a result with an unhandled request code.
            Toast.makeText(this, "Image Not Selected", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets up a full-screen window, binds views, shows the cropped image and installs the handler
     * for each tool.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView; Android rejects window
        // features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);

        // Must run before any listener setup, because all the view fields stay null until it is
        // called.
        bindViews();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditActivity.this.finish();
            }
        });
        toolbarTitle.setText("Edit Image");

        displayImage.setImageBitmap(CropActivity.croppedImage);//Cropped Image From Crop Activity Will Be Set Here
        // displayImage gets a new MultiTouchListener here and again after most tool actions,
        // replacing the listener that showTextInputDialog installs.
        displayImage.setOnTouchListener(new MultiTouchListener());

        // Gallery tool: shows its hint and launches the chooser with request code 123, which
        // onActivityResult matches.
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryHint.setVisibility(View.VISIBLE);
                stickerHint.setVisibility(View.GONE);
                textHint.setVisibility(View.GONE);
                eraserHint.setVisibility(View.GONE);
                frameHint.setVisibility(View.GONE);
                // The chooser comes from createImagePickerIntent, built fresh on each tap.
                EditActivity.this.startActivityForResult(EditActivity.this.createImagePickerIntent(), 123);
            }
        });



        // Saves the composed image and moves on to sharing. If the save fails, a toast is shown
        // and the editor stays open.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Both active stickers leave edit mode before the capture, so they are saved in their
            // non-edit state.
            if(activeSticker != null){
                activeSticker.setInEdit(false);
            }
            if (activeTextSticker !=null){
                activeTextSticker.setInEdit(false);
            }
                // The tool strips are hidden before the save.
                frameRecycler.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.GONE);
                // saveViewAsImage also sets savedFileName, which the intent below reads.
                if (!saveViewAsImage(frameContainer)) {
                    Toast.makeText(EditActivity.this, "Image Not Saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(EditActivity.this,ShareActivity.class);
                // ShareActivity receives only the file name under "urlphoto", not the full path.
                intent.putExtra("urlphoto",savedFileName);
                finish();
                startActivity(intent);
            }
        });

        // Text tool: opens the text sticker dialog and hides both strips.
        textEditorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextInputDialog();
                galleryHint.setVisibility(View.GONE);
                stickerHint.setVisibility(View.GONE);
                textHint.setVisibility(View.VISIBLE);
                eraserHint.setVisibility(View.GONE);
                frameHint.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.GONE);

            }
        });

        // Sticker tool: shows the sticker strip filled from stickerResIds.
        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryHint.setVisibility(View.GONE);
                stickerHint.setVisibility(View.VISIBLE);
                textHint.setVisibility(View.GONE);
                eraserHint.setVisibility(View.GONE);
                frameHint.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.VISIBLE);
                frameRecycler.setVisibility(View.GONE);
                // A new adapter and layout manager are built on every tap.
                LinearLayoutManager stickerLayoutManager = new LinearLayoutManager(getApplicationContext());
                stickerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                StickerAdapter stickerAdapter = new StickerAdapter(EditActivity.this,stickerResIds);
                stickerRecycler.setAdapter(stickerAdapter);
                stickerRecycler.setLayoutManager(stickerLayoutManager);

            }
        });

        // Frame tool: shows the frame strip and attaches a tap handler that puts the tapped frame
        // over the image.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryHint.setVisibility(View.GONE);
                stickerHint.setVisibility(View.GONE);
                textHint.setVisibility(View.GONE);
                eraserHint.setVisibility(View.GONE);
                frameHint.setVisibility(View.VISIBLE);
                stickerRecycler.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.VISIBLE);
                LinearLayoutManager frameLayoutManager = new LinearLayoutManager(getApplicationContext());
                frameLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                FrameAdapter frameAdapter = new FrameAdapter(EditActivity.this,frameResIds);
                frameRecycler.setAdapter(frameAdapter);
                frameRecycler.setLayoutManager(frameLayoutManager);
                // Removing the old listener first leaves one handler per tap; otherwise each
                // repeated tap would add another handler, and one item tap would fire several
                // times.
                if (frameClickListener != null) frameRecycler.removeOnItemTouchListener(frameClickListener);
                frameRecycler.addOnItemTouchListener(frameClickListener = new RecyclerItemClickListener(EditActivity.this, frameRecycler ,new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                       // The tapped position indexes frameResIds directly.
                       selectedFrame.setImageResource((Integer) frameResIds.get(position));
                        displayImage.setOnTouchListener(new MultiTouchListener());
                    }

                    @Override public void onItemLongClick(View view, int position) {
                    }
                }));
            }
        });

        // Eraser tool: opens a full-screen dialog that erases parts of the image and, on done,
        // replaces displayImage's bitmap with the result.
        eraserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryHint.setVisibility(View.GONE);
                stickerHint.setVisibility(View.GONE);
                textHint.setVisibility(View.GONE);
                frameHint.setVisibility(View.GONE);
                eraserHint.setVisibility(View.VISIBLE);

                displayImage.setOnTouchListener(new MultiTouchListener());

                stickerRecycler.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.GONE);

                // The eraser always starts from CropActivity.croppedImage, not from a gallery pick
                // or an earlier eraser result.
                selectedBitmap = CropActivity.croppedImage;

                // Without a cropped image there is nothing to erase, so the dialog is not built.
                if (EditActivity.selectedBitmap == null) {
                    Toast.makeText(EditActivity.this, "Gallery Image are Not Selected,First Select the Gallery Image", Toast.LENGTH_SHORT).show();
                    return;
                }


                // A new dialog is built on every tap, so no eraser view or button carries over
                // between openings.
                Dialog dialog = new Dialog(EditActivity.this);
                LayoutInflater layoutInflater = EditActivity.this.getLayoutInflater();
                View dialogView = layoutInflater.inflate(R.layout.erase_dialog, null, false);
                dialog.setContentView(dialogView);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

                // These fields now point at the new dialog's views. Every eraser method after this
                // works on them.
                drawingView = dialogView.findViewById(R.id.drawingImageView);
                brushImageView = dialogView.findViewById(R.id.brushContainingView);
                topBar = dialogView.findViewById(R.id.ll_top_bar);
                imageContainer = dialogView.findViewById(R.id.rlImageViewContainer);
                undoButton = dialogView.findViewById(R.id.iv_undo);
                redoButton = dialogView.findViewById(R.id.iv_redo);
                doneButton = dialogView.findViewById(R.id.iv_done);
                offsetSeekBar = dialogView.findViewById(R.id.sb_offset);
                widthSeekBar = dialogView.findViewById(R.id.sb_width);
                brushPreview = dialogView.findViewById(R.id.brush_imgviw);

                displayImage.setOnTouchListener(new MultiTouchListener());

                // Starts the session with an empty stroke path.
                currentPath = new Path();

                Display display = EditActivity.this.getWindowManager().getDefaultDisplay();
                EditActivity.this.screenSize = new Point();
                display.getSize(screenSize);
                // Order matters. setupEraserControls needs screenSize and the dialog views.
                // resetEraserCanvas needs originalBitmap and the sizes set by setupEraserControls.
                EditActivity.this.setupEraserControls();
                brushPreview.setImageBitmap(EditActivity.selectedBitmap);
                BitmapDrawable bitmapDrawable = (BitmapDrawable) brushPreview.getDrawable();
                // The bitmap is read back through the ImageView's BitmapDrawable, so
                // originalBitmap is the bitmap shown in brushPreview.
                EditActivity.this.originalBitmap = bitmapDrawable.getBitmap();
                EditActivity.this.resetEraserCanvas();
                // The brush circle starts at the centre of the screen.
                EditActivity.this.updateBrushPosition(screenSize.x / 2, screenSize.y / 2);
                dialog.show();

                // Installed after show. Each opening binds a new handler to that dialog's done
                // button.
                EditActivity.this.doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The erased result replaces the displayed image, which now owns it, so
                        // resetEraserCanvas must not recycle it. Reopening the eraser starts a new
                        // history.
                        displayImage.setImageBitmap(resultBitmap);
                        resultBitmap = null;
                        dialog.dismiss();
                        displayImage.setOnTouchListener(new MultiTouchListener());
                    }
                });

            }
        });
    }

    /**
     * Looks up every view in the activity layout and stores the ones used later in fields. It must
     * run after setContentView.
     */
    public void bindViews() {
        displayImage = findViewById(R.id.display_img);
        selectedFrame = findViewById(R.id.selected_frame);
        backButton = findViewById(R.id.btn_back);
        nextButton = findViewById(R.id.btn_next);
        ImageView textEditorIcon = findViewById(R.id.text_editor);
        ImageView eraserIcon = findViewById(R.id.eraser);
        ImageView galleryIcon = findViewById(R.id.gallery_img);
        ImageView onlineStickerIcon = findViewById(R.id.online_sticker);
        galleryHint = findViewById(R.id.txtview2);
        stickerHint = findViewById(R.id.txtview3);
        textHint = findViewById(R.id.txtview6);
        frameHint = findViewById(R.id.txtview4);
        eraserHint = findViewById(R.id.txtview10);
        toolbarTitle = findViewById(R.id.toolbar_txt);
        frameRecycler = findViewById(R.id.recycler_frame);
        stickerRecycler = findViewById(R.id.recycler_sticker);
        RecyclerView stickerRecyclerView = findViewById(R.id.sticker_recycler);
        frameContainer = findViewById(R.id.frame_img);
        textEditorLayout = findViewById(R.id.text_editor_layout);
        stickerLayout = findViewById(R.id.sticker_layout);
        frameLayout = findViewById(R.id.frame_layout);
        galleryLayout = findViewById(R.id.gallery_layout);
        eraserLayout = findViewById(R.id.eraser_layout);
    }

    /**
     * Sizes the dialog's image area and wires the undo, redo, touch and seek bar handlers. It
     * needs screenSize and the dialog views to be set.
     */
    void setupEraserControls() {
        // Example: a 1080×1920 screen with a 150-pixel top bar gives an area 1770 pixels tall.
        imageContainer.getLayoutParams().height = screenSize.y
                - topBar.getLayoutParams().height;

        newScreenWidth = screenSize.x;
        // Read back from the layout params just set, so it equals the height computed above.
        newScreenHeight = imageContainer.getLayoutParams().height;
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                undo();
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redo();
            }
        });
        drawingView.setOnTouchListener(new DrawTouchListener());
        widthSeekBar.setMax(150);
        // Inverse of WidthSeekBarListener: primarySize 70 gives progress 50.
        widthSeekBar.setProgress((int) (primarySize - 20));
        widthSeekBar.setOnSeekBarChangeListener(new WidthSeekBarListener());
        offsetSeekBar.setMax(350);
        // The listeners are attached after the initial progress is set.
        offsetSeekBar.setProgress(brushOffset);
        offsetSeekBar.setOnSeekBarChangeListener(new OffsetSeekBarListener());
    }

    /**
     * Turns touches on drawingView into erase strokes. A single pointer draws; a second pointer
     * cancels any stroke in progress and the event is passed to drawingView instead. touchMode
     * records which of the two is active.
     */
    class DrawTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            // Once maxPointsReached is set, multi-pointer events still take the drawing branch, so
            // a stroke with 20 or more moves is not cancelled by a second finger.
            if (motionEvent.getPointerCount() == 1 || maxPointsReached) {
                if (action == MotionEvent.ACTION_DOWN) {
                    hasMovedInside = false;
                    drawingView.onTouchEvent(motionEvent);
                    touchMode = 1;
                    pointCount = 0;
                    maxPointsReached = false;
                    // The stroke start is mapped before the brush is moved, and both use the same
                    // raw touch point.
                    startStroke(motionEvent.getX(), motionEvent.getY());
                    updateBrushPosition(motionEvent.getX(), motionEvent.getY());
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Moves only draw in drawing mode, so moves after a multi-touch phase draw
                    // nothing until a new ACTION_DOWN.
                    if (touchMode == 1) {
                        touchX = motionEvent.getX();
                        touchY = motionEvent.getY();
                        updateBrushPosition(touchX, touchY);
                        continueStroke(resultBitmap, touchX, touchY);
                        drawCurrentStroke();
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                    // A stroke that never entered the bitmap is not added to history.
                    if (touchMode == 1 && hasMovedInside) {
                        commitStroke();
                    }

                    // Reset on every lift so the next stroke can again be cancelled by a second
                    // finger.
                    maxPointsReached = false;
                    pointCount = 0;

                    touchMode = 0;
                }
            } else {
                // Points were already drawn into resultBitmap, so it is rebuilt from history to
                // remove the partial stroke before the path is emptied.
                if (pointCount > 0) {
                    redrawStrokes();

                    // Emptying the path keeps the cancelled points out of the next stroke.
                    currentPath.reset();

                    pointCount = 0;
                }

                // In this branch drawingView gets the event instead of the stroke code.
                drawingView.onTouchEvent(motionEvent);

                touchMode = 2;
            }

            // Any lift leaves both modes, whichever branch ran.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                touchMode = 0;
            }

            // Returning true consumes every event, so this listener keeps receiving the rest of
            // each gesture.
            return true;
        }
    }

    /**
     * Applies the offset bar to the brush circle on every progress change.
     */
    private class OffsetSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        OffsetSeekBarListener() {
        }

        /**
         * brushOffset changes right away, and the next stroke point uses the new value.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            brushOffset = progress;
            applyOffset();
        }
    }

    /**
     * Maps the width bar to the brush diameter and redraws the circle.
     */
    public class WidthSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        WidthSeekBarListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0 to 150 maps to 20 to 170, so the brush is never thinner than 20 screen
            // pixels.
            primarySize = progress + 20.0f;
            applyBrushSize();
        }
    }

    /**
     * Mirror of undo: moves the most recently undone stroke back into history and rebuilds the
     * image. Redo is disabled when its last entry is used.
     */
    public void redo() {
        int size = redoPathArray.size();
        if (size != 0) {
            if (size == 1) {
                redoButton.setEnabled(false);
            }
            int i = size - 1;
            // Removes from the end of the redo stack, so strokes come back in the reverse order of
            // their undo.
            watchedPath.add(redoPathArray.remove(i));
            strokeWidthArray.add(redoStrokeWidthArray.remove(i));
            if (!undoButton.isEnabled()) {
                undoButton.setEnabled(true);
            }
            redrawStrokes();
        }
    }

    /**
     * Empties both stacks and disables both buttons. Called at each canvas reset so a session
     * never undoes strokes from an earlier one.
     */
    public void clearAllHistory() {
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        watchedPath.clear();
        strokeWidthArray.clear();
        redoPathArray.clear();
        redoStrokeWidthArray.clear();
    }

    /**
     * Called from startStroke, so drawing a new stroke discards anything that could have been
     * redone.
     */
    public void clearRedoHistory() {
        redoButton.setEnabled(false);
        redoPathArray.clear();
        redoStrokeWidthArray.clear();
    }

    /**
     * Prepares a fresh erase session: frees old bitmaps, builds baseBitmap and resultBitmap from
     * originalBitmap, binds resultBitmap to drawingView and clears history.
     */
    public void resetEraserCanvas() {
        if (previousBitmap != null) {
            previousBitmap.recycle();
            previousBitmap = null;
        }
        // If the dialog was closed without done, resultBitmap is still set from that session and
        // is recycled here.
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }

        drawCanvas = null;

        // Both return paths give a mutable ARGB_8888 bitmap, which commitOldestStroke needs to
        // draw on it.
        baseBitmap = createCroppedBitmap();

        // resultBitmap has the same size as baseBitmap, so stroke coordinates are valid in both.
        resultBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        drawCanvas = new Canvas(resultBitmap);

        drawCanvas.drawBitmap(baseBitmap, 0f, 0f, null);

        // From here on, strokes drawn through drawCanvas show up in drawingView.
        drawingView.setImageBitmap(resultBitmap);

        // Also resets the undo and redo buttons to disabled.
        clearAllHistory();

        // setPan(false) is applied each time a new canvas is bound.
        drawingView.setPan(false);
        brushImageView.invalidate();
    }

    // Maps the touch point, shifted up by the brush offset, into bitmap coordinates
    private void startStroke(float x, float y) {
        float zoom = getImageZoom();
        float adjY = y - brushOffset;

        // A new stroke invalidates any pending redo.
        if (redoPathArray.size() > 0) clearRedoHistory();

        PointF transform = getImageTransform();

        // Example: zoom 2, transform (100, 50), touch (500, 900) and offset 250 give adjY 650 and
        // the bitmap point (200, 300).
        currentPath.moveTo(
                (int) ((x - transform.x) / zoom),
                (int) ((adjY - transform.y) / zoom)
        );

        // The width is divided by the zoom so the stroke matches the on-screen brush: 70 at zoom 2
        // is 35 bitmap pixels. The cast truncates.
        strokeWidth = (int) (primarySize / zoom);
    }

    /**
     * Places the brush circle at the raw touch point and sends it the current offset and radius.
     */
    public void updateBrushPosition(float x, float y) {
        brushImageView.offset = brushOffset;
        brushImageView.centerX = x;
        brushImageView.centerY = y;
        brushImageView.radius = primarySize / 2f;
        brushImageView.invalidate();
    }

    /**
     * Extends currentPath to the mapped touch point and counts the move. targetBitmap is only used
     * for the bounds test that sets hasMovedInside.
     */
    private void continueStroke(Bitmap targetBitmap, float x, float y) {
        // The count stops at maxPoints. When it reaches 20, maxPointsReached is set for the rest
        // of the stroke.
        if (pointCount < maxPoints) {
            pointCount++;
            if (pointCount == maxPoints) {
                maxPointsReached = true;
            }
        }

        float zoom = getImageZoom();

        float adjY = y - brushOffset;

        PointF transform = getImageTransform();

        // Same mapping as startStroke, using the zoom and transform at the time of this event.
        int imgX = (int) ((x - transform.x) / zoom);
        int imgY = (int) ((adjY - transform.y) / zoom);

        // The test is strict, so a point in row 0 or column 0 does not count as inside.
        if (!hasMovedInside) {
            if (imgX > 0 && imgX < targetBitmap.getWidth() &&
                    imgY > 0 && imgY < targetBitmap.getHeight()) {
                hasMovedInside = true;
            }
        }

        // Points outside the bitmap are still added; drawing is clipped to the bitmap bounds.
        currentPath.lineTo(imgX, imgY);
    }

    /**
     * Read at each event, so panning between strokes is reflected in the next mapping.
     */
    public PointF getImageTransform() {
        return drawingView.getTransform();
    }

    public float getImageZoom() {
        return drawingView.getCurrentZoom();
    }

    /**
     * Builds a chooser with one GET_CONTENT image intent per app that can handle it, each pinned
     * to that app's package. The last app becomes the chooser's main target and the rest are
     * offered as initial intents.
     */
    public Intent createImagePickerIntent() {
        List<Intent> intentList = new ArrayList<>();
        PackageManager packageManager = getPackageManager();

        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");

        List<ResolveInfo> list = packageManager.queryIntentActivities(galleryIntent, 0);

        for (ResolveInfo info : list) {
            Intent targetedShareIntent = new Intent(galleryIntent);
            // Pinning the package makes each intent open that one app directly.
            targetedShareIntent.setPackage(info.activityInfo.packageName);
            intentList.add(targetedShareIntent);
        }

        // The chooser's main target is the last entry of the query result.
        Intent chosenIntent = intentList.get(intentList.size() - 1);

        // The last intent becomes the chooser's main target
        intentList.remove(chosenIntent);

        // The remaining intents are offered as initial choices
        Intent finalIntent = Intent.createChooser(chosenIntent, "Select Picture");
        finalIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));

        return finalIntent;
    }

    /**
     * Opens the full-screen text sticker dialog. The user types text and picks a font and colour,
     * and the add button turns the preview TextView into a trimmed bitmap held by a new
     * TextStickerView in frameContainer.
     */
    void showTextInputDialog() {
        Dialog stickerTextDialog = new Dialog(this);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.edit_text_dialog, null, false);
        stickerTextDialog.setContentView(dialogView);
        stickerTextDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stickerTextDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // These three listeners take edit mode off the active text sticker on any touch. Returning
        // false lets each view handle the touch as usual.
        frameContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(activeTextSticker != null){
                    activeTextSticker.setInEdit(false);
                }
                return false;
            }
        });
        // This replaces displayImage's MultiTouchListener until another tool sets a new one.
        displayImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(activeTextSticker != null){
                    activeTextSticker.setInEdit(false);
                }
                return false;
            }
        });
        selectedFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(activeTextSticker != null){
                    activeTextSticker.setInEdit(false);
                }
                return false;
            }
        });
        // editText takes the input. stickerText is the preview that is later rendered into the
        // sticker, so font and colour are applied to both.
        final EditText editText = dialogView.findViewById(R.id.edt_txt);
        Button addTextButton = dialogView.findViewById(R.id.done_btn);
        final TextView stickerText = dialogView.findViewById(R.id.sticker_txt);
        RecyclerView fontRecycler = dialogView.findViewById(R.id.style_recyclerview);
        RecyclerView colorRecycler = dialogView.findViewById(R.id.color_recyclerview);

        LinearLayoutManager fontLayoutManager = new LinearLayoutManager(getApplicationContext());
        fontLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        FontStyleAdapter fontAdapter = new FontStyleAdapter();
        fontRecycler.setAdapter(fontAdapter);
        fontRecycler.setLayoutManager(fontLayoutManager);

        // Positions 0 to 22 map to the same asset files as FontStyleAdapter, so the list row and
        // the applied font agree. Any other position changes nothing.
        fontRecycler.addOnItemTouchListener(new RecyclerItemClickListener(EditActivity.this, fontRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font1.ttf");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 1:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font2.ttf");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 2:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font3.ttf");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 3:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font4.ttf");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 4:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font5.TTF");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 5:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font6.TTF");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 6:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font7.otf");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 7:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font8.ttf");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 8:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font9.ttf");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 9:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font10.TTF");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 10:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font11.ttf");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 11:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font12.ttf");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 12:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font13.ttf");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 13:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font14.ttf");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 14:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font15.TTF");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 15:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font16.ttf");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 16:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font17.TTF");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 17:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font18.ttf");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 18:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font19.ttf");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 19:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font20.ttf");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 20:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font21.TTF");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 21:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font22.ttf");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;

                    case 22:
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font23.ttf");
                        editText.setTypeface(currentTypeface);
                        stickerText.setTypeface(currentTypeface);
                        break;
                }
            }
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(getApplicationContext());
        colorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ColorAdapter colorAdapter = new ColorAdapter();
        colorRecycler.setAdapter(colorAdapter);
        colorRecycler.setLayoutManager(colorLayoutManager);

        colorRecycler.addOnItemTouchListener(new RecyclerItemClickListener(EditActivity.this, colorRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
               // Clearing the shader lets the plain colour take effect, since a paint shader
               // overrides the text colour.
               editText.getPaint().setShader(null);
               // Palette entries get a "#" prefix because Color.parseColor expects that form. The
               // tapped position indexes ColorPalette.colors directly.
               editText.setTextColor(Color.parseColor("#"+ColorPalette.colors[position]));
               stickerText.setTextColor(Color.parseColor("#"+ColorPalette.colors[position]));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        stickerTextDialog.show();
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed text is copied into the preview first so the rendered sticker has the
                // chosen font and colour.
                stickerText.setText(editText.getText().toString());

                // Empty input leaves the dialog open and shows a toast.
                if (!stickerText.getText().toString().isEmpty()) {
                    ImageView stickerImage = new ImageView(EditActivity.this);
                    // The preview's drawing cache goes into a temporary ImageView, which
                    // captureView renders to a new bitmap; trimTransparent then crops it to the
                    // visible text.
                    stickerText.buildDrawingCache();
                    stickerImage.setImageBitmap(stickerText.getDrawingCache());
                    // captureView measures the unattached ImageView itself, since it has not been
                    // laid out.
                    stickerBitmap = captureView(stickerImage);
                    // trimTransparent returns null if the capture has no visible pixel.
                    stickerBitmap = trimTransparent(stickerBitmap);


                    final TextStickerView stickerView = new TextStickerView(EditActivity.this);
                    stickerView.setBitmap(stickerBitmap);

                    // The sticker view fills frameContainer and is centred.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    frameContainer.addView(stickerView, params);
                    // The new sticker becomes the only text sticker in edit mode.
                    setActiveTextSticker(stickerView);


                    stickerView.setOperationListener(new TextStickerView.TextStickerOperationListener() {
                        @Override
                        public void onStickerDeleted() {
                            EditActivity.this.frameContainer.removeView(stickerView);
                        }

                        @Override
                        public void onStickerSelected(TextStickerView selectedSticker) {
                            // Selection moves edit mode from the previous text sticker to the
                            // tapped one.
                            activeTextSticker.setInEdit(false);
                            activeTextSticker = selectedSticker;
                            activeTextSticker.setInEdit(true);
                        }
                        @Override
                        public void onStickerTouched(TextStickerView stickerView) {

                        }
                    });

                    stickerTextDialog.dismiss();
                }else {
                    Toast.makeText(EditActivity.this, "First Create The Text Sticker", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Adds an image sticker for a drawable id: the view fills frameContainer, is tracked in
     * stickerViews and becomes the active image sticker.
     */
    public void addStickerView(int stickerResId) {
        displayImage.setOnTouchListener(new MultiTouchListener());
        final StickerImageView stickerView = new StickerImageView(this);

        // The view gets the drawable directly; no bitmap is kept in this class.
        stickerView.setImageResource(stickerResId);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameContainer.addView(stickerView, params);
        // The list and the container change together, both here and in onStickerDeleted.
        stickerViews.add(stickerView);
        setActiveSticker(stickerView);

        stickerView.setOperationListener(new StickerImageView.StickerOperationListener() {
            @Override
            public void onStickerDeleted() {
                // The sticker leaves both the tracking list and the container.
                stickerViews.remove(stickerView);
                frameContainer.removeView(stickerView);
                displayImage.setOnTouchListener(new MultiTouchListener());
            }
            @Override
            public void onStickerSelected(StickerImageView selectedSticker) {
                // Only one image sticker is in edit mode at a time.
                activeSticker.setInEdit(false);
                activeSticker = selectedSticker;
                activeSticker.setInEdit(true);
                displayImage.setOnTouchListener(new MultiTouchListener());
            }
            @Override
            public void onStickerTouched(StickerImageView stickerView) {
            }
        });
    }

    /**
     * Lists 23 font samples. Each row's text is shown in the font at the same position as in the
     * font tap handler. Binding also overwrites currentTypeface, so that field holds the last row
     * bound, not necessarily the last font tapped.
     */
    private class FontStyleAdapter extends RecyclerView.Adapter<FontStyleAdapter.FontViewHolder> {

        @Override
        public void onBindViewHolder(FontViewHolder holder, int position) {
            // The cases must stay aligned with the tap handler's cases.
            switch (position) {
                case 0:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font1.ttf");
                    holder.fontText.setTypeface(currentTypeface);
                    break;

                case 1:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font2.ttf");
                    holder.fontText.setTypeface(currentTypeface);
                    break;

                case 2:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font3.ttf");
                     holder.fontText.setTypeface(currentTypeface);
                    break;

                case 3:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font4.ttf");
                    holder.fontText.setTypeface(currentTypeface);
                    break;

                case 4:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font5.TTF");
                   holder.fontText.setTypeface(currentTypeface);
                    break;

                case 5:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font6.TTF");
                    holder.fontText.setTypeface(currentTypeface);
                    break;

                case 6:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font7.otf");
                    holder.fontText.setTypeface(currentTypeface);
                    break;

                case 7:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font8.ttf");
                    holder.fontText.setTypeface(currentTypeface);
                    break;

                case 8:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font9.ttf");
                   holder.fontText.setTypeface(currentTypeface);
                    break;

                case 9:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font10.TTF");
                    holder.fontText.setTypeface(currentTypeface);
                    break;

                case 10:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font11.ttf");
                     holder.fontText.setTypeface(currentTypeface);
                    break;

                case 11:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font12.ttf");
                    holder.fontText.setTypeface(currentTypeface);
                    break;

                case 12:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font13.ttf");
                    holder.fontText.setTypeface(currentTypeface);
                    break;

                case 13:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font14.ttf");
                   holder.fontText.setTypeface(currentTypeface);
                    break;

                case 14:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font15.TTF");
                   holder.fontText.setTypeface(currentTypeface);
                    break;

                case 15:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font16.ttf");
                    holder.fontText.setTypeface(currentTypeface);
                    break;

                case 16:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font17.TTF");
                     holder.fontText.setTypeface(currentTypeface);
                    break;

                case 17:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font18.ttf");
                   holder.fontText.setTypeface(currentTypeface);
                    break;

                case 18:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font19.ttf");
                     holder.fontText.setTypeface(currentTypeface);
                    break;

                case 19:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font20.ttf");
                   holder.fontText.setTypeface(currentTypeface);
                    break;

                case 20:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font21.TTF");
                    holder.fontText.setTypeface(currentTypeface);
                    break;

                case 21:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font22.ttf");
                    holder.fontText.setTypeface(currentTypeface);
                    break;

                case 22:
                    currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/font23.ttf");
                     holder.fontText.setTypeface(currentTypeface);
                    break;
            }
        }
        /**
         * Each row uses the text_style_item layout, whose text view receives the typeface.
         */
        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.text_style_item, parent, false);
            return new FontViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Must equal the number of cases in onBindViewHolder, 0 to 22; a larger count would
            // bind rows with no font set.
            return 23;
        }

        /**
         * Holds the sample text view so binding does not look it up again.
         */
        public class FontViewHolder extends RecyclerView.ViewHolder {
            TextView fontText;

            public FontViewHolder(View itemView) {
                super(itemView);
                fontText = itemView.findViewById(R.id.text);
            }
        }
    }

    // Renders a view into a bitmap
    public static Bitmap captureView(View view) {
        // An unmeasured view is measured, laid out at the origin and drawn at its measured size. A
        // view that already has a height is drawn at its current size.
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            captureBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            captureCanvas = new Canvas(captureBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(captureCanvas);
            return captureBitmap;
        } else {
            // The view's current bounds are passed back to layout, so its position does not
            // change.
            captureBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            captureCanvas = new Canvas(captureBitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            view.draw(captureCanvas);
            return captureBitmap;
        }
    }

    // Crops the bitmap to the bounds of its non-transparent pixels
    Bitmap trimTransparent(Bitmap bmp) {
        // The four bounds start outside the image. They stay that way only if no pixel has a
        // non-zero alpha.
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        int smallX = imgWidth;
        int largeX = -1;
        int smallY = imgHeight;
        int largeY = -1;

        for (int i = 0; i < imgHeight; i++) {
            for (int j = 0; j < imgWidth; j++) {
                // Alpha is the top byte of the ARGB int: 0x80FF0000 gives 128.
                int alpha = (bmp.getPixel(j, i) >> 24) & 0xFF;
                if (alpha > 0) {
                    if (j < smallX) {
                        smallX = j;
                    }
                    if (j > largeX) {
                        largeX = j;
                    }
                    if (i < smallY) {
                        smallY = i;
                    }
                    if (i > largeY) {
                        largeY = i;
                    }
                }
            }
        }
        // No visible pixel was found, so there is nothing to crop.
        if (largeX < smallX || largeY < smallY) {
            return null;
        }
        // Example: visible pixels only in columns 3 to 7 and rows 2 to 4 give a 5×3 crop starting
        // at (3, 2).
        return Bitmap.createBitmap(bmp, smallX, smallY, (largeX - smallX) + 1, (largeY - smallY) + 1);
    }

    /**
     * Renders the view through its drawing cache, writes a JPEG at quality 100 into a folder under
     * external storage, and reloads the file into selectedBitmap. Any Throwable along the way
     * returns false.
     */
    private boolean saveViewAsImage(View view) {

        Date now = new Date();
        // Storage takes no colons or spaces in a file name.
        CharSequence stamp = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

        try {
            // The folder is the external storage root followed by the app_name and bdaysong string
            // resources.
            File mainDir = new File(
                    Environment.getExternalStorageDirectory()
                            + "/" + getResources().getString(R.string.app_name)
                            + "/" + getResources().getString(R.string.bdaysong));


            mainDir.mkdirs();
            // The file name is the date stamp followed by ".jpeg".
            savedFilePath = "" + mainDir + "/" + stamp + ".jpeg";
             // The file name is stored without the folder; ShareActivity receives only this part.
             savedFileName =     "" + stamp + ".jpeg";
            // Caching is turned on just long enough to copy the cache.
            view.setDrawingCacheEnabled(true);
            // The cache is copied before caching is turned off, because turning it off discards
            // the cached bitmap.
            selectedBitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            File saveFile = new File(savedFilePath);

            FileOutputStream fos = new FileOutputStream(saveFile);
            // JPEG stores no alpha channel, so any transparent pixels in the capture are flattened
            // in the file.
            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

             // selectedBitmap ends up holding the image as decoded from the saved file.
             selectedBitmap = BitmapFactory.decodeFile(saveFile.getAbsolutePath());
             return true;
        } catch (Throwable e) {
            // The exception is printed and false is returned, so the caller shows a toast and the
            // editor stays open.
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Keeps at most one text sticker in edit mode: the previous one is turned off before the new
     * one is turned on.
     */
    private void setActiveTextSticker(TextStickerView textStickerView) {
        if (activeTextSticker != null) {
            activeTextSticker.setInEdit(false);
        }
        activeTextSticker = textStickerView;
        activeTextSticker.setInEdit(true);
    }

    /**
     * Same rule for image stickers, which are tracked apart from text stickers, so one of each can
     * be in edit mode at once.
     */
    private void setActiveSticker(StickerImageView stickerView) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = stickerView;
        activeSticker.setInEdit(true);
    }
}
