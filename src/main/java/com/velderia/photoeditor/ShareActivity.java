package com.velderia.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Opened after a save: shows the saved picture, Glob.bmp, and shares it as a JPEG file.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.sharePicture)).setImageBitmap(Glob.bmp);
        findViewById(R.id.shareButton).setOnClickListener(new SharePictureListener());
    }

    /**
     * Writes Glob.bmp to a new file under Glob.root and offers it to any app that takes a JPEG.
     */
    class SharePictureListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            File dir = new File(Glob.root, "girlfriendphotoeditor_temp_files");
            dir.mkdirs();
            try {
                File f = File.createTempFile("shared_photo", ".jpg", dir);
                try (FileOutputStream out = new FileOutputStream(f)) {
                    Glob.bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                startActivity(Intent.createChooser(share, "Share Image"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
