/*
 * Runs the photo editing screen. It loads the photo named by the "imageUri" intent extra into an
 * image view, lets the user add image stickers (picked from an 18-item grid dialog) and text
 * stickers (typed in a dialog with colour swatches) to a canvas layout, and saves or shares a JPEG
 * snapshot of the frame layout. Stickers fill twenty image slots and twenty text slots in order.
 * Every sticker's control handles are hidden before a snapshot is taken, so they are left out of
 * the picture. A process-wide counter, raised by dialog openings, swatch taps and sticker picks,
 * decides when a Facebook Audience Network or Google Mobile Ads interstitial is shown.
 */
package com.velderia.photoeditor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class EffectsApplicationPage extends AppCompatActivity 
{
    /**
     * Banner view, created only when iKentoSoft_Const.isActive_adMob is true, so it stays null
     * otherwise and onDestroy checks it before destroying it.
     */
    private AdView adView;
    /**
     * Audience Network interstitial. onCreate always creates it, whether or not ads are active,
     * and a dismissal swaps in a fresh instance, so this field holds whichever one is current.
     */
    private InterstitialAd interstitialAd;
    /**
     * Google Mobile Ads interstitial. onCreate always constructs it, so the isLoaded calls in
     * ads_display and OpenFiltersListener have an object to call; when ads are inactive it is
     * never loaded, and isLoaded stays false.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Static, so every instance of this screen shares one count for as long as the process lives;
     * leaving and reopening the screen does not reset it.
     */
    public static int ads_count=0;
    /**
     * Read from the "scale" intent extra in onCreate; when true, the photo is loaded at half width
     * and half height.
     */
    boolean scale = false;
    ImageButton girl, effectOnPhoto, text;
    FrameLayout canvas;
    RelativeLayout frame;
    ImageView imageView;
    TextView save;
    /**
     * Source photo URI, parsed from the intent extra and passed on unchanged as a string when the
     * filters screen is opened.
     */
    Uri myUri;
    /**
     * thumbnail holds the most recent snapshot taken by save or share; bmp holds the photo shown
     * in imageView.
     */
    Bitmap thumbnail,bmp;
    /**
     * Colour given to each new text sticker. It starts as colorPrimary and changes on every swatch
     * tap, even if that dialog is then cancelled, so the last colour tapped carries over to later
     * dialogs.
     */
    int textColor;
    /**
     * Thumbnails for the sticker grid. Index i shows thumb_obj_(i+1), and picking it passes i+1 to
     * selectSticker, which adds obj_(i+1); adding an entry here also needs a matching case there,
     * or the pick does nothing.
     */
    Integer[] imageIDs =
            {
                    R.drawable.thumb_obj_1,
                    R.drawable.thumb_obj_2,
                    R.drawable.thumb_obj_3,
                    R.drawable.thumb_obj_4,
                    R.drawable.thumb_obj_5,
                    R.drawable.thumb_obj_6,
                    R.drawable.thumb_obj_7,
                    R.drawable.thumb_obj_8,
                    R.drawable.thumb_obj_9,
                    R.drawable.thumb_obj_10,
                    R.drawable.thumb_obj_11,
                    R.drawable.thumb_obj_12,
                    R.drawable.thumb_obj_13,
                    R.drawable.thumb_obj_14,
                    R.drawable.thumb_obj_15,
                    R.drawable.thumb_obj_16,
                    R.drawable.thumb_obj_17,
                    R.drawable.thumb_obj_18,
            };

    /**
     * Builds a fresh ad request, passing the test device string as it stands, and loads it into
     * the Google interstitial. It is called once at setup and again after each close, because a
     * shown interstitial is not shown a second time.
     */
    private void requestNewInterstitial() {
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Raises the shared counter on each call and decides which interstitial, if any, to show. With
     * both ads loaded: calls 1 to 3 show nothing, call 4 shows the Audience Network ad, calls 5 to
     * 7 show nothing, and from call 8 on the Google ad is shown on every call while it is loaded.
     * If it is not loaded by the time the count reaches 11, the count drops back to 3, so the next
     * call is 4 again and the cycle repeats.
     */
    public void ads_display(){
        ads_count++;
        Log.e("count", "..." + ads_count);
        if(ads_count==4)
        {
            // Only the exact count 4 reaches this branch, and the ad is skipped without retrying
            // if it has not finished loading.
            if (interstitialAd != null && interstitialAd.isAdLoaded())
            {
                interstitialAd.show();
            }
        }else if (ads_count >= 8 )
        {

            // While the Google ad stays loaded, the count is not reset, so every call from 8
            // upwards tries to show it.
            if(mInterstitialAd.isLoaded()){
                mInterstitialAd.show();}

            else {
                // Example: calls 8, 9 and 10 each find no loaded ad; call 11 sets the count to 3,
                // and the next call raises it to 4, which takes the first branch.
                if (ads_count >= 11 ) {
                    ads_count = 3;
                }
            }

        }
    }
    /**
     * Twenty image sticker slots, filled in order by setSticker. A null slot is free. No code here
     * sets a slot back to null, so this screen accepts at most twenty image stickers over its
     * lifetime.
     */
    StickerImageView iv_sticker1,iv_sticker2,iv_sticker3,iv_sticker4,iv_sticker5,
            iv_sticker6,iv_sticker7,iv_sticker8,iv_sticker9,iv_sticker10,iv_sticker11,
            iv_sticker12,iv_sticker13,iv_sticker14,iv_sticker15,iv_sticker16,iv_sticker17,
            iv_sticker18,iv_sticker19,iv_sticker20;
    /**
     * Twenty text sticker slots, filled in order by setTextSticker, with the same rule: at most
     * twenty text stickers, separate from the image sticker limit.
     */
    StickerTextView tv_sticker1,tv_sticker2,tv_sticker3,tv_sticker4,tv_sticker5,
            tv_sticker6,tv_sticker7,tv_sticker8,tv_sticker9,tv_sticker10,tv_sticker11,
            tv_sticker12,tv_sticker13,tv_sticker14,tv_sticker15,tv_sticker16,tv_sticker17,
            tv_sticker18,tv_sticker19,tv_sticker20;

    /**
     * The default back handling finishes this screen, and HomeActivity is then started explicitly,
     * so back always lands on the home screen and not on the screen that opened this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent=new Intent(EffectsApplicationPage.this,HomeActivity.class);
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window to full screen before the content view is inflated.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout has to be set first, since findViewsById looks up views inside it.
        setContentView(R.layout.activity_master);

        // Views must be found before listeners are attached, because onClickListeners calls
        // setOnClickListener on the fields that findViewsById fills.
        findViewsById();
        onClickListeners();
        // Facebook Banner ad code
        if (iKentoSoft_Const.isActive_adMob) {
            // The banner is built in code and added to the container from the layout, and only
            // when ads are active.
            RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            adView = new AdView(this, iKentoSoft_Const.FB_BANNER_AD_PUB_ID, AdSize.BANNER_320_50);
            adViewContainer.addView(adView);
            adView.loadAd();
        }
        // Facebook Interstitial ad code
        interstitialAd = new InterstitialAd(this, iKentoSoft_Const.FB_INTERSTITIAL_AD_PUB_ID);
        // The Audience Network interstitial is loaded and given a listener only when ads are
        // active; otherwise it exists but never loads, so the isAdLoaded checks elsewhere stay
        // false.
        if (iKentoSoft_Const.isActive_adMob) {
            interstitialAd.loadAd();
            try {
                // Any exception thrown while the listener is being attached is caught and ignored,
                // so ad setup failures never stop the screen from opening.
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // After the user closes the ad, a new instance is created with the
                        // application context and loaded, so a later show has a fresh ad ready.
                        interstitialAd = new InterstitialAd(getApplicationContext(), iKentoSoft_Const.FB_INTERSTITIAL_AD_PUB_ID);
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            } catch (Exception e) {

            }
        }

        // Constructed even when ads are inactive, so the code that calls isLoaded and show on it
        // always has an object.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        if (iKentoSoft_Const.isActive_adMob) {
            try {
                // The ad unit id comes from a string resource, and is set before the listener and
                // the first load.
                mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_2));

                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Reloads once the ad is closed, so the next show in ads_display or
                        // OpenFiltersListener has a new ad.
                        requestNewInterstitial();
                    }

                    @Override
                    public void onAdLoaded() {

                    }


                });
                // First load. Until it completes, isLoaded is false and every show call is
                // skipped.
                requestNewInterstitial();
            } catch (Exception e) {
            }
        }
        // Default text sticker colour, used until the user taps a swatch.
        textColor = getResources().getColor(R.color.colorPrimary);

        // The caller must supply the photo URI as a string extra named "imageUri".
        myUri = Uri.parse(getIntent().getStringExtra("imageUri"));
        scale = getIntent().getBooleanExtra("scale", false);

        try {
            // Scaling trades resolution for memory: the full bitmap is decoded first and then
            // resized.
            if (scale) {
                Bitmap b = MediaStore.Images.Media.getBitmap(getContentResolver(), myUri);
                // Example: a 4000x3000 photo becomes 2000x1500; the int cast drops any fraction,
                // so 1001 pixels becomes 500.
                bmp = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * 0.5), (int) (b.getHeight() * 0.5), true);
            } else {
                bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), myUri);
            }
            imageView.setImageBitmap(bmp);
        } catch (IOException e) {
            e.printStackTrace();
            // If the photo cannot be read, the user is told and the screen closes, since there is
            // nothing to edit.
            Toast.makeText(this, "Could not open the photo", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * adView exists only when ads are active, so it is checked for null; interstitialAd is always
     * set in onCreate.
     */
    @Override
    protected void onDestroy() {
        // The ads hold this activity, so they are released with it.
        if (adView != null) adView.destroy();
        // Destroys only the instance held at this moment, which after a dismissal is the
        // replacement created in the listener.
        interstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * Caches the toolbar buttons, the sticker canvas, the main image view and the frame layout
     * that snapshots are taken from. The IDs must exist in activity_master.
     */
    public void findViewsById(){
        girl = (ImageButton) findViewById(R.id.effectbtn);
        save = (TextView) findViewById(R.id.savebtn);
        effectOnPhoto = (ImageButton) findViewById(R.id.effectonphoto);
        text = (ImageButton) findViewById(R.id.textbtn);
        canvas = (FrameLayout) findViewById(R.id.canvasView);
        imageView = (ImageView) findViewById(R.id.effectsApplicationMainImageView);
        frame = (RelativeLayout) findViewById(R.id.effectsApplicationImageLayout);
    }

    /**
     * Wires each button to its handler. The share button is looked up here directly, because no
     * field holds it.
     */
    public void onClickListeners(){
        canvas.setOnClickListener(new CanvasClickListener());
        effectOnPhoto.setOnClickListener(new OpenFiltersListener());
        girl.setOnClickListener(new EffectDialogListener());
        save.setOnClickListener(new SaveImageListener());
        text.setOnClickListener(new TextDialogListener());
        findViewById(R.id.sharebtn).setOnClickListener(new ShareImageListener());
    }
    /**
     * Maps a 1-based sticker number to its drawable and adds it. Numbers 1 to 18 match obj_1 to
     * obj_18; any other number matches no case and does nothing.
     */
    public void selectSticker(int pos){
        switch(pos){
            case 1: setSticker(getResources().getDrawable(R.drawable.obj_1));
                break;
            case 2: setSticker(getResources().getDrawable(R.drawable.obj_2));
                break;
            case 3: setSticker(getResources().getDrawable(R.drawable.obj_3));
                break;
            case 4: setSticker(getResources().getDrawable(R.drawable.obj_4));
                break;
            case 5: setSticker(getResources().getDrawable(R.drawable.obj_5));
                break;
            case 6: setSticker(getResources().getDrawable(R.drawable.obj_6));
                break;
            case 7: setSticker(getResources().getDrawable(R.drawable.obj_7));
                break;
            case 8: setSticker(getResources().getDrawable(R.drawable.obj_8));
                break;
            case 9: setSticker(getResources().getDrawable(R.drawable.obj_9));
                break;
            case 10: setSticker(getResources().getDrawable(R.drawable.obj_10));
                break;
            case 11: setSticker(getResources().getDrawable(R.drawable.obj_11));
                break;
            case 12: setSticker(getResources().getDrawable(R.drawable.obj_12));
                break;
            case 13: setSticker(getResources().getDrawable(R.drawable.obj_13));
                break;
            case 14: setSticker(getResources().getDrawable(R.drawable.obj_14));
                break;
            case 15: setSticker(getResources().getDrawable(R.drawable.obj_15));
                break;
            case 16: setSticker(getResources().getDrawable(R.drawable.obj_16));
                break;
            case 17: setSticker(getResources().getDrawable(R.drawable.obj_17));
                break;
            case 18: setSticker(getResources().getDrawable(R.drawable.obj_18));
                break;
        }
    }
    /**
     * Puts the sticker in the first free slot, from slot 1 to slot 20, wraps it in a new
     * StickerImageView and adds that to the canvas. The check order makes slots fill strictly in
     * sequence. Once all twenty are taken, the user only sees a toast and the drawable is dropped.
     */
    public void setSticker(Drawable sticker){
        if(iv_sticker1 == null){
            iv_sticker1 = new StickerImageView(EffectsApplicationPage.this);
            iv_sticker1.setImageDrawable(sticker);
            canvas.addView(iv_sticker1);
        }else if(iv_sticker2 == null){
            iv_sticker2 = new StickerImageView(EffectsApplicationPage.this);
            iv_sticker2.setImageDrawable(sticker);
            canvas.addView(iv_sticker2);
        }else if(iv_sticker3 == null){
            iv_sticker3 = new StickerImageView(EffectsApplicationPage.this);
            iv_sticker3.setImageDrawable(sticker);
            canvas.addView(iv_sticker3);
        }else if(iv_sticker4 == null){
            iv_sticker4 = new StickerImageView(EffectsApplicationPage.this);
            iv_sticker4.setImageDrawable(sticker);
            canvas.addView(iv_sticker4);
        }else if(iv_sticker5 == null){
            iv_sticker5 = new StickerImageView(EffectsApplicationPage.this);
            iv_sticker5.setImageDrawable(sticker);
            canvas.addView(iv_sticker5);
        }else if(iv_sticker6 == null){
            iv_sticker6 = new StickerImageView(EffectsApplicationPage.this);
            iv_sticker6.setImageDrawable(sticker);
            canvas.addView(iv_sticker6);
        }else if(iv_sticker7 == null){
            iv_sticker7 = new StickerImageView(EffectsApplicationPage.this);
            iv_sticker7.setImageDrawable(sticker);
            canvas.addView(iv_sticker7);
        }else if(iv_sticker8 == null){
            iv_sticker8 = new StickerImageView(EffectsApplicationPage.this);
            iv_sticker8.setImageDrawable(sticker);
            canvas.addView(iv_sticker8);
        }else if(iv_sticker9 == null){
            iv_sticker9 = new StickerImageView(EffectsApplicationPage.this);
            iv_sticker9.setImageDrawable(sticker);
            canvas.addView(iv_sticker9);
        }else if(iv_sticker10 == null){
            iv_sticker10 = new StickerImageView(EffectsApplicationPage.this);
            iv_sticker10.setImageDrawable(sticker);
            canvas.addView(iv_sticker10);
        }else if(iv_sticker11 == null){
            iv_sticker11 = new StickerImageView(EffectsApplicationPage.this);
            iv_sticker11.setImageDrawable(sticker);
            canvas.addView(iv_sticker11);
        }else if(iv_sticker12 == null){
            iv_sticker12 = new StickerImageView(EffectsApplicationPage.this);
            iv_sticker12.setImageDrawable(sticker);
            canvas.addView(iv_sticker12);
        }else if(iv_sticker13 == null){
            iv_sticker13 = new StickerImageView(EffectsApplicationPage.this);
            iv_sticker13.setImageDrawable(sticker);
            canvas.addView(iv_sticker13);
        }else if(iv_sticker14 == null){
            iv_sticker14 = new StickerImageView(EffectsApplicationPage.this);
            iv_sticker14.setImageDrawable(sticker);
            canvas.addView(iv_sticker14);
        }else if(iv_sticker15 == null){
            iv_sticker15 = new StickerImageView(EffectsApplicationPage.this);
            iv_sticker15.setImageDrawable(sticker);
            canvas.addView(iv_sticker15);
        }else if(iv_sticker16 == null){
            iv_sticker16 = new StickerImageView(EffectsApplicationPage.this);
            iv_sticker16.setImageDrawable(sticker);
            canvas.addView(iv_sticker16);
        }else if(iv_sticker17 == null){
            iv_sticker17 = new StickerImageView(EffectsApplicationPage.this);
            iv_sticker17.setImageDrawable(sticker);
            canvas.addView(iv_sticker17);
        }else if(iv_sticker18 == null){
            iv_sticker18 = new StickerImageView(EffectsApplicationPage.this);
            iv_sticker18.setImageDrawable(sticker);
            canvas.addView(iv_sticker18);
        }else if(iv_sticker19 == null){
            iv_sticker19 = new StickerImageView(EffectsApplicationPage.this);
            iv_sticker19.setImageDrawable(sticker);
            canvas.addView(iv_sticker19);
        }else if(iv_sticker20 == null){
            iv_sticker20 = new StickerImageView(EffectsApplicationPage.this);
            iv_sticker20.setImageDrawable(sticker);
            canvas.addView(iv_sticker20);
        }else{
            // This is reached on the twenty-first call; the same limit message is shown for text
            // stickers.
            Toast.makeText(EffectsApplicationPage.this, "Maximum number of stickers reached", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Same slot filling as setSticker, for text. Each new StickerTextView gets the current
     * textColor at creation, so changing the colour later does not recolour stickers that already
     * exist.
     */
    public void setTextSticker(String text){
        if(tv_sticker1 == null){
            tv_sticker1 = new StickerTextView(EffectsApplicationPage.this);
            tv_sticker1.setText(text);
            tv_sticker1.setTextColor(textColor);
            canvas.addView(tv_sticker1);
        }else if(tv_sticker2 == null){
            tv_sticker2 = new StickerTextView(EffectsApplicationPage.this);
            tv_sticker2.setText(text);
            tv_sticker2.setTextColor(textColor);
            canvas.addView(tv_sticker2);
        }else if(tv_sticker3 == null){
            tv_sticker3 = new StickerTextView(EffectsApplicationPage.this);
            tv_sticker3.setText(text);
            tv_sticker3.setTextColor(textColor);
            canvas.addView(tv_sticker3);
        }else if(tv_sticker4 == null){
            tv_sticker4 = new StickerTextView(EffectsApplicationPage.this);
            tv_sticker4.setText(text);
            tv_sticker4.setTextColor(textColor);
            canvas.addView(tv_sticker4);
        }else if(tv_sticker5 == null){
            tv_sticker5 = new StickerTextView(EffectsApplicationPage.this);
            tv_sticker5.setText(text);
            tv_sticker5.setTextColor(textColor);
            canvas.addView(tv_sticker5);
        }else if(tv_sticker6 == null){
            tv_sticker6 = new StickerTextView(EffectsApplicationPage.this);
            tv_sticker6.setText(text);
            tv_sticker6.setTextColor(textColor);
            canvas.addView(tv_sticker6);
        }else if(tv_sticker7 == null){
            tv_sticker7 = new StickerTextView(EffectsApplicationPage.this);
            tv_sticker7.setText(text);
            tv_sticker7.setTextColor(textColor);
            canvas.addView(tv_sticker7);
        }else if(tv_sticker8 == null){
            tv_sticker8 = new StickerTextView(EffectsApplicationPage.this);
            tv_sticker8.setText(text);
            tv_sticker8.setTextColor(textColor);
            canvas.addView(tv_sticker8);
        }else if(tv_sticker9 == null){
            tv_sticker9 = new StickerTextView(EffectsApplicationPage.this);
            tv_sticker9.setText(text);
            tv_sticker9.setTextColor(textColor);
            canvas.addView(tv_sticker9);
        }else if(tv_sticker10 == null){
            tv_sticker10 = new StickerTextView(EffectsApplicationPage.this);
            tv_sticker10.setText(text);
            tv_sticker10.setTextColor(textColor);
            canvas.addView(tv_sticker10);
        }else if(tv_sticker11 == null){
            tv_sticker11 = new StickerTextView(EffectsApplicationPage.this);
            tv_sticker11.setText(text);
            tv_sticker11.setTextColor(textColor);
            canvas.addView(tv_sticker11);
        }else if(tv_sticker12 == null){
            tv_sticker12 = new StickerTextView(EffectsApplicationPage.this);
            tv_sticker12.setText(text);
            tv_sticker12.setTextColor(textColor);
            canvas.addView(tv_sticker12);
        }else if(tv_sticker13 == null){
            tv_sticker13 = new StickerTextView(EffectsApplicationPage.this);
            tv_sticker13.setText(text);
            tv_sticker13.setTextColor(textColor);
            canvas.addView(tv_sticker13);
        }else if(tv_sticker14 == null){
            tv_sticker14 = new StickerTextView(EffectsApplicationPage.this);
            tv_sticker14.setText(text);
            tv_sticker14.setTextColor(textColor);
            canvas.addView(tv_sticker14);
        }else if(tv_sticker15 == null){
            tv_sticker15 = new StickerTextView(EffectsApplicationPage.this);
            tv_sticker15.setText(text);
            tv_sticker15.setTextColor(textColor);
            canvas.addView(tv_sticker15);
        }else if(tv_sticker16 == null){
            tv_sticker16 = new StickerTextView(EffectsApplicationPage.this);
            tv_sticker16.setText(text);
            tv_sticker16.setTextColor(textColor);
            canvas.addView(tv_sticker16);
        }else if(tv_sticker17 == null){
            tv_sticker17 = new StickerTextView(EffectsApplicationPage.this);
            tv_sticker17.setText(text);
            tv_sticker17.setTextColor(textColor);
            canvas.addView(tv_sticker17);
        }else if(tv_sticker18 == null){
            tv_sticker18 = new StickerTextView(EffectsApplicationPage.this);
            tv_sticker18.setText(text);
            tv_sticker18.setTextColor(textColor);
            canvas.addView(tv_sticker18);
        }else if(tv_sticker19 == null){
            tv_sticker19 = new StickerTextView(EffectsApplicationPage.this);
            tv_sticker19.setText(text);
            tv_sticker19.setTextColor(textColor);
            canvas.addView(tv_sticker19);
        }else if(tv_sticker20 == null){
            tv_sticker20 = new StickerTextView(EffectsApplicationPage.this);
            tv_sticker20.setText(text);
            tv_sticker20.setTextColor(textColor);
            canvas.addView(tv_sticker20);
        }else{
            Toast.makeText(EffectsApplicationPage.this, "Maximum number of stickers reached", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Hides the control handles on every sticker that has been created, in both the image and the
     * text sets. Save and share call it before taking a snapshot so the handles are not in the
     * image, and tapping the canvas calls it to deselect everything.
     */
    public void removeControlFromStickers(){
        if(iv_sticker1 != null){
            iv_sticker1.setControlItemsHidden(true);
        }
        if(iv_sticker2 != null){
            iv_sticker2.setControlItemsHidden(true);
        }
        if(iv_sticker3 != null){
            iv_sticker3.setControlItemsHidden(true);
        }
        if(iv_sticker4 != null){
            iv_sticker4.setControlItemsHidden(true);
        }
        if(iv_sticker5 != null){
            iv_sticker5.setControlItemsHidden(true);
        }
        if(iv_sticker6 != null){
            iv_sticker6.setControlItemsHidden(true);
        }
        if(iv_sticker7 != null){
            iv_sticker7.setControlItemsHidden(true);
        }
        if(iv_sticker8 != null){
            iv_sticker8.setControlItemsHidden(true);
        }
        if(iv_sticker9 != null){
            iv_sticker9.setControlItemsHidden(true);
        }
        if(iv_sticker10 != null){
            iv_sticker10.setControlItemsHidden(true);
        }
        if(iv_sticker11 != null){
            iv_sticker11.setControlItemsHidden(true);
        }
        if(iv_sticker12 != null){
            iv_sticker12.setControlItemsHidden(true);
        }
        if(iv_sticker13 != null){
            iv_sticker13.setControlItemsHidden(true);
        }
        if(iv_sticker14 != null){
            iv_sticker14.setControlItemsHidden(true);
        }
        if(iv_sticker15 != null){
            iv_sticker15.setControlItemsHidden(true);
        }
        if(iv_sticker16 != null){
            iv_sticker16.setControlItemsHidden(true);
        }
        if(iv_sticker17 != null){
            iv_sticker17.setControlItemsHidden(true);
        }
        if(iv_sticker18 != null){
            iv_sticker18.setControlItemsHidden(true);
        }
        if(iv_sticker19 != null){
            iv_sticker19.setControlItemsHidden(true);
        }
        if(iv_sticker20 != null){
            iv_sticker20.setControlItemsHidden(true);
        }

        if(tv_sticker1 != null){
            tv_sticker1.setControlItemsHidden(true);
        }
        if(tv_sticker2 != null){
            tv_sticker2.setControlItemsHidden(true);
        }
        if(tv_sticker3 != null){
            tv_sticker3.setControlItemsHidden(true);
        }
        if(tv_sticker5 != null){
            tv_sticker5.setControlItemsHidden(true);
        }
        if(tv_sticker6 != null){
            tv_sticker6.setControlItemsHidden(true);
        }
        if(tv_sticker4 != null){
            tv_sticker4.setControlItemsHidden(true);
        }
        if(tv_sticker7 != null){
            tv_sticker7.setControlItemsHidden(true);
        }
        if(tv_sticker8 != null){
            tv_sticker8.setControlItemsHidden(true);
        }
        if(tv_sticker9 != null){
            tv_sticker9.setControlItemsHidden(true);
        }
        if(tv_sticker10 != null){
            tv_sticker10.setControlItemsHidden(true);
        }
        if(tv_sticker11 != null){
            tv_sticker11.setControlItemsHidden(true);
        }
        if(tv_sticker12 != null){
            tv_sticker12.setControlItemsHidden(true);
        }
        if(tv_sticker13 != null){
            tv_sticker13.setControlItemsHidden(true);
        }
        if(tv_sticker14 != null){
            tv_sticker14.setControlItemsHidden(true);
        }
        if(tv_sticker15 != null){
            tv_sticker15.setControlItemsHidden(true);
        }
        if(tv_sticker16 != null){
            tv_sticker16.setControlItemsHidden(true);
        }
        if(tv_sticker17 != null){
            tv_sticker17.setControlItemsHidden(true);
        }
        if(tv_sticker18 != null){
            tv_sticker18.setControlItemsHidden(true);
        }
        if(tv_sticker19 != null){
            tv_sticker19.setControlItemsHidden(true);
        }
        if(tv_sticker20 != null){
            tv_sticker20.setControlItemsHidden(true);
        }
    }

    /**
     * Supplies the sticker thumbnails to the grid in the effect dialog, reading imageIDs from the
     * enclosing screen.
     */
    public class ImageAdapter extends BaseAdapter
    {
        private Context context;

        public ImageAdapter(Context c)
        {
            context = c;
        }
        @Override
        public int getCount()
        {
            // One cell per thumbnail, 18 in all.
            return imageIDs.length;
        }
        @Override
        public Object getItem(int position)
        {
            // The position itself serves as both the item and its ID; the click handler uses only
            // the position.
            return position;
        }
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ImageView imageView;
            // Recycles convertView when the grid passes one back, so scrolling does not create a
            // new ImageView for every cell; only a new view gets scale type and padding set.
            if (convertView == null)
            {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Padding is in pixels, so the gap looks smaller on denser screens.
                imageView.setPadding(5, 5, 5, 5);
            }
            else
            {
                imageView = (ImageView) convertView;
            }
            // Runs for new and recycled views alike, so a reused cell never shows the thumbnail it
            // held before.
            imageView.setImageResource(imageIDs[position]);
            return imageView;
        }
    }
    /**
     * Opens the text dialog. Each swatch sets both the preview colour of the input field and
     * textColor, and Done turns the typed text into a text sticker.
     */
    class TextDialogListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            final Dialog textDialog = new Dialog(EffectsApplicationPage.this);
            textDialog.setContentView(R.layout.text_dialog);
            // Not cancelable, so back and outside taps do nothing; only Done or Cancel closes it.
            textDialog.setCancelable(false);

            final EditText finalEditText = (EditText) textDialog.findViewById(R.id.textInputEditText);
            Button done = (Button) textDialog.findViewById(R.id.textInputDone);
            Button cancel = (Button) textDialog.findViewById(R.id.textInputCancel);

            // Twelve swatch buttons, each tied to the colour resource of the same name. A new
            // swatch needs a button in text_dialog and a listener like those below.
            ImageButton darkRedButton = (ImageButton) textDialog.findViewById(R.id.FF660000);
            ImageButton redButton = (ImageButton) textDialog.findViewById(R.id.FFFF0000);
            ImageButton orangeButton = (ImageButton) textDialog.findViewById(R.id.FFFF6600);
            ImageButton yellowButton = (ImageButton) textDialog.findViewById(R.id.FFFFCC00);
            ImageButton greenButton = (ImageButton) textDialog.findViewById(R.id.FF009900);
            ImageButton tealButton = (ImageButton) textDialog.findViewById(R.id.FF009999);
            ImageButton blueButton = (ImageButton) textDialog.findViewById(R.id.FF0000FF);
            ImageButton purpleButton = (ImageButton) textDialog.findViewById(R.id.FF990099);
            ImageButton pinkButton = (ImageButton) textDialog.findViewById(R.id.FFFF6666);
            ImageButton whiteButton = (ImageButton) textDialog.findViewById(R.id.FFFFFFFF);
            ImageButton greyButton = (ImageButton) textDialog.findViewById(R.id.FF787878);
            ImageButton blackButton = (ImageButton) textDialog.findViewById(R.id.FF000000);

            // Each swatch tap also counts toward ads_display, so trying several colours can bring
            // an interstitial up over the dialog.
            darkRedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalEditText.setTextColor(getResources().getColor(R.color.FF660000));
                    textColor = getResources().getColor(R.color.FF660000);
                    ads_display();
                }
            });

            redButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalEditText.setTextColor(getResources().getColor(R.color.FFFF0000));
                    textColor = getResources().getColor(R.color.FFFF0000);
                    ads_display();
                }
            });
            orangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalEditText.setTextColor(getResources().getColor(R.color.FFFF6600));
                    textColor = getResources().getColor(R.color.FFFF6600);
                    ads_display();
                }
            });
            yellowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalEditText.setTextColor(getResources().getColor(R.color.FFFFCC00));
                    textColor = getResources().getColor(R.color.FFFFCC00);
                    ads_display();
                }
            });
            greenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalEditText.setTextColor(getResources().getColor(R.color.FF009900));
                    textColor = getResources().getColor(R.color.FF009900);
                    ads_display();
                }
            });
            tealButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalEditText.setTextColor(getResources().getColor(R.color.FF009999));
                    textColor = getResources().getColor(R.color.FF009999);
                    ads_display();
                }
            });
            blueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalEditText.setTextColor(getResources().getColor(R.color.FF0000FF));
                    textColor = getResources().getColor(R.color.FF0000FF);
                    ads_display();
                }
            });
            purpleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalEditText.setTextColor(getResources().getColor(R.color.FF990099));
                    textColor = getResources().getColor(R.color.FF990099);
                    ads_display();
                }
            });
            pinkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalEditText.setTextColor(getResources().getColor(R.color.FFFF6666));
                    textColor = getResources().getColor(R.color.FFFF6666);
                    ads_display();
                }
            });
            whiteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalEditText.setTextColor(getResources().getColor(R.color.FFFFFFFF));
                    textColor = getResources().getColor(R.color.FFFFFFFF);
                    ads_display();
                }
            });
            greyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalEditText.setTextColor(getResources().getColor(R.color.FF787878));
                    textColor = getResources().getColor(R.color.FF787878);
                    ads_display();
                }
            });
            blackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalEditText.setTextColor(getResources().getColor(R.color.FF000000));
                    textColor = getResources().getColor(R.color.FF000000);
                    ads_display();
                }
            });

            // Done reads the text, adds a sticker only for accepted input, and always closes the
            // dialog.
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String text = finalEditText.getText().toString();
                    // Only the exact strings "" and " " are rejected; two spaces, for example,
                    // still make a sticker.
                    if(!text.equals("") && !text.equals(" ")){
                        setTextSticker(text);
                    }
                    textDialog.dismiss();
                }
            });

            // Cancel adds nothing, but a colour tapped before it stays in textColor.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textDialog.dismiss();
                }
            });

            textDialog.show();
            // Opening the dialog counts as one ad event, and each swatch tap counts as another.
            ads_display();
        }
    }

    /**
     * Snapshots the frame layout, writes it as a JPEG into a temporary file on external storage
     * and passes that file to the system share chooser.
     */
    class ShareImageListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Handles have to be hidden before the drawing cache is built, or they would be part
            // of the picture.
            removeControlFromStickers();
            frame.setDrawingCacheEnabled(true);
            // The cache is copied before caching is switched off, because switching it off may
            // free the cache bitmap.
            thumbnail = Bitmap.createBitmap(frame.getDrawingCache());
            frame.setDrawingCacheEnabled(false);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Quality 100, held in memory first so the bytes can go to the file in a single write.
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            // The directory is created if missing; mkdirs returning false because it already
            // exists is harmless here.
            File outputDir = new File(Environment.getExternalStorageDirectory() + "/girlfriendphotoeditor_temp_files");
            outputDir.mkdirs();

            File f = null;
            try {
                // createTempFile adds a unique part to the name, so repeated shares do not
                // overwrite each other.
                f = File.createTempFile("temporary_file", ".jpg", outputDir);
                try (FileOutputStream fo = new FileOutputStream(f)) {
                    fo.write(bytes.toByteArray());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The file is passed by its file URI, and the chooser title is the only text the user
            // sees.
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
            startActivity(Intent.createChooser(share, "Share Image"));
        }
    }

    /**
     * Opens the filters screen with the same source URI, then shows the Google interstitial if it
     * is loaded.
     */
    class OpenFiltersListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            Intent gotToFiltersPage = new Intent(EffectsApplicationPage.this,FiltersActivity.class);
            gotToFiltersPage.putExtra("imageUri",myUri.toString());
            startActivity(gotToFiltersPage);
            // The ad is shown after startActivity, so it appears over the screen that has just
            // been opened.
            if(mInterstitialAd.isLoaded()){
                mInterstitialAd.show();}
        }
    }

    /**
     * Saves a JPEG snapshot of the frame into a fixed folder on external storage, adds it to the
     * media index, opens ShareActivity and may show an interstitial.
     */
    class SaveImageListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            removeControlFromStickers();
            // The file name uses a random number from 0 to 999999, so a save can land on an
            // earlier file name.
            int number = new Random().nextInt(1000000);
            frame.setDrawingCacheEnabled(true);
            thumbnail = Bitmap.createBitmap(frame.getDrawingCache());
            // Puts the snapshot and the storage root in Glob's static fields before the file is
            // written.
            Glob.bmp=thumbnail;
            frame.setDrawingCacheEnabled(false);


            String root = Environment.getExternalStorageDirectory().toString();
            Glob.root=root;
            File myDir = new File(root + "/Girlfriend Photo Editor");
            myDir.mkdirs();



            // Example: number 42 gives "girlfriendphoto42.jpg".
            String fname = "girlfriendphoto" + number + ".jpg";
            File file = new File(myDir, fname);
            // On a name collision, the old file is deleted and replaced by this save.
            if (file.exists ()) file.delete ();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 90 here, while sharing uses 100.
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
                // Scanning adds the new file to the media store, so it shows up in gallery apps
                // without waiting for a full rescan.
                MediaScannerConnection.scanFile(EffectsApplicationPage.this, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
                Toast.makeText(EffectsApplicationPage.this, "File saved to " + root + "/Girlfriend Photo Editor", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // ShareActivity is started even if the save above threw, since the exception is only
            // logged.
            Intent i = new Intent(getApplicationContext(),
                    ShareActivity.class);

            startActivity(i);

            // Only the Audience Network ad is tried here, and only if it has loaded.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }

        }
    }

    /**
     * Opens a dialog with a grid of sticker thumbnails; picking one adds that sticker, counts an
     * ad event and closes the dialog.
     */
    class EffectDialogListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            final Dialog effectDialog = new Dialog(EffectsApplicationPage.this);
            effectDialog.setContentView(R.layout.effect_dialog);
            GridView gridView = (GridView) effectDialog.findViewById(R.id.EffectDialogGridView);
            // A new adapter is created on every opening; it reads the same imageIDs array each
            // time.
            gridView.setAdapter(new EffectsApplicationPage.ImageAdapter(EffectsApplicationPage.this));

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Grid positions start at 0 and sticker numbers at 1, so tapping the first
                    // cell (i = 0) adds sticker 1.
                    selectSticker(i + 1);
                    ads_display();
                    effectDialog.dismiss();
                }
            });
            effectDialog.show();
            // Opening the dialog counts one ad event, so a full pick counts two.
            ads_display();

        }
    }

    /**
     * A tap on an empty part of the canvas deselects all stickers by hiding their handles.
     */
    class CanvasClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            removeControlFromStickers();
        }
    }

}
