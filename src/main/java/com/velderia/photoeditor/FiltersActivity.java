/*
 * Loads the photo named by the "imageUri" intent extra into a GPU preview and lets the user try
 * one filter at a time from a row of buttons. Filters with a setting slide a shared seek bar into
 * view, set a start value and attach a listener that rebuilds the filter on each move; filters
 * without one slide the bar away. Only one seek listener is attached at a time, so only the last
 * chosen filter reacts to the bar. Apply renders the filtered image into finalBitmap, then a
 * background task trims uniform black borders, saves the result as a PNG under external storage
 * and opens EffectsApplicationPage on that file.
 */
package com.velderia.photoeditor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public class FiltersActivity extends AppCompatActivity {


    Uri tempUri;

    RelativeLayout seekbarLayout;
    private GPUImageView mGPUImageView;
    ImageButton sepia,boxBlur,brighten,colorInvert;
    ImageButton grayScale,hue,blend,vignette,haze,kuwahara,amatorka,falseColor,toon;
    SeekBar seekBar;
    Button apply;
    int clickCount=6;

    /**
     * finalBitmap is written on the UI thread by the Apply button just before the crop task
     * starts, and is the only input that task reads.
     */
    Bitmap mainBitmap,finalBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_filters);


        findViewsById();
        tempUri = Uri.parse(getIntent().getStringExtra("imageUri"));

        try {
            // If decoding throws, the user is told and the screen closes.
            mainBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),tempUri);
            mGPUImageView.setImage(tempUri);
            mGPUImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not open the photo", Toast.LENGTH_LONG).show();
            // finish only schedules the close, so onCreate keeps going and the listeners below are
            // still attached.
            finish();
        }

        onClickListeners();
    }


    // ONCREATE ENDS HERE



    // FUNCTIONS START FROM HERE



    private void findViewsById()
    {
        mGPUImageView = (GPUImageView) findViewById(R.id.filterImage);
        sepia= (ImageButton) findViewById(R.id.sepia);
        boxBlur=(ImageButton) findViewById(R.id.boxblur);
        brighten=(ImageButton) findViewById(R.id.brighten);
        colorInvert=(ImageButton)findViewById(R.id.colorInvert);
        seekBar=(SeekBar)findViewById(R.id.filterBar);
        seekbarLayout=(RelativeLayout)findViewById(R.id.filterSeekBarLayout);
        haze=(ImageButton) findViewById(R.id.haze);
        grayScale=(ImageButton) findViewById(R.id.grayScale);
        hue=(ImageButton) findViewById(R.id.hue);
        vignette=(ImageButton) findViewById(R.id.vignette);
        kuwahara=(ImageButton) findViewById(R.id.kuwahara);
        falseColor=(ImageButton) findViewById(R.id.falseColor);
        toon=(ImageButton) findViewById(R.id.toon1);
        amatorka=(ImageButton) findViewById(R.id.amatorka);

        apply=(Button)findViewById(R.id.filterApply);

    }


    private void onClickListeners()
    {
        // Tapping the photo slides the seek bar away, so the user can see the whole image.
        mGPUImageView.setOnClickListener(new HideSeekbarClickListener());
        sepia.setOnClickListener(new SepiaClickListener());
        boxBlur.setOnClickListener(new BoxBlurClickListener());
        brighten.setOnClickListener(new BrightenClickListener());
        colorInvert.setOnClickListener(new ColorInvertClickListener());
        haze.setOnClickListener(new HazeClickListener());
        grayScale.setOnClickListener(new GrayscaleClickListener());
        hue.setOnClickListener(new HueClickListener());
        vignette.setOnClickListener(new VignetteClickListener());
        kuwahara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                // translationY(0) returns the seek bar layout to its laid-out place; filters
                // without a setting instead move it down by its own height.
                seekbarLayout.animate().translationY(0);
                seekbarLayout.setVisibility(View.VISIBLE);
                // setMax and setProgress run while the previous filter's seek listener is still
                // attached, so they may fire it and set that filter; the setFilter below overrides
                // that, and only then is the new listener swapped in.
                seekBar.setMax(25);
                seekBar.setProgress(5);
                mGPUImageView.setFilter(new GPUImageKuwaharaFilter(5));
                // Replaces any earlier seek listener, so moving the bar no longer changes the
                // filter chosen before.
                seekBar.setOnSeekBarChangeListener(new KuwaharaSeekListener());
            }
            class KuwaharaSeekListener implements SeekBar.OnSeekBarChangeListener{
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress 0 to 25 is used directly as the radius; the start value 5 matches
                    // the filter set on click.
                    mGPUImageView.setFilter(new GPUImageKuwaharaFilter(progress));
                }
            }
        });
        falseColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                if(clickCount%5==0)
                {
                }
                // False colour has no setting, so the seek bar is moved out of the way.
                seekbarLayout.animate().translationY(seekbarLayout.getHeight());
                mGPUImageView.setFilter(new GPUImageFalseColorFilter());
            }
        });
        toon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                seekbarLayout.animate().translationY(0);
                seekbarLayout.setVisibility(View.VISIBLE);
                seekBar.setMax(25);
                seekBar.setProgress(10);
                // The threshold stays at 0.2; only the quantization level count follows the bar,
                // starting at 10 to match its progress.
                mGPUImageView.setFilter(new GPUImageToonFilter(0.2f,10));
                seekBar.setOnSeekBarChangeListener(new ToonSeekListener());
            }
            class ToonSeekListener implements SeekBar.OnSeekBarChangeListener {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mGPUImageView.setFilter(new GPUImageToonFilter(0.2f,progress));
                }
            }
        });
        amatorka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                seekbarLayout.animate().translationY(seekbarLayout.getHeight());
                // The lookup table image is decoded from resources again on every tap.
                GPUImageLookupFilter amatorka = new GPUImageLookupFilter();
                amatorka.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lookup_amatorka));
                mGPUImageView.setFilter(amatorka);
            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rendering happens here, on the UI thread, before the task starts.
                finalBitmap = mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
                // The "do" argument is not read by doInBackground.
                new AsyncTaskRunner().execute("do");
            }
        });
    }



    // CALLBACK LISTENERS


    class BoxBlurClickListener implements View.OnClickListener
        {
            @Override
            public void onClick(View v) {

                clickCount++;
                if(clickCount%5==0)
                {
                }
                seekbarLayout.animate().translationY(0);
                seekbarLayout.setVisibility(View.VISIBLE);
                // Max 100 and start 20 pair with the seek mapping progress/10, so the start value
                // gives the initial blur size 2.
                seekBar.setMax(100);
                seekBar.setProgress(20);
                mGPUImageView.setFilter(new GPUImageBoxBlurFilter(2));
                seekBar.setOnSeekBarChangeListener(new BoxBlurSeekListener());
            }


        class BoxBlurSeekListener implements SeekBar.OnSeekBarChangeListener
        {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division: progress 0 to 9 gives 0, 35 gives 3, 100 gives 10, so the blur
                // moves in eleven steps.
                mGPUImageView.setFilter(new GPUImageBoxBlurFilter(progress/10));
            }
        }
    }

    class SepiaClickListener implements View.OnClickListener
        {
            @Override
            public void onClick(View v) {
                clickCount++;
                if(clickCount%5==0)
                {
                }
                seekbarLayout.animate().translationY(seekbarLayout.getHeight());
                mGPUImageView.setFilter(new GPUImageSepiaFilter());
            }

        }
    class BrightenClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            clickCount++;
            if (clickCount % 5 == 0) {
            }
            seekbarLayout.animate().translationY(0);
            seekbarLayout.setVisibility(View.VISIBLE);
            // Start 10 on a 0 to 50 bar maps through progress/100 to 0.1, the same as the initial
            // filter; the bar spans brightness 0.0 to 0.5.
            seekBar.setMax(50);
            seekBar.setProgress(10);
            mGPUImageView.setFilter(new GPUImageBrightnessFilter(0.1f));
            seekBar.setOnSeekBarChangeListener(new BrightnessSeekListener());
        }

            class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener
            {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The float cast comes before the division; integer division would give 0 for
                    // every progress below 100.
                    mGPUImageView.setFilter(new GPUImageBrightnessFilter((float)progress/100));
                }
            }
        }
    class ColorInvertClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            clickCount++;
            if (clickCount % 5 == 0) {
            }
            seekbarLayout.animate().translationY(seekbarLayout.getHeight());
            mGPUImageView.setFilter(new GPUImageColorInvertFilter());
        }
    }
    class HazeClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            clickCount++;
            if (clickCount % 5 == 0) {
            }
            seekbarLayout.animate().translationY(0);
            seekbarLayout.setVisibility(View.VISIBLE);
            // Start 100 on a 0 to 200 bar maps through progress/1000 to 0.1, matching the initial
            // filter; the bar spans 0.0 to 0.2.
            seekBar.setMax(200);
            seekBar.setProgress(100);
            mGPUImageView.setFilter(new GPUImageHazeFilter(0.1f,0.1f));
            seekBar.setOnSeekBarChangeListener(new HazeSeekListener());
        }

        class HazeSeekListener implements SeekBar.OnSeekBarChangeListener
        {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float num = (float)progress/1000;
                // The same value is used for both filter arguments, so they always move together.
                mGPUImageView.setFilter(new GPUImageHazeFilter(num,num));
            }
        }

    }
    class GrayscaleClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            clickCount++;
            if (clickCount % 5 == 0) {
            }
            seekbarLayout.animate().translationY(seekbarLayout.getHeight());
            mGPUImageView.setFilter(new GPUImageGrayscaleFilter());
        }
    }

    class HueClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            clickCount++;
            if (clickCount % 5 == 0) {
            }
            seekbarLayout.animate().translationY(0);
            seekbarLayout.setVisibility(View.VISIBLE);
            // The bar spans 0 to 250 and starts at 0, while the filter set here uses 1.0; the
            // first move replaces it with the raw progress value.
            seekBar.setMax(250);
            seekBar.setProgress(0);
            mGPUImageView.setFilter(new GPUImageHueFilter(1.0f));
            seekBar.setOnSeekBarChangeListener(new HueSeekListener());
        }

        class HueSeekListener implements SeekBar.OnSeekBarChangeListener
        {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress is passed as it is, widened from int to float, with no scaling.
                mGPUImageView.setFilter(new GPUImageHueFilter(progress));
            }
        }
    }

    class VignetteClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            clickCount++;
            if (clickCount % 5 == 0) {
            }
            seekbarLayout.animate().translationY(seekbarLayout.getHeight());
            // The centre is the middle of the image in 0 to 1 coordinates, the vignette colour is
            // black, and it starts at 0.4 and ends at 0.75.
            PointF centerPoint=new PointF();
            centerPoint.x=0.5f;
            centerPoint.y=0.5f;
            mGPUImageView.setFilter(new GPUImageVignetteFilter(centerPoint,new float[] {0.0f,0.0f,0.0f},0.4f,0.75f));
        }
    }


    class HideSeekbarClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            // No shown code sets the layout back to hidden, so once shown it stays VISIBLE;
            // repeating the slide is harmless because translationY sets an absolute value.
            if (seekbarLayout.getVisibility() == View.VISIBLE) {
                seekbarLayout.animate().translationY(seekbarLayout.getHeight());
            }
        }
    }

    // CROPPING PART OF ACTIVITY
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        ProgressDialog progressDialog;

        /**
         * Returns null on success, or a message that onPostExecute shows as a toast.
         */
        @Override
        protected String doInBackground(String... params) {
            Bitmap newBmp,bmp;
            bmp = finalBitmap;

             long dtMili,totMr=0;
            int MTop=0,MBot=0,MLeft=0,MRight=0;
            boolean found2 = false;

            dtMili = System.currentTimeMillis();
            int [] bmpIn = new int[bmp.getWidth() * bmp.getHeight()];
            // The pixels are stored column-major as [x][y], so bmpInt.length is the width and
            // bmpInt[0].length the height.
            int[][] bmpInt = new int[bmp.getWidth()][bmp.getHeight()];

            bmp.getPixels(bmpIn, 0, bmp.getWidth(), 0, 0,
                    bmp.getWidth(), bmp.getHeight());

            int contX = 0, contY = 0;

            // getPixels fills bmpIn row by row with stride equal to the width, so counting x up to
            // the width and then wrapping to the next y rebuilds each pixel's position.
            for (int i : bmpIn){

                bmpInt[contX][contY] = i;
                contX++;

                if( contX >= bmp.getWidth()){
                    contX = 0;
                    contY++;
                    if(contY >= bmp.getHeight()){
                        break;
                    }
                }
            }

            // Scans rows from the top for the first row with any pixel other than opaque black.
            // For example, rows 0 to 9 all black and one grey pixel in row 10 give MTop 10.
            // Transparent pixels count as non-black because they differ from Color.BLACK.
            for(int hP = 0; hP < bmpInt[0].length && !found2 ; hP++){
                for(int wP = 0; wP < bmpInt.length && !found2 ; wP++){
                    if(bmpInt[wP][hP]!= Color.BLACK){
                        Log.e("MTop 2","Pixel found @" + hP);
                        // The break leaves the inner loop, and the !found2 check then stops the
                        // outer loop too.
                        found2=true;
                        MTop=hP;
                        break;
                    }
                }
            }
            // found2 must be reset before each scan, or the later loops would not run at all.
            found2=false;
            for(int hP = bmpInt[0].length-1; hP >=0 && !found2 ; hP--){
                for(int wP = 0; wP < bmpInt.length && !found2 ; wP++){
                    if(bmpInt[wP][hP]!= Color.BLACK){
                        Log.e("MBot 2","Pixel found @" + hP);
                        found2=true;
                        // MBot is a distance from the bottom edge. For example, height 100 with
                        // the last non-black row at 89 gives MBot 10, so the crop height is 90 -
                        // MTop and row 89 is kept.
                        MBot = bmp.getHeight()-hP-1;
                        break;
                    }
                }
            }
            found2=false;
            // Scans columns from the left; the first column holding any non-black pixel gives
            // MLeft.
            for(int wP = 0; wP < bmpInt.length && !found2 ; wP++){
                for(int hP = 0; hP < bmpInt[0].length && !found2 ; hP++){
                    if(bmpInt[wP][hP]!=Color.BLACK){
                        Log.e("MLeft 2","Pixel found @" + wP);
                        found2=true;
                        MLeft = wP;
                        break;
                    }
                }
            }
            found2=false;
            for(int wP = bmpInt.length-1; wP >= 0 && !found2 ; wP--){
                for(int hP = 0; hP < bmpInt[0].length && !found2 ; hP++){
                    if(bmpInt[wP][hP]!=Color.BLACK){
                        Log.e("MRight 2","Pixel found @" + wP);
                        found2=true;
                        // Same as MBot but for width: width 100 with the last non-black column at
                        // 89 gives MRight 10.
                        MRight = bmp.getWidth()-wP-1;
                        break;
                    }
                }
            }

            // If every pixel is black no margin is set, all four stay 0, and the whole image is
            // copied. Width is width minus MRight minus MLeft: width 100, MLeft 5 and MRight 10
            // give 85, covering columns 5 to 89.
            newBmp= Bitmap.createBitmap(bmp,MLeft,MTop,(bmp.getWidth()-MRight)-MLeft,(bmp.getHeight()-MBot)-MTop);
            // The timing covers the copy, the four scans and the crop, not the save.
            totMr= System.currentTimeMillis()-dtMili;

            Log.e("Margin   2" , "Time needed " +  totMr + "mSec" + "\n" + "h:" + bmp.getWidth() + "w:" + bmp.getHeight() + "\n" + "array x:" + bmpInt.length + "y:" + bmpInt[0].length);

            // The random number only varies the file name prefix; createTempFile also adds its own
            // unique part.
            int number = new Random().nextInt(1000000);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect; the whole encoded image is
            // held in memory before writing.
            newBmp.compress(Bitmap.CompressFormat.PNG, 100, bytes);

            File file = new File(Environment.getExternalStorageDirectory().toString()+"/photoblender_temp_files");
            File f;
            // The result of mkdirs is not checked. If the folder cannot be made, createTempFile
            // throws, it is caught below, no activity is started and a message is shown.
            file.mkdirs();

            try {
                f = File.createTempFile("temporary_file"+number,".png",file);
                // try-with-resources closes the stream even if write throws; the IOException is
                // caught below.
                try (FileOutputStream fo = new FileOutputStream(f)) {
                    fo.write(bytes.toByteArray());
                }



                Intent intent = new Intent(FiltersActivity.this,EffectsApplicationPage.class);
                // The next screen receives the file URI under the same "imageUri" key that this
                // activity reads.
                intent.putExtra("imageUri",Uri.fromFile(f).toString());
                startActivity(intent);
            } catch (IOException e) {
                e.printStackTrace();
                return "Could not save the filtered photo";
            }

            // A null result tells onPostExecute there is no message to show.
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the crop starts and kept up until onPostExecute.
            progressDialog = new ProgressDialog(FiltersActivity.this);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed whether or not the save succeeded. A failed save returns its message.
            progressDialog.dismiss();
            if (result != null) Toast.makeText(FiltersActivity.this, result, Toast.LENGTH_LONG).show();
        }
    }

}
