/* Stand-in for the device's MediaStore.Images.Media.getBitmap: Robolectric's own answers a blank
 * 100x100 bitmap without reading the Uri, so this one decodes the Uri's content for real. Switched
 * on for every run in src/test/resources/robolectric.properties. */
package com.velderia.photoeditor.shadows;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        try (InputStream input = cr.openInputStream(url)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}
