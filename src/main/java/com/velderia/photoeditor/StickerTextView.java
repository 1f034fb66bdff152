package com.velderia.photoeditor;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text sticker: shows the text typed in the editor's text dialog, in the colour picked there.
 */
public class StickerTextView extends StickerView {

    public StickerTextView(Context context) {
        super(context, new TextView(context));
        ((TextView) mainView).setGravity(Gravity.CENTER);
        ((TextView) mainView).setTextSize(24);
    }

    public void setText(String text) {
        ((TextView) mainView).setText(text);
    }

    public void setTextColor(int color) {
        ((TextView) mainView).setTextColor(color);
    }
}
