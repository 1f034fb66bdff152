/*
 * Drives the editor screen under Robolectric as a user would. Each test opens a fresh page over a
 * 100 by 60 solid blue photo, then clicks its buttons, dialog views and sticker handles. It then
 * checks the canvas children, the saved JPEG and the activities that were started. The helpers
 * pickSticker and textDialog reach the dialogs only through the editor's own buttons, so they need
 * setUp to have built the page first.
 */
package com.velderia.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The editor's jobs, each through its own listeners, from a photo opened as HomeActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {

    Uri photo;
    EffectsApplicationPage page;

    @Before
    public void setUp() throws Exception {
        // With a single colour, any pixel away from the stickers is predictable; the save test
        // samples the centre and expects blue.
        photo = Photos.solid(100, 60, Color.BLUE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EffectsApplicationPage.class)
                .putExtra("imageUri", photo.toString());
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before the first click.
        page = Robolectric.buildActivity(EffectsApplicationPage.class, intent).setup().get();
    }

    StickerImageView pickSticker(int position) {
        page.findViewById(R.id.effectbtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.EffectDialogGridView);
        // Checks the dialog the caller picks from: the grid offers 18 stickers, so valid positions
        // run from 0 to 17.
        assertEquals(18, grid.getAdapter().getCount());
        grid.performItemClick(null, position, position);
        // Idling the main looper runs any work the pick posted before the newest canvas child is
        // taken as the sticker.
        assertFalse(dialog.isShowing());
        ShadowLooper.idleMainLooper();
        // Takes the last child, on the assumption that each new sticker is appended to the canvas.
        return (StickerImageView) page.canvas.getChildAt(page.canvas.getChildCount() - 1);
    }

    Dialog textDialog(String text) {
        page.findViewById(R.id.textbtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textInputEditText)).setText(text);
        return dialog;
    }

    static void touch(View view, int action, float x, float y) {
        // Builds an event with down time, event time and meta state all 0 and sends it straight to
        // the view, so its raw coordinates equal x and y.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void assertNear(int expected, int actual) {
        // A tolerance of 24 per channel absorbs JPEG compression error in the saved and shared
        // pictures.
        assertEquals(Color.red(expected), Color.red(actual), 24);
        assertEquals(Color.green(expected), Color.green(actual), 24);
        assertEquals(Color.blue(expected), Color.blue(actual), 24);
    }

    @Test
    public void gridItemAddsItsSticker() {
        StickerImageView sticker = pickSticker(4);
        Bitmap shown = ((BitmapDrawable) ((ImageView) sticker.mainView).getDrawable()).getBitmap();
        // Grid positions count from 0 and drawable names from 1, so position 4 shows obj_5, just
        // as position 8 shows obj_9 below.
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(page.getResources(), R.drawable.obj_5)));
    }

    @Test
    public void twentyFirstImageStickerOnlyToasts() {
        // Calls selectSticker directly to reach the limit of 20 without opening the dialog each
        // time. The 21st sticker, picked through the grid, is refused with a toast and the count
        // stays at 20.
        for (int i = 0; i < 20; i++) {
            page.selectSticker(1);
        }
        pickSticker(2);
        assertEquals(20, page.canvas.getChildCount());
        assertEquals("Maximum number of stickers reached", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneAddsTextStickerInPickedColour() {
        Dialog dialog = textDialog("Hello");
        // The colour view's id spells out its ARGB value, and clicking it colours the input text
        // at once, which is checked before Done.
        dialog.findViewById(R.id.FF009900).performClick();
        EditText input = dialog.findViewById(R.id.textInputEditText);
        assertEquals(0xFF009900, input.getCurrentTextColor());
        dialog.findViewById(R.id.textInputDone).performClick();

        TextView shown = (TextView) ((StickerTextView) page.canvas.getChildAt(0)).mainView;
        assertEquals("Hello", shown.getText().toString());
        assertEquals(0xFF009900, shown.getCurrentTextColor());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void blankTextAndCancelAddNothing() {
        // Neither an empty text nor a single space adds a sticker, so whitespace alone counts as
        // blank; Cancel closes its dialog and adds nothing.
        textDialog("").findViewById(R.id.textInputDone).performClick();
        textDialog(" ").findViewById(R.id.textInputDone).performClick();
        Dialog cancelled = textDialog("Kept out");
        cancelled.findViewById(R.id.textInputCancel).performClick();
        assertEquals(0, page.canvas.getChildCount());
        assertFalse(cancelled.isShowing());
    }

    @Test
    public void stickerDragsResizesHidesAndRemoves() {
        StickerImageView sticker = pickSticker(0);
        // On a 160 by 160 sticker, (80, 80) lies between the two 40-pixel handles, so the touch
        // reaches the sticker body and sets lastX and lastY.
        touch(sticker, MotionEvent.ACTION_DOWN, 80, 80);
        // The raw move of (30, 15) shifts the sticker from (0, 0) to (30, 15), because
        // onTouchEvent adds the raw delta to getX and getY.
        touch(sticker, MotionEvent.ACTION_MOVE, 110, 95);
        assertEquals(30f, sticker.getX(), 0f);
        assertEquals(15f, sticker.getY(), 0f);

        int width = sticker.getLayoutParams().width;
        // The handle listener shares the sticker's lastX and lastY. Down at (10, 10) resets them,
        // so the move to (50, 30) adds 40 to the width; the height grows by 20 but is not checked.
        touch(sticker.resizeHandle, MotionEvent.ACTION_DOWN, 10, 10);
        touch(sticker.resizeHandle, MotionEvent.ACTION_MOVE, 50, 30);
        assertEquals(width + 40, sticker.getLayoutParams().width);

        // A click on the bare canvas hides this sticker's border and handles; a new down on its
        // body shows them again.
        page.canvas.performClick();
        assertEquals(View.INVISIBLE, sticker.resizeHandle.getVisibility());
        assertEquals(View.INVISIBLE, sticker.border.getVisibility());
        touch(sticker, MotionEvent.ACTION_DOWN, 80, 80);
        assertEquals(View.VISIBLE, sticker.removeHandle.getVisibility());

        // The remove handle takes the sticker out of its parent, which leaves the canvas with no
        // children.
        sticker.removeHandle.performClick();
        assertEquals(0, page.canvas.getChildCount());
    }

    /** The remove handle sits at (20, 20) of a sticker at the frame's corner: hidden, it shows the background. */
    @Test
    public void saveWritesFrameWithoutHandlesAndOpensShare() throws Exception {
        pickSticker(8);
        // Saving writes a single JPEG, named girlfriendphoto followed by digits, into "Girlfriend
        // Photo Editor" under external storage, at the frame's width and height.
        page.findViewById(R.id.savebtn).performClick();

        String root = Environment.getExternalStorageDirectory().toString();
        File[] saved = new File(root, "Girlfriend Photo Editor").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("girlfriendphoto\\d+\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(page.frame.getWidth(), jpeg.getWidth());
        assertEquals(page.frame.getHeight(), jpeg.getHeight());
        assertNear(Color.BLACK, jpeg.getPixel(20, 20));
        // (80, 80) falls inside the sticker's content, so the saved frame must carry the sticker
        // image there.
        assertNear(BitmapFactory.decodeResource(page.getResources(), R.drawable.obj_9).getPixel(48, 48), jpeg.getPixel(80, 80));
        // The frame's centre lies outside the sticker and shows the blue photo.
        assertNear(Color.BLUE, jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2));
        assertEquals("File saved to " + root + "/Girlfriend Photo Editor", ShadowToast.getTextOfLatestToast());
        // Saving also records the storage root in Glob.root, which is where ShareActivity later
        // creates its temp folder.
        assertEquals(root, Glob.root);

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        // ShareActivity shows Glob.bmp as the save left it, so the shown bitmap is compared with
        // that same object.
        assertTrue(Glob.bmp.sameAs(((BitmapDrawable) ((ImageView) share.findViewById(R.id.sharePicture)).getDrawable()).getBitmap()));
        share.findViewById(R.id.shareButton).performClick();
        assertSharedJpeg(shadowOf(share).getNextStartedActivity(), Glob.bmp);
    }

    @Test
    public void shareButtonSharesFrameAsJpeg() {
        pickSticker(8);
        page.findViewById(R.id.sharebtn).performClick();
        // The editor's own share button sends page.thumbnail, a capture of the frame that also
        // leaves the handles out, which is why it is black at (20, 20).
        assertSharedJpeg(shadowOf(page).getNextStartedActivity(), page.thumbnail);
        assertNear(Color.BLACK, page.thumbnail.getPixel(20, 20));
    }

    /**
     * Unwraps the chooser to its ACTION_SEND intent and decodes the file it streams. Because JPEG
     * is lossy, only the width and the centre pixel are compared.
     */
    static void assertSharedJpeg(Intent chooser, Bitmap picture) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap jpeg = BitmapFactory.decodeFile(stream.getPath());
        assertEquals(picture.getWidth(), jpeg.getWidth());
        assertNear(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2), jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2));
    }

    @Test
    public void filtersButtonOpensFiltersWithSamePhoto() {
        page.findViewById(R.id.effectonphoto).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FiltersActivity.class.getName(), next.getComponent().getClassName());
        // The filters screen receives the same photo URI string that the editor was opened with.
        assertEquals(photo.toString(), next.getStringExtra("imageUri"));
    }
}
