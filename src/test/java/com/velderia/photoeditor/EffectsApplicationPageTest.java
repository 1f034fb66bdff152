/*
 * Covers the editor's opening, its back navigation and its ad counter, each on a newly built page
 * over a 101 by 60 blue photo. ads_count is static and would carry over between tests, so setUp
 * sets it to zero before each one.
 */
package com.velderia.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectsApplicationPageTest {

    Uri photo;

    @Before
    public void setUp() throws Exception {
        EffectsApplicationPage.ads_count = 0;
        photo = Photos.solid(101, 60, Color.BLUE);
    }

    EffectsApplicationPage open(boolean scale) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EffectsApplicationPage.class)
                .putExtra("imageUri", photo.toString()).putExtra("scale", scale);
        return Robolectric.buildActivity(EffectsApplicationPage.class, intent).setup().get();
    }

    @Test
    public void showsPhotoAndHalvesItWhenScaled() {
        Bitmap full = ((BitmapDrawable) open(false).imageView.getDrawable()).getBitmap();
        assertEquals(101, full.getWidth());
        assertEquals(60, full.getHeight());
        Bitmap half = ((BitmapDrawable) open(true).imageView.getDrawable()).getBitmap();
        // Both sides are halved and the fraction dropped, so the odd width 101 becomes 50 and the
        // height 60 becomes 30.
        assertEquals(50, half.getWidth());
        assertEquals(30, half.getHeight());
    }

    @Test
    public void backFinishesAndGoesHome() {
        EffectsApplicationPage page = open(false);
        page.onBackPressed();
        // Back both finishes the editor and starts HomeActivity by name.
        assertTrue(page.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** No ad ever loads here, so the count climbs to 11 and falls back to 3. */
    @Test
    public void adsCountWrapsAtElevenWhileNoAdLoads() {
        EffectsApplicationPage page = open(false);
        for (int call = 1; call <= 10; call++) {
            page.ads_display();
            // Each of the first ten calls raises the static count by exactly one.
            assertEquals(call, EffectsApplicationPage.ads_count);
        }
        page.ads_display();
        assertEquals(3, EffectsApplicationPage.ads_count);
    }
}
