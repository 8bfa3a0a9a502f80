/*
 * Shows a dialog that lets the user pick a full-height slice with a 720:1280 aspect from an image,
 * then returns the saved result to the calling activity. onCreate builds every view by hand in
 * absolute coordinates and reads the "source" extra. A file URI is decoded directly; any other
 * string is downloaded through GetImageAsync, which hands the bitmap to onServerImageReady. Both
 * paths then split the same way: an image narrower than checkRatioValid allows is saved whole at
 * once. A wider one is shown at a fixed height, with a draggable window whose position lives in
 * leftHover's width and is spread to the other overlay views by updateOtherView. Tapping done runs
 * StoreBitmapAsync, which crops splashBitmap, writes a PNG under external storage and finishes
 * with RESULT_OK and the file's URI in the "data" extra.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.UriUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Random;

/**
 * An Activity laid out as a dialog over a dimmed screen. Its state lives in the overlay views'
 * layout params and in the splashBitmap field.
 */
public class SplashCropComponent extends Activity {
    /**
     * Distance from the window's left edge to the finger at ACTION_DOWN. Subtracting it on later
     * events keeps the window at the same offset under the finger instead of snapping its left
     * edge to the touch point.
     */
    float touchedX;
    /**
     * The dimmed full-screen root; a tap on it outside the dialog closes the screen with no
     * result.
     */
    AbsoluteLayout viewRoot;
    /**
     * The dialog card. Its height set here is provisional and is recomputed at the end of
     * onCreate, once the done label has a position.
     */
    private AbsoluteLayout componentDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluex);

        viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));
        viewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Initialised first because every size and position below is read from ScreenController.
        ScreenController.init(this);

        componentDialog = new AbsoluteLayout(this);
        viewRoot.addView(componentDialog);
        componentDialog.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(676);
        // The card's width is a fixed fraction of its height, so a 676 px height gives 663 px. It
        // is centred from its layout params because it has not been laid out yet.
        componentDialog.getLayoutParams().width = (int) (componentDialog.getLayoutParams().height * 0.9807692307692307);
        componentDialog.setX((ScreenController.screenWidth / 2) - (componentDialog.getLayoutParams().width / 2));
        componentDialog.setY((ScreenController.screenHeight / 2) - (componentDialog.getLayoutParams().height / 2));
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);

        TextView pageName = new TextView(this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText("ویرایش تصویر");
        pageName.setTypeface(LoadFonts.sansRegMain);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * ScreenController.heightRatio);
        componentDialog.addView(pageName);
        // Measured with unspecified specs so getMeasuredHeight is already known and the divider
        // below can be placed before any layout pass.
        pageName.measure(0, 0);
        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width - (int) (ScreenController.getFullHeightInRelation(39) * 2);
        pageName.setX((componentDialog.getLayoutParams().width / 2) - (pageName.getLayoutParams().width / 2));
        pageName.setY(ScreenController.getFullHeightInRelation(40));

        RelativeLayout header1line1 = new RelativeLayout(this);
        header1line1.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line1);
        header1line1.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line1.setX(0);
        header1line1.setY(pageName.getY() + pageName.getMeasuredHeight() + ScreenController.getFullHeightInRelation(40));

        TextView noticText = new TextView(this);
        noticText.setTextColor(Color.parseColor("#525b62"));
        noticText.setGravity(Gravity.RIGHT);
        noticText.setText("ناحیه مورد نظر را انتخاب کنید");
        noticText.setTypeface(LoadFonts.sansRegMain);
        noticText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);
        componentDialog.addView(noticText);
        noticText.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - (ScreenController.getFullHeightInRelation(39) * 2));
        // Measured with an AT_MOST width so the wrapped text height is known and cropImage can be
        // placed just below it.
        noticText.measure(View.MeasureSpec.makeMeasureSpec(noticText.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        noticText.setX((componentDialog.getLayoutParams().width / 2) - (noticText.getLayoutParams().width / 2));
        noticText.setY(header1line1.getY() + ScreenController.getFullHeightInRelation(50));

        // Placeholder for the loaded image. Its height stays fixed and its width is later replaced
        // to match the image's aspect, so everything placed below it depends only on the height.
        cropImage = new ImageView(this);
        cropImage.setImageResource(R.drawable.splash_pic_type);
        componentDialog.addView(cropImage);
        cropImage.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(270);
        cropImage.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(80);
        cropImage.setX((componentDialog.getLayoutParams().width / 2) - (cropImage.getLayoutParams().width / 2));
        cropImage.setY(noticText.getY() + noticText.getMeasuredHeight() + ScreenController.getFullHeightInRelation(33));
        cropImage.setVisibility(View.GONE);
        // The crop window keeps a 720:1280 aspect at the image's shown height; a height of 270
        // gives 270 * 720 / 1280 = 151 after integer division.
        activeWidth = (cropImage.getLayoutParams().height * 720) / 1280;

        // The overlay views are added after cropImage so they draw over it, in order from dim left
        // strip to dim right strip. totalPane is added last so it lies on top and receives the
        // touches.
        leftHover = new AbsoluteLayout(this);
        leftHover.setBackgroundColor(Color.parseColor("#80344036"));
        componentDialog.addView(leftHover);
        leftHover.getLayoutParams().height = cropImage.getLayoutParams().height;
        leftHover.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(80);
        leftHover.setX(cropImage.getX());
        leftHover.setY(cropImage.getY());

        leftLine = new AbsoluteLayout(this);
        leftLine.setBackgroundColor(Color.parseColor("#fefeff"));
        componentDialog.addView(leftLine);
        leftLine.getLayoutParams().height = cropImage.getLayoutParams().height;
        leftLine.getLayoutParams().width = 1;
        leftLine.setX(leftHover.getX() + leftHover.getLayoutParams().width);
        leftLine.setY(cropImage.getY());

        middlePane = new AbsoluteLayout(this);
        componentDialog.addView(middlePane);
        middlePane.getLayoutParams().height = cropImage.getLayoutParams().height;
        middlePane.getLayoutParams().width = activeWidth;
        middlePane.setX(leftLine.getX() + leftLine.getLayoutParams().width);
        middlePane.setY(cropImage.getY());

        rightLine = new AbsoluteLayout(this);
        rightLine.setBackgroundColor(Color.parseColor("#fefeff"));
        componentDialog.addView(rightLine);
        rightLine.getLayoutParams().height = cropImage.getLayoutParams().height;
        rightLine.getLayoutParams().width = 1;
        rightLine.setX(leftLine.getX() + activeWidth);
        rightLine.setY(cropImage.getY());

        rightHover = new AbsoluteLayout(this);
        rightHover.setBackgroundColor(Color.parseColor("#80344036"));
        componentDialog.addView(rightHover);
        rightHover.getLayoutParams().height = cropImage.getLayoutParams().height;
        rightHover.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(80);
        // Starting positions here are provisional; updateEditView and updateOtherView recompute
        // them once the image size is known.
        rightHover.setX(cropImage.getX());
        rightHover.setY(cropImage.getY());

        leftCircle = new ImageView(this);
        leftCircle.setImageResource(R.drawable.rich_crop_circle);
        componentDialog.addView(leftCircle);
        leftCircle.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(15);
        leftCircle.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(15);
        leftCircle.setX(leftLine.getX() - (leftCircle.getLayoutParams().width / 2));
        leftCircle.setY((cropImage.getY() + (cropImage.getLayoutParams().height / 2)) - (leftCircle.getLayoutParams().height / 2));

        rightCircle = new ImageView(this);
        rightCircle.setImageResource(R.drawable.rich_crop_circle);
        componentDialog.addView(rightCircle);
        rightCircle.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(15);
        rightCircle.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(15);
        rightCircle.setX(rightLine.getX() - (rightCircle.getLayoutParams().width / 2));
        rightCircle.setY((cropImage.getY() + (cropImage.getLayoutParams().height / 2)) - (rightCircle.getLayoutParams().height / 2));

        // Transparent layer spanning the whole image that receives the drag. updateEditView aligns
        // it with the image, so a touch's x is an offset from the image's left edge.
        totalPane = new AbsoluteLayout(this);
        componentDialog.addView(totalPane);
        totalPane.getLayoutParams().height = cropImage.getLayoutParams().height;
        totalPane.getLayoutParams().width = activeWidth;
        totalPane.setX(0);
        totalPane.setY(cropImage.getY());
        // Everything over the image stays hidden until an image of an accepted ratio is shown.
        leftHover.setVisibility(View.GONE);
        leftLine.setVisibility(View.GONE);
        rightLine.setVisibility(View.GONE);
        rightHover.setVisibility(View.GONE);
        leftCircle.setVisibility(View.GONE);
        rightCircle.setVisibility(View.GONE);
        middlePane.setVisibility(View.GONE);
        totalPane.setVisibility(View.GONE);

        totalPane.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A drag starts only inside the window, from its left line to just past
                        // its right line. Returning false elsewhere makes the view skip the rest
                        // of that gesture.
                        if (x >= leftHover.getLayoutParams().width && x <= leftHover.getLayoutParams().width + activeWidth + 2) {
                            touchedX = x - leftHover.getLayoutParams().width;
                            return true;
                        } else {
                            return false;
                        }
                    case MotionEvent.ACTION_MOVE:
                        // New left edge of the window, clamped between 0 and the image width minus
                        // activeWidth minus 1. For a 480-wide image and activeWidth 151, a value
                        // of 400 fails 400 + 151 + 2 < 480 and gives 480 - 151 - 1 = 328.
                        x = (int) (x - touchedX);

                        if (x > 0 && ((x + activeWidth + 2) < cropImage.getLayoutParams().width)) {
                            leftHover.getLayoutParams().width = x;
                        } else if (x <= 0) {
                            leftHover.getLayoutParams().width = 0;
                        } else {
                            leftHover.getLayoutParams().width = cropImage.getLayoutParams().width - activeWidth - 1;
                        }
                        updateOtherView();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // The release applies the same clamp as a move, so the window ends where
                        // the finger is lifted, within the same bounds.
                        x = (int) (x - touchedX);

                        if (x > 0 && ((x + activeWidth + 2) < cropImage.getLayoutParams().width)) {
                            leftHover.getLayoutParams().width = x;
                        } else if (x <= 0) {
                            leftHover.getLayoutParams().width = 0;
                        } else {
                            leftHover.getLayoutParams().width = cropImage.getLayoutParams().width - activeWidth - 1;
                        }
                        updateOtherView();
                        return true;
                }
                // Other actions, such as a cancel, are consumed without moving the window.
                return true;
            }
        });

        // Shown centred over the image area while an image is loading or being saved.
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.VISIBLE);
        componentDialog.addView(progressBar);
        progressBar.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(50);
        progressBar.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(50);
        progressBar.setX((componentDialog.getLayoutParams().width / 2) - (progressBar.getLayoutParams().width / 2));
        progressBar.setY((cropImage.getY() + (cropImage.getLayoutParams().height / 2)) - (progressBar.getLayoutParams().height / 2));

        try {

            // The "source" extra is either a file URI or, for any other string, a URL that
            // GetImageAsync downloads.
            String s = getIntent().getExtras().getString("source");

            // Only strings starting with "file" are read locally; java.net.URI turns them into a
            // path.
            if (s.startsWith("file")) {
                progressBar.setVisibility(View.GONE);
                cropImage.setVisibility(View.VISIBLE);
                File f1 = new File(new URI(s));
                String path = f1.getAbsolutePath();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // outWidth and outHeight are filled in by the decode and are used below to size
                // the view.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                splashBitmap = BitmapFactory.decodeFile(path, options);
                // A missing or undecodable file closes the screen without a result.
                if (splashBitmap == null) {
                    finish();
                    return;
                }
                // An image narrower than the minimum ratio is saved whole. The crop UI is hidden
                // again, StoreBitmapAsync(false) ignores the offsets it is given, and the screen
                // returns the file right away.
                if (!checkRatioValid()) {

                    progressBar.setVisibility(View.VISIBLE);
                    leftHover.setVisibility(View.GONE);
                    leftLine.setVisibility(View.GONE);
                    rightLine.setVisibility(View.GONE);
                    rightHover.setVisibility(View.GONE);
                    leftCircle.setVisibility(View.GONE);
                    rightCircle.setVisibility(View.GONE);
                    middlePane.setVisibility(View.GONE);
                    totalPane.setVisibility(View.GONE);
                    cropImage.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    new StoreBitmapAsync(false).execute(new Integer[]{leftHover.getLayoutParams().width, cropImage.getLayoutParams().width});
                } else {
                    // Width follows the image's aspect at the fixed height, so a 1920x1080 file
                    // shown 270 high gets 270 * 1920 / 1080 = 480. The view is then recentred in
                    // the card.
                    cropImage.getLayoutParams().width = (cropImage.getLayoutParams().height * options.outWidth) / options.outHeight;
                    cropImage.setX((componentDialog.getLayoutParams().width / 2) - (cropImage.getLayoutParams().width / 2));
                    // Glide fills the view from the same path, while splashBitmap keeps the
                    // full-size decode that is used for saving.
                    Glide.with(this).load(UriUtils.getUriFromStorage(path)).into(cropImage);
                    updateEditView();
                }
            } else {
                // Any non-file source is downloaded off the main thread, and onServerImageReady
                // continues once the download finishes.
                progressBar.setVisibility(View.VISIBLE);
                new GetImageAsync().execute(s);
            }
        } catch (URISyntaxException e) {
            // A malformed file URI is only logged; the dialog stays open showing the placeholder
            // image.
            e.printStackTrace();
        }

        RelativeLayout header1line2 = new RelativeLayout(this);
        header1line2.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line2);
        header1line2.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line2.setX(0);
        // Placed from cropImage's fixed height, so the footer does not move when the image width
        // changes.
        header1line2.setY(cropImage.getY() + cropImage.getLayoutParams().height + ScreenController.getFullHeightInRelation(50));

        TextView done = new TextView(this);
        done.setTextColor(Color.parseColor("#2772b3"));
        done.setGravity(Gravity.RIGHT);
        done.setText("اعمال");
        done.setTypeface(LoadFonts.sansMed);
        done.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        componentDialog.addView(done);
        done.measure(0, 0);
        // The done and cancel labels sit at fixed offsets from the card's left edge, with cancel
        // to the right of done.
        done.setX(ScreenController.getFullHeightInRelation(51));
        done.setY(header1line2.getY() + ScreenController.getFullHeightInRelation(50));

        TextView cancel = new TextView(this);
        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("انصراف");
        cancel.setTypeface(LoadFonts.sansMed);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        componentDialog.addView(cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cancel.setX(ScreenController.getFullHeightInRelation(167));
        cancel.setY(done.getY());

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done does nothing until a bitmap has been loaded; StoreBitmapAsync also sets
                // splashBitmap to null after saving.
                if (splashBitmap != null) {
                    leftHover.setVisibility(View.GONE);
                    leftLine.setVisibility(View.GONE);
                    rightLine.setVisibility(View.GONE);
                    rightHover.setVisibility(View.GONE);
                    leftCircle.setVisibility(View.GONE);
                    rightCircle.setVisibility(View.GONE);
                    middlePane.setVisibility(View.GONE);
                    totalPane.setVisibility(View.GONE);
                    cropImage.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    // Passes the window's left offset and the shown image width in view pixels;
                    // StoreBitmapAsync scales them to bitmap pixels.
                    new StoreBitmapAsync(true).execute(new Integer[]{leftHover.getLayoutParams().width, cropImage.getLayoutParams().width});
                }
            }
        });

        // Now that all content has a position, the card is resized to end 60 units below the done
        // label and then recentred vertically.
        componentDialog.getLayoutParams().height = (int) (done.getY() + done.getMeasuredHeight() + (int) ScreenController.getFullHeightInRelation(60));
        componentDialog.setY((ScreenController.screenHeight / 2) - (componentDialog.getLayoutParams().height / 2));

        // An empty listener makes the card consume taps, so they do not fall through to viewRoot
        // and close the screen.
        componentDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Writes splashBitmap to the given path as PNG, replacing any file already there. Failures are
     * only logged, and the stream is closed whenever it was opened.
     */
    public void storeBitmap(String destinationFile) {

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(destinationFile);
            // PNG is a lossless format, the compression factor (100) is ignored
            splashBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The crop overlay. leftHover's layout width is the single source of the window position, and
     * updateOtherView derives the other views from it.
     */
    private AbsoluteLayout leftHover, middlePane, rightHover, totalPane;
    private AbsoluteLayout leftLine, rightLine;
    private ImageView leftCircle, rightCircle;
    private ProgressBar progressBar;
    /**
     * Width of the crop window in view pixels, set once in onCreate.
     */
    private int activeWidth;
    private ImageView cropImage;
    /**
     * The full-resolution image to be saved. Inside StoreBitmapAsync it is replaced by the cropped
     * copy, then recycled and set to null.
     */
    Bitmap splashBitmap;

    /**
     * Called once an accepted image is shown. It aligns leftHover and totalPane with the image's
     * left edge and centres the window, e.g. 480 / 2 - 151 / 2 = 240 - 75 = 165.
     */
    public void updateEditView() {
        leftHover.setVisibility(View.VISIBLE);
        leftLine.setVisibility(View.VISIBLE);
        rightLine.setVisibility(View.VISIBLE);
        rightHover.setVisibility(View.VISIBLE);
        leftCircle.setVisibility(View.VISIBLE);
        rightCircle.setVisibility(View.VISIBLE);
        middlePane.setVisibility(View.VISIBLE);
        totalPane.setVisibility(View.VISIBLE);

        leftHover.setX(cropImage.getX());
        totalPane.setX(cropImage.getX());
        leftHover.getLayoutParams().width = (cropImage.getLayoutParams().width / 2) - (activeWidth / 2);
        updateOtherView();
    }

    /**
     * True when width/height is at least MIN_RATIO: 1080x1920 gives 0.5625 and is rejected, while
     * 720x1080 gives about 0.667 and passes. Because MIN_RATIO exceeds the window's 720/1280 =
     * 0.5625, an accepted image is shown wider than activeWidth, which leaves room to slide.
     */
    public boolean checkRatioValid() {

        double MIN_RATIO = 0.6328125;
        double currentRatio = ((double) splashBitmap.getWidth() / (double) splashBitmap.getHeight());
        return !(currentRatio < MIN_RATIO);
    }

    /**
     * Lays out the overlay from leftHover alone: the left line sits at its right edge, and the
     * right line sits activeWidth further on. rightHover takes what remains after both 1px lines,
     * so width 480, left 165 and activeWidth 151 give 480 - 165 - 2 - 151 = 162.
     */
    public void updateOtherView() {
        leftLine.setX(leftHover.getX() + leftHover.getLayoutParams().width);
        rightLine.setX(leftLine.getX() + activeWidth);
        rightHover.getLayoutParams().width = (cropImage.getLayoutParams().width - leftHover.getLayoutParams().width - 2) - activeWidth;
        rightHover.setX(rightLine.getX() + rightLine.getLayoutParams().width);
        leftCircle.setX(leftLine.getX() - (leftCircle.getLayoutParams().width / 2));
        leftCircle.setY((cropImage.getY() + (cropImage.getLayoutParams().height / 2)) - (leftCircle.getLayoutParams().height / 2));
        rightCircle.setX(rightLine.getX() - (rightCircle.getLayoutParams().width / 2));
        rightCircle.setY((cropImage.getY() + (cropImage.getLayoutParams().height / 2)) - (rightCircle.getLayoutParams().height / 2));
        middlePane.setX(leftLine.getX() + leftLine.getLayoutParams().width);
        totalPane.getLayoutParams().width = cropImage.getLayoutParams().width;
        // At the far right the clamp leaves a left width of 328, so rightHover computes to 480 -
        // 328 - 2 - 151 = -1 and is held at 0.
        if (rightHover.getLayoutParams().width < 0) {
            rightHover.getLayoutParams().width = 0;
        }
        // setX moves views directly, but changed layout widths only take effect once the params
        // are reapplied, so the three resized views are pushed back to the card.
        componentDialog.updateViewLayout(middlePane, middlePane.getLayoutParams());
        componentDialog.updateViewLayout(leftHover, leftHover.getLayoutParams());
        componentDialog.updateViewLayout(rightHover, rightHover.getLayoutParams());
    }

    /**
     * Receives the downloaded bitmap on the main thread. Null means the download or decode failed;
     * a toast is shown and the screen closes with no result. Otherwise it follows the same ratio
     * split as the file branch of onCreate, but sizes the view from the bitmap itself.
     */
    public void onServerImageReady(Bitmap result) {

        if (result == null) {
            Toast.makeText(SplashCropComponent.this, "خطا در برقراری ارتباط", Toast.LENGTH_LONG).show();
            SplashCropComponent.this.finish();
        } else {
            splashBitmap = result;
            if (!checkRatioValid()) {
                progressBar.setVisibility(View.VISIBLE);
                leftHover.setVisibility(View.GONE);
                leftLine.setVisibility(View.GONE);
                rightLine.setVisibility(View.GONE);
                rightHover.setVisibility(View.GONE);
                leftCircle.setVisibility(View.GONE);
                rightCircle.setVisibility(View.GONE);
                middlePane.setVisibility(View.GONE);
                totalPane.setVisibility(View.GONE);
                cropImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                new StoreBitmapAsync(false).execute(new Integer[]{leftHover.getLayoutParams().width, cropImage.getLayoutParams().width});
            } else {
                progressBar.setVisibility(View.GONE);
                cropImage.setVisibility(View.VISIBLE);
                cropImage.setImageBitmap(result);
                cropImage.getLayoutParams().width = (cropImage.getLayoutParams().height * result.getWidth()) / result.getHeight();
                cropImage.setX((componentDialog.getLayoutParams().width / 2) - (cropImage.getLayoutParams().width / 2));
                updateEditView();
            }
        }
    }

    /**
     * Downloads the source on a background thread; any exception, including an unparseable URL,
     * becomes a null result.
     */
    class GetImageAsync extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                // try-with-resources closes the stream even when decoding throws.
                try (InputStream inputStream = url.openConnection().getInputStream()) {
                    return BitmapFactory.decodeStream(inputStream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // onPostExecute runs on the main thread, so the views can be changed from here.
            onServerImageReady(bitmap);
        }
    }

    /**
     * Names are not checked against existing files in the folder.
     */
    private String getADestination() {
        return random() + ".0";
    }

    /**
     * Each call builds a SecureRandom and draws 10 characters from the 36 in the set, giving 36^10
     * possible names.
     */
    public static String random() {
        Random generator = new SecureRandom();
        char[] result = new char[10];
        char[] CHARSET_AZ_09 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        for (int i = 0; i < result.length; i++) {
            // picks a random index out of character set > random character
            int randomCharIndex = generator.nextInt(CHARSET_AZ_09.length);
            result[i] = CHARSET_AZ_09[randomCharIndex];
        }
        return new String(result);
    }

    class StoreBitmapAsync extends AsyncTask<Integer, Void, String> {

        /**
         * False when checkRatioValid rejected the image; in that case the Integer arguments are
         * ignored and the bitmap is saved uncropped.
         */
        boolean shouldChangeRatio;

        StoreBitmapAsync(boolean b) {
            shouldChangeRatio = b;
        }

        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work completes.
         */
        String destinationFile;

        @Override
        protected String doInBackground(Integer... integers) {

            if (splashBitmap != null) {
                if (shouldChangeRatio) {
                    // A slice with the window's 720:1280 aspect at full height, so a 1920x1080
                    // bitmap gives 1080 * 720 / 1280 = 607 wide.
                    int width = (splashBitmap.getHeight() * 720) / 1280;
                    int height = splashBitmap.getHeight();
                    // Maps the view offset to bitmap pixels, and the +1 skips the 1px left line.
                    // For example, with a 1920x1080 bitmap shown 960 wide and a leftHover of 100,
                    // x = 101 * 1920 / 960 = 202. Bitmap.createBitmap needs x + width to stay
                    // within the source width. The view sizes are rounded, so at the far right x
                    // can run a few pixels over, and it is pulled back to end at the right edge.
                    int x = Math.min(((integers[0] + 1) * splashBitmap.getWidth()) / integers[1], splashBitmap.getWidth() - width);
                    // The window only slides horizontally, so the slice starts at the top and
                    // keeps the full height.
                    int y = 0;
                    splashBitmap = Bitmap.createBitmap(splashBitmap, x, y, width, height);
                }
                // Files go to a fixed folder under external storage; mkdirs creates it when it is
                // missing, and its result is not checked.
                String theFilePreviousDirectory = Environment.getExternalStorageDirectory() + "/Appche/tempImages/";
                File theFilePreviousFolder = new File(theFilePreviousDirectory);
                theFilePreviousFolder.mkdirs();
                destinationFile = theFilePreviousDirectory + getADestination();
                storeBitmap(destinationFile);

                // Recycled once written, which is why done does nothing afterwards.
                if (splashBitmap != null) {
                    splashBitmap.recycle();
                    splashBitmap = null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The string passed in is always null, so the path comes from the destinationFile
            // field instead. The caller gets the file's URI as a string in the "data" extra.
            super.onPostExecute(s);
            Intent outPutData = new Intent();
            outPutData.putExtra("data", UriUtils.getUriFromStorage(destinationFile).toString());
            setResult(Activity.RESULT_OK, outPutData);
            finish();
        }
    }
}
