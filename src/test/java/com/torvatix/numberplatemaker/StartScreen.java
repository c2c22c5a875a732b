/*
 * Runs under Robolectric with native graphics so the window really renders: setup() brings the
 * activity to a laid-out, visible state, then its decor view is drawn into a bitmap of the same
 * size and saved as PNG.
 */
package com.torvatix.numberplatemaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torvatix.numberplatemaker.activities.NumberPlateOptionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the screen as the launching app would, from -Dsignature and -Dfont_family, and writes a
 * picture of its window to target/screen.png. Not a test: run it with -Dtest=StartScreen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        // Each property falls back to a default, so a plain run shows AB12 CDE in DejaVuSans.ttf.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NumberPlateOptionsActivity.class)
                .putExtra("signature", System.getProperty("signature", "AB12 CDE"))
                .putExtra("font_family", System.getProperty("font_family", "DejaVuSans.ttf"));
        Activity activity = Robolectric.buildActivity(NumberPlateOptionsActivity.class, intent).setup().get();

        View window = activity.getWindow().getDecorView();
        // This needs the layout done by setup(): a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target folder must already exist under the working directory, or FileOutputStream
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
