/*
 * Holds a bitmap and a string in static fields shared across the process.
 */
package com.velderia.photoeditor;

import android.graphics.Bitmap;

class Glob {

    public  static Bitmap bmp;
    public static String root;
}
