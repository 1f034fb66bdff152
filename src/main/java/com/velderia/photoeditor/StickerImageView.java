package com.velderia.photoeditor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An image sticker: shows one of the obj_ drawables inside the sticker frame.
 */
public class StickerImageView extends StickerView {

    public StickerImageView(Context context) {
        super(context, new ImageView(context));
    }

    public void setImageDrawable(Drawable drawable) {
        ((ImageView) mainView).setImageDrawable(drawable);
    }
}
