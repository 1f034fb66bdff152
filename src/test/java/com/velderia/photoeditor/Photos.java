/*
 * Fills a bitmap with one colour, writes it losslessly as PNG to a new temp file in external
 * storage and returns its file URI, which tests pass as the imageUri extra.
 */
package com.velderia.photoeditor;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes test photos as PNG files, as a gallery would hold them. */
final class Photos {

    static Uri solid(int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("photo", ".png", Environment.getExternalStorageDirectory());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
