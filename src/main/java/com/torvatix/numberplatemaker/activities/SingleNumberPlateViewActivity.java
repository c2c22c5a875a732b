/*
 * Uses no layout: onCreate makes one ImageView, gives it the decoded image and sets it as the
 * whole content.
 */
package com.torvatix.numberplatemaker.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the saved image at the path passed in the "single_photo_path" extra.
 */
public class SingleNumberPlateViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        // decodeFile gives null for a missing or unreadable file, which leaves the view blank.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("single_photo_path")));
        setContentView(imageView);
    }
}
