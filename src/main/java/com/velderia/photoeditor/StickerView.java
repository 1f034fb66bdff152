package com.velderia.photoeditor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A sticker laid over the editor's canvas: its content framed by a border, with a handle at the
 * top left that removes it and one at the bottom right that resizes it when dragged. Dragging the
 * body moves the sticker, and touching it shows the border and handles again.
 */
public abstract class StickerView extends FrameLayout {

    static final int HANDLE_SIZE = 40;
    static final int START_SIZE = 160;

    final View mainView;
    View border;
    ImageView removeHandle, resizeHandle;
    private float lastX, lastY;

    StickerView(Context context, View mainView) {
        super(context);
        this.mainView = mainView;
        setLayoutParams(new FrameLayout.LayoutParams(START_SIZE, START_SIZE));

        border = new View(context);
        GradientDrawable frameLine = new GradientDrawable();
        frameLine.setStroke(2, Color.WHITE);
        border.setBackground(frameLine);
        addView(mainView, insideHandles());
        addView(border, insideHandles());

        removeHandle = handle(context, Color.RED, Gravity.TOP | Gravity.LEFT);
        removeHandle.setOnClickListener(new RemoveClickListener());
        resizeHandle = handle(context, Color.BLUE, Gravity.BOTTOM | Gravity.RIGHT);
        resizeHandle.setOnTouchListener(new ResizeTouchListener());
    }

    private LayoutParams insideHandles() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(HANDLE_SIZE / 2, HANDLE_SIZE / 2, HANDLE_SIZE / 2, HANDLE_SIZE / 2);
        return params;
    }

    private ImageView handle(Context context, int color, int gravity) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        dot.setStroke(2, Color.WHITE);
        ImageView handle = new ImageView(context);
        handle.setImageDrawable(dot);
        addView(handle, new LayoutParams(HANDLE_SIZE, HANDLE_SIZE, gravity));
        return handle;
    }

    /**
     * Hides or shows the border and both handles. The editor hides them before it captures the
     * frame, so they are not saved with the picture.
     */
    public void setControlItemsHidden(boolean hidden) {
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        border.setVisibility(visibility);
        removeHandle.setVisibility(visibility);
        resizeHandle.setVisibility(visibility);
    }

    /**
     * Raw coordinates are used, because the view itself moves under the finger.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            setControlItemsHidden(false);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setX(getX() + event.getRawX() - lastX);
            setY(getY() + event.getRawY() - lastY);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    class ResizeTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Never smaller than the two handles side by side, so both stay reachable.
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = Math.max(2 * HANDLE_SIZE, params.width + (int) (event.getRawX() - lastX));
                params.height = Math.max(2 * HANDLE_SIZE, params.height + (int) (event.getRawY() - lastY));
                setLayoutParams(params);
            }
            lastX = event.getRawX();
            lastY = event.getRawY();
            return true;
        }
    }

    class RemoveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            ((ViewGroup) getParent()).removeView(StickerView.this);
        }
    }
}
