/*
 * Drives the filters screen under Robolectric with background tasks run inline. Each button click
 * is followed by a second of looper time so the panel's slide can finish. The test then reads the
 * GPUImageView's current filter, the seek bar and the panel's vertical offset, and reads filter
 * parameters through reflection on their field names. Apply is checked end to end: the picture is
 * written as PNG under photoblender_temp_files and reopened in the editor.
 */
package com.velderia.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;
import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The filters screen, through its own buttons, seek bar and Apply. */
@RunWith(RobolectricTestRunner.class)
public class FiltersActivityTest {

    FiltersActivity filters;
    GPUImageView image;
    View panel;
    SeekBar seekBar;

    @Before
    public void setUp() throws Exception {
        // Background tasks run at once on the calling thread, so each test sees their result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FiltersActivity.class)
                .putExtra("imageUri", Photos.solid(64, 48, Color.RED).toString());
        filters = Robolectric.buildActivity(FiltersActivity.class, intent).setup().get();
        image = filters.findViewById(R.id.filterImage);
        panel = filters.findViewById(R.id.filterSeekBarLayout);
        seekBar = filters.findViewById(R.id.filterBar);
        // Runs the work posted while the screen was created, so the photo is shown before the
        // first test reads it.
        ShadowLooper.idleMainLooper();
    }

    void click(int id) {
        filters.findViewById(id).performClick();
        // Advancing the looper by one second lets the panel's slide reach its end position before
        // any offset is read.
        shadowOf(filters.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static float value(GPUImageFilter filter, String field) {
        // Reads a private field by its name in the GPUImage library and widens whatever Number
        // type it holds to float.
        Object value = ReflectionHelpers.getField(filter, field);
        return ((Number) value).floatValue();
    }

    @Test
    public void opensWithThePhotoInFilterImage() {
        // Renders through the current filter chain; the red photo must come out red at the centre.
        Bitmap shown = image.getGPUImage().getBitmapWithFilterApplied();
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void plainFiltersSlideThePanelAway() {
        int[] buttons = {R.id.sepia, R.id.colorInvert, R.id.grayScale, R.id.falseColor, R.id.vignette, R.id.amatorka};
        Class<?>[] kinds = {GPUImageSepiaFilter.class, GPUImageColorInvertFilter.class, GPUImageGrayscaleFilter.class,
                GPUImageFalseColorFilter.class, GPUImageVignetteFilter.class, GPUImageLookupFilter.class};
        for (int i = 0; i < buttons.length; i++) {
            // Box blur uses the slider, so clicking it first brings the panel back to offset 0.
            // Each plain filter must then slide the panel down by exactly its own height.
            click(R.id.boxblur);
            assertEquals(0f, panel.getTranslationY(), 0f);
            click(buttons[i]);
            // With a height of 0 the equality below would pass without any slide, so the panel
            // must have been laid out.
            assertTrue(panel.getHeight() > 0);
            assertEquals(panel.getHeight(), panel.getTranslationY(), 0f);
            assertEquals(kinds[i], image.getFilter().getClass());
        }
        // The amatorka button installs a lookup filter whose table is the lookup_amatorka
        // drawable.
        Bitmap lookup = ((GPUImageLookupFilter) image.getFilter()).getBitmap();
        assertTrue(lookup.sameAs(BitmapFactory.decodeResource(filters.getResources(), R.drawable.lookup_amatorka)));

        click(R.id.vignette);
        GPUImageVignetteFilter vignette = (GPUImageVignetteFilter) image.getFilter();
        assertEquals(new PointF(0.5f, 0.5f), ReflectionHelpers.getField(vignette, "mVignetteCenter"));
        assertEquals(0.4f, value(vignette, "mVignetteStart"), 0f);
        assertEquals(0.75f, value(vignette, "mVignetteEnd"), 0f);
    }

    /**
     * Run in turn on one screen, so each slider filter must also replace the seek listener of the
     * one before it.
     */
    @Test
    public void sliderFiltersShowThePanelAndFollowTheSeekBar() {
        int[] buttons = {R.id.boxblur, R.id.brighten, R.id.haze, R.id.hue, R.id.kuwahara, R.id.toon1};
        Class<?>[] kinds = {GPUImageBoxBlurFilter.class, GPUImageBrightnessFilter.class, GPUImageHazeFilter.class,
                GPUImageHueFilter.class, GPUImageKuwaharaFilter.class, GPUImageToonFilter.class};
        // Each row holds the seek bar's max, the progress it starts at and the progress the test
        // moves it to; moved holds the filter value expected at that progress, for example hue 90
        // at progress 90.
        int[][] maxStartMoved = {{100, 20, 45}, {50, 10, 30}, {200, 100, 150}, {250, 0, 90}, {25, 5, 7}, {25, 10, 15}};
        String[] fields = {"blurSize", "mBrightness", "mDistance", "mHue", "mRadius", "mQuantizationLevels"};
        float[] moved = {4f, 0.3f, 0.15f, 90f, 7f, 15f};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(View.VISIBLE, panel.getVisibility());
            assertEquals(0f, panel.getTranslationY(), 0f);
            assertEquals(maxStartMoved[i][0], seekBar.getMax());
            assertEquals(maxStartMoved[i][1], seekBar.getProgress());
            GPUImageFilter started = image.getFilter();
            assertEquals(kinds[i], started.getClass());

            // Moving the bar installs a new filter object of the same kind instead of changing the
            // old one, which is why identity is compared.
            seekBar.setProgress(maxStartMoved[i][2]);
            assertTrue(image.getFilter() != started);
            assertEquals(kinds[i], image.getFilter().getClass());
            assertEquals(moved[i], value(image.getFilter(), fields[i]), 1e-6f);
            // Haze takes the same value for its slope as for its distance.
            if (kinds[i] == GPUImageHazeFilter.class) {
                assertEquals(moved[i], value(image.getFilter(), "mSlope"), 1e-6f);
            }
        }
    }

    @Test
    public void tapOnImageSlidesTheVisiblePanelAway() {
        click(R.id.hue);
        // Tapping the image while the hue panel is showing slides the panel down by its height.
        click(R.id.filterImage);
        assertEquals(panel.getHeight(), panel.getTranslationY(), 0f);
    }

    Bitmap apply(Bitmap picture) {
        // Sets the picture straight on the view in place of the red photo, so the trim can be
        // checked on a chosen layout.
        image.setImage(picture);
        filters.findViewById(R.id.filterApply).performClick();
        // Runs what Apply posted to the main thread before the started activity is read.
        ShadowLooper.idleMainLooper();
        Intent editor = shadowOf(filters).getNextStartedActivity();
        assertEquals(EffectsApplicationPage.class.getName(), editor.getComponent().getClassName());
        Uri saved = Uri.parse(editor.getStringExtra("imageUri"));
        // The PNG is written into photoblender_temp_files directly under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "photoblender_temp_files").getPath(),
                new File(saved.getPath()).getParent());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        Bitmap shown = ((BitmapDrawable) Robolectric.buildActivity(EffectsApplicationPage.class, editor).setup().get()
                .imageView.getDrawable()).getBitmap();
        // The editor opened from that intent shows exactly the pixels that were saved.
        assertTrue(png.sameAs(shown));
        return png;
    }

    /**
     * Paints the inclusive rectangle from left to right and top to bottom red on black; passing
     * right below left paints nothing.
     */
    static Bitmap blackWith(int width, int height, int left, int top, int right, int bottom) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        for (int x = left; x <= right; x++) {
            for (int y = top; y <= bottom; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    /** The trim keeps exactly the pixels inside the outermost non-black rows and columns. */
    @Test
    public void applyTrimsTheBlackBorderAndOpensTheEditor() {
        // Red spans x 3 to 8 and y 2 to 6, so the crop starts at (3, 2) and measures 6 by 5.
        Bitmap bordered = blackWith(12, 10, 3, 2, 8, 6);
        assertTrue(apply(bordered).sameAs(Bitmap.createBitmap(bordered, 3, 2, 6, 5)));

        Bitmap oneRow = blackWith(12, 10, 2, 4, 9, 4);
        // A single red row at y 4, running from x 2 to 9, trims to 8 by 1.
        assertTrue(apply(oneRow).sameAs(Bitmap.createBitmap(oneRow, 2, 4, 8, 1)));

        Bitmap allBlack = blackWith(12, 10, 0, 0, -1, -1);
        // With no red at all nothing is trimmed, and the whole black picture is kept.
        assertTrue(apply(allBlack).sameAs(allBlack));
    }
}
