/*
 * Wraps the file at the given path in an ACTION_SEND intent as a file URI typed image/png, then
 * starts it through a chooser titled with the share string, so the user picks the app that
 * receives it.
 */
package com.torvatix.numberplatemaker.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torvatix.numberplatemaker.R;

import java.io.File;

/**
 * Hands a saved image on to other apps.
 */
public class ShareUtils {

    /**
     * Opens the share chooser for the image file at the given path.
     */
    public static void shareSignature(Context context, String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share)));
    }
}
