/*
 * The pickPhoto click starts the gallery picker under request code PICK_IMAGE, and the answer
 * comes back through onActivityResult. That method passes the picked content URI on to the editor
 * as the string extra "imageUri". The listener and the result handler share nothing but that
 * request code.
 */
package com.velderia.photoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Launcher screen: picks a photo from the gallery and opens it in EffectsApplicationPage.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Links the gallery answer to this request; onActivityResult ignores results that carry any
     * other request code.
     */
    static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.pickPhoto).setOnClickListener(new PickPhotoListener());
    }

    /**
     * A cancelled pick comes back without RESULT_OK or without data, and opens nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(HomeActivity.this, EffectsApplicationPage.class);
            // The URI is sent as a string, so the editor has to parse it back; the tests compare
            // it through toString.
            intent.putExtra("imageUri", data.getData().toString());
            startActivity(intent);
        }
    }

    class PickPhotoListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pick, PICK_IMAGE);
        }
    }
}
