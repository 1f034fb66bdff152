/*
 * Starts whichever activity the manifest's launch intent names, instead of naming HomeActivity
 * directly. It then clicks its pickPhoto view, checks the gallery pick intent and feeds a result
 * back through the shadow activity. A picked PNG must reach the editor as the same URI string and
 * show there at full size, while a cancelled pick must start nothing.
 */
package com.velderia.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start: the manifest's launcher activity picks a photo and opens it in the editor.
 * The README's start command runs pickedPhotoOpensEditor.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    static Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.velderia.photoeditor");
        // Loads the launcher class by name so the test follows the manifest; asSubclass throws if
        // that class is not an Activity.
        Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(start, launcher).setup().get();
    }

    static Intent pick(Activity home, int resultCode, Intent data) {
        home.findViewById(R.id.pickPhoto).performClick();
        ShadowActivity shadow = shadowOf(home);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // receiveResult delivers the result to onActivityResult under the request code the pick
        // was started with.
        shadow.receiveResult(pick, resultCode, data);
        // Returns null when the result started nothing, which the cancel test relies on.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void pickedPhotoOpensEditor() throws Exception {
        Uri photo = Photos.solid(40, 30, Color.GREEN);
        Intent editor = pick(launch(), Activity.RESULT_OK, new Intent().setData(photo));

        assertEquals(EffectsApplicationPage.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.toString(), editor.getStringExtra("imageUri"));
        EffectsApplicationPage page = Robolectric.buildActivity(EffectsApplicationPage.class, editor).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.effectsApplicationMainImageView)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        // (20, 15) is the centre of the 40 by 30 photo.
        assertEquals(Color.GREEN, shown.getPixel(20, 15));
    }

    @Test
    public void cancelledPickOpensNothing() throws Exception {
        assertNull(pick(launch(), Activity.RESULT_CANCELED, null));
    }
}
