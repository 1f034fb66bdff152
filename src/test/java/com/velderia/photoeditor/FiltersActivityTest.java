package com.velderia.photoeditor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FiltersActivityTest {

    Uri photo;

    @Before
    public void setUp() throws Exception {
        // Background tasks run at once on the calling thread, so each test sees their result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        photo = Photos.solid(64, 48, Color.RED);
    }

    FiltersActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FiltersActivity.class)
                .putExtra("imageUri", photo.toString());
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return filters;
    }

    @Test
    public void opensWithThePhotoInFilterImage() {
        FiltersActivity filters = open();
        Bitmap shown = ((GPUImageView) filters.findViewById(R.id.filterImage)).getGPUImage().getBitmapWithFilterApplied();
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}
