/*
 * Drives NumberPlateOptionsActivity under Robolectric. Each test opens it from an intent carrying
 * the plate text and a font file, then works a menu item, the colour picker or the style dialog.
 * It then checks the views, saved files, broadcasts, toasts and started intents. The helpers share
 * these steps: open() builds and sets up the activity, click() fires a menu item and runs the main
 * looper a second on, and saveWith() waits until the background save is done. Saved images are
 * read back from saveFolder().
 */
package com.torvatix.numberplatemaker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torvatix.numberplatemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/**
 * Native graphics make bitmaps, canvases and text drawing real, which the pixel and image-width
 * checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NumberPlateOptionsActivityTest {

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), NumberPlateOptionsActivity.class)
                .putExtra("signature", "AB12 CDE")
                .putExtra("font_family", "DejaVuSans.ttf");
    }

    private static NumberPlateOptionsActivity open(Intent intent) {
        return Robolectric.buildActivity(NumberPlateOptionsActivity.class, intent).setup().get();
    }

    private static void click(NumberPlateOptionsActivity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        // Running the looper a second ahead lets posted work and the brush panel's slide finish
        // before any translation is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Saving runs in an AsyncTask that holds its progress dialog for a second: waits for the dialog to close. */
    private static void saveWith(NumberPlateOptionsActivity activity, int itemId) throws InterruptedException {
        shadowOf(activity).clickMenuItem(itemId);
        // It is read right after the click, so it is the progress dialog that the save shows.
        Dialog progress = ShadowDialog.getLatestDialog();
        // This allows up to 100 rounds of 50 ms, about five seconds: real time must pass for the
        // background work, and each idle runs what that work posted back to the main thread.
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        // A last idle runs work posted as the dialog closed, such as the snackbar and chooser that
        // the tests then look for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File saveFolder() {
        // This must match the folder the activity saves into; the save tests expect it to hold
        // just the one file they wrote.
        return new File(Environment.getExternalStorageDirectory(), ".NumberPlateMaker");
    }

    @Test
    public void opensWithTheTextInTheFontAndThePanelHidden() {
        NumberPlateOptionsActivity activity = open(intent());

        assertEquals("AB12 CDE", activity.textViewSingle.getText().toString());
        assertNotEquals(Typeface.DEFAULT, activity.textViewSingle.getTypeface());
        // Progress 30 gives size 50, and in the seek bar test 65 gives 85: the text size is the
        // progress plus 20.
        assertEquals(30, activity.mBrushStroke.getProgress());
        assertEquals(50f, activity.textViewSingle.getTextSize(), 0.01f);
        assertEquals(Color.BLACK, activity.textViewSingle.getCurrentTextColor());
        assertTrue(activity.mBrushPanel.getHeight() > 0);
        // The panel starts slid up by its own height; checking for a positive height first keeps
        // this from passing as 0 equals 0.
        assertEquals(-activity.mBrushPanel.getHeight(), activity.mBrushPanel.getTranslationY(), 0.01f);
        assertNotNull(activity.colorPickerView);
        assertNotNull(activity.floatingActionButton);
        assertNotNull(activity.rlPickerParent);
        assertNotNull(activity.mAdView);
    }

    @Test
    public void unbindClearsTheFieldsOnce() {
        NumberPlateOptionsActivity activity = open(intent());
        // A new Unbinder sets every bound view field to null on its first unbind and throws
        // IllegalStateException on the second.
        Unbinder unbinder = ButterKnife.bind(activity);

        unbinder.unbind();
        assertNull(activity.textViewSingle);
        assertNull(activity.mBrushPanel);
        assertNull(activity.mBrushStroke);
        assertNull(activity.colorPickerView);
        assertNull(activity.floatingActionButton);
        assertNull(activity.rlPickerParent);
        assertNull(activity.mAdView);
        assertThrows(IllegalStateException.class, unbinder::unbind);
    }

    @Test
    public void seekBarSetsTheTextSize() {
        NumberPlateOptionsActivity activity = open(intent());

        activity.mBrushStroke.setProgress(65);
        assertEquals(85f, activity.textViewSingle.getTextSize(), 0.01f);
    }

    @Test
    public void pickerRecoloursAndStoresTheColourAndThePanelHides() {
        NumberPlateOptionsActivity activity = open(intent());
        click(activity, R.id.action_brush);
        assertEquals(0f, activity.mBrushPanel.getTranslationY(), 0.01f);

        View picker = activity.colorPickerView;
        // A touch at half the width, 5 px down in the hue strip, is a share of 0.5, so hue 180,
        // which at full saturation and value is Color.CYAN.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, picker.getWidth() / 2f, 5, 0));
        assertEquals(Color.CYAN, activity.textViewSingle.getCurrentTextColor());
        // A freshly opened activity also shows cyan, so the colour outlives the activity it was
        // picked in.
        assertEquals(Color.CYAN, open(intent()).textViewSingle.getCurrentTextColor());

        // The floating button slides the panel back up.
        activity.floatingActionButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-activity.mBrushPanel.getHeight(), activity.mBrushPanel.getTranslationY(), 0.01f);
        // Two brush clicks open and then close the panel, so the menu item toggles it.
        click(activity, R.id.action_brush);
        click(activity, R.id.action_brush);
        assertEquals(-activity.mBrushPanel.getHeight(), activity.mBrushPanel.getTranslationY(), 0.01f);
    }

    @Test
    public void styleDialogAppliesEachStyleAtOnce() {
        NumberPlateOptionsActivity activity = open(intent());
        click(activity, R.id.action_style);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.text_style), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());

        // Each image applies its style at once, and bold followed by italic adds up to
        // BOLD_ITALIC.
        dialog.findViewById(R.id.imageViewBold).performClick();
        assertEquals(Typeface.BOLD, activity.textViewSingle.getTypeface().getStyle());
        dialog.findViewById(R.id.imageViewItalic).performClick();
        assertEquals(Typeface.BOLD_ITALIC, activity.textViewSingle.getTypeface().getStyle());
        dialog.findViewById(R.id.imageViewUnderline).performClick();
        // Underline is a paint flag rather than a typeface style, so it is read from
        // getPaintFlags.
        assertTrue((activity.textViewSingle.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);

        // The positive button only closes the dialog; the styles already applied stay.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Typeface.BOLD_ITALIC, activity.textViewSingle.getTypeface().getStyle());
    }

    @Test
    public void styleIsKeptWhenTheDialogOpensAgainAndResetClearsIt() {
        NumberPlateOptionsActivity activity = open(intent());
        click(activity, R.id.action_style);
        ShadowDialog.getLatestDialog().findViewById(R.id.imageViewBold).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imageViewUnderline).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        click(activity, R.id.action_style);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // When the dialog is reopened, the toggles are selected to match the current style.
        assertTrue(dialog.findViewById(R.id.imageViewBold).isSelected());
        assertFalse(dialog.findViewById(R.id.imageViewItalic).isSelected());
        assertTrue(dialog.findViewById(R.id.imageViewUnderline).isSelected());

        // The negative button resets the text: the style goes back to NORMAL and the underline
        // flag is cleared.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Typeface.NORMAL, activity.textViewSingle.getTypeface().getStyle());
        assertEquals(0, activity.textViewSingle.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
    }

    @Test
    public void saveWritesTheImageAndShowsTheSnackbar() throws Exception {
        NumberPlateOptionsActivity activity = open(intent());
        saveWith(activity, R.id.action_save);

        File[] saved = saveFolder().listFiles();
        assertEquals(1, saved.length);
        // The expected name is MySignature_, then a date of 4, 2 and 2 digits, an underscore, a
        // time of 2, 2 and 2 digits, then a dot, further digits and .png, with hyphens inside the
        // date and the time.
        assertTrue(saved[0].getName().matches("MySignature_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.\\d+\\.png"));
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // The black text stands out from the clear background around it.
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> pixel == Color.BLACK));
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> Color.alpha(pixel) == 0));
        // The first broadcast asks the media scanner to index the new file by its file URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        // The snackbar's text and action are found by id through the activity's view tree.
        assertEquals(activity.getString(R.string.paint_saved), ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals(activity.getString(R.string.view), ((TextView) activity.findViewById(R.id.snackbar_action)).getText().toString());
    }

    @Test
    public void failedSaveShowsNoSnackbar() throws Exception {
        // A file where the folder should be makes the write fail.
        assertTrue(saveFolder().createNewFile());
        NumberPlateOptionsActivity activity = open(intent());
        saveWith(activity, R.id.action_save);

        // With no snackbar and no scan broadcast, a failed write reports nothing as saved.
        assertNull(activity.findViewById(R.id.snackbar_text));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void viewOpensTheSavedImage() throws Exception {
        NumberPlateOptionsActivity activity = open(intent());
        saveWith(activity, R.id.action_save);
        // The snackbar's action starts the viewer with the saved file's path.
        activity.findViewById(R.id.snackbar_action).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleNumberPlateViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(saveFolder().listFiles()[0].getPath(), started.getStringExtra("single_photo_path"));
        SingleNumberPlateViewActivity viewer = Robolectric.buildActivity(SingleNumberPlateViewActivity.class, started).setup().get();
        // The viewer sets its ImageView straight as content, so it is the only child of
        // android.R.id.content.
        ImageView shown = (ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        // The saved image is as wide as the text view, so the save renders that view.
        assertEquals(activity.textViewSingle.getWidth(), ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void shareSavesTheImageAndOffersIt() throws Exception {
        NumberPlateOptionsActivity activity = open(intent());
        // Share first saves the image the same way, then offers the new file.
        saveWith(activity, R.id.action_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getType().startsWith("image/"));
        assertEquals(Uri.fromFile(saveFolder().listFiles()[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesTheFileAndCloses() throws Exception {
        File file = File.createTempFile("plate", ".png");
        // A real temp file, named through single_photo_path, gives the delete something to remove.
        NumberPlateOptionsActivity activity = open(intent().putExtra("single_photo_path", file.getPath()));
        click(activity, R.id.action_delete);

        assertFalse(file.exists());
        // Toast texts are matched as literal English strings.
        assertEquals("Signature deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteOfAMissingFileSaysItFailedAndCloses() {
        NumberPlateOptionsActivity activity = open(intent().putExtra("single_photo_path", "/no/such/plate.png"));
        // Deleting a path that does not exist fails, yet the activity still finishes.
        click(activity, R.id.action_delete);

        assertEquals("Failed to delete signature", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upCloses() {
        NumberPlateOptionsActivity activity = open(intent());
        // android.R.id.home is the action bar's Up item.
        click(activity, android.R.id.home);

        assertTrue(activity.isFinishing());
    }
}
