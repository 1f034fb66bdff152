/* Stand-in for the GPU behind GPUImage, which Robolectric does not have: the OpenGL ES 2 check
 * answers yes, and the renderer hands back an unfiltered copy of the picture. Switched on for
 * every run in src/test/resources/robolectric.properties. */
package com.velderia.photoeditor.shadows;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GPUImage.class)
public class ShadowGPUImage {

    @Implementation
    protected boolean supportsOpenGLES2(Context context) {
        return true;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig(), true);
    }
}
