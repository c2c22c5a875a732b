/*
 * Lets the user style one line of text from the "signature" extra and then save or share it as a
 * PNG. onCreate binds the views, sets up the size seek bar and hides the colour panel. The options
 * menu then toggles that panel, opens a bold/italic/underline dialog, deletes the file named in
 * "single_photo_path", or renders the text view to a bitmap that SaveTask writes off the UI
 * thread. The pen colour lives in shared preferences: it is read on start and whenever the panel
 * opens, and written on every picker change. Style flags live in fields, so a reopened dialog
 * shows the last choice.
 */
package com.torvatix.numberplatemaker.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torvatix.numberplatemaker.R;
import com.torvatix.numberplatemaker.utils.PreferenceHelper;
import com.torvatix.numberplatemaker.utils.ShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NumberPlateOptionsActivity extends AppCompatActivity implements OnColorChangedListener, View.OnClickListener {

    @BindView(R.id.textViewSingle)
    TextView textViewSingle;
    @BindView(R.id.brush_panel)
    ViewGroup mBrushPanel;
    @BindView(R.id.brush_stroke)
    SeekBar mBrushStroke;
    @BindView(R.id.colorPickerView)
    ColorPickerView colorPickerView;
    @BindView(R.id.floatingButton)
    FloatingActionButton floatingActionButton;
    @BindView(R.id.rlPickerParent)
    RelativeLayout rlPickerParent;
    @BindView(R.id.adView)
    AdView mAdView;

    /**
     * Key for the pen colour in the shared-preferences file named by
     * PreferenceHelper.KEY_SP_TITLE.
     */
    private String KEY_PEN_COLOR = "selected_pen_color";
    /**
     * Text size range: the seek bar runs from 0 to (max - min) / step = 80, and progress p gives
     * size min + p * step, so 0 gives 20 and 80 gives 100.
     */
    private int step = 1;
    private int max = 100;
    private int min = 20;
    /**
     * Assigned only by displayTextStyleDialog, from the most recently inflated dialog.
     */
    private ImageView imageViewBold, imageViewItalic, imageViewUnderline;
    /**
     * The last chosen styles, used to preselect the dialog's image views when it opens again.
     */
    private boolean boldSelected;
    private boolean italicSelected;
    private boolean underlineSelected;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_plate_options);
        ButterKnife.bind(this);

        mBrushStroke.setMax((max - min) / step);
        mBrushStroke.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewSingle.setTextSize(min + (progress * step));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });

        // Starts at progress 30, and the size is also set directly to 20 + 1 * 30 = 50, the same
        // value the listener computes.
        mBrushStroke.setProgress(30);
        textViewSingle.setTextSize(min + (step * 30));

        // The panel's height is known only after layout, so hiding it waits for the first
        // pre-draw.
        mBrushPanel.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself first, so the hide runs once and not on every frame.
                mBrushPanel.getViewTreeObserver().removeOnPreDrawListener(this);
                mBrushPanel.setTranslationY(-mBrushPanel.getHeight());
                // Returning false skips this frame, so the panel is never drawn at its laid-out
                // place before it moves off.
                return false;
            }
        });

        textViewSingle.setText(getIntent().getStringExtra("signature"));
        textViewSingle.setTextColor(getPenColor());
        // The font file name comes from the font_family extra and is loaded from assets/fonts/.
        textViewSingle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + getIntent().getStringExtra("font_family")));
        colorPickerView.addOnColorChangedListener(this);
        floatingActionButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests a new ad on every resume.
        loadAd();
    }

    private void showBrushPanel() {
        // Empties the picker container and puts colorPickerView back into it, then slides the
        // panel to translation 0, its shown position.
        rlPickerParent.removeAllViews();
        rlPickerParent.addView(colorPickerView);
        mBrushPanel.animate()
                .translationY(0).start();
    }

    private void hideBrushPanel() {
        // Slides the panel up by its own height, the same hidden offset that onCreate sets.
        mBrushPanel.animate()
                .translationY(-mBrushPanel.getHeight()).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_number_plate_options, menu);
        // The bitwise OR still calls super, but the result is always true, so the menu is shown.
        return super.onCreateOptionsMenu(menu) | true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Every action except the brush toggle and delete hides the panel first.
                hideBrushPanel();
                this.finish();
                return true;
            case R.id.action_style:
                hideBrushPanel();
                displayTextStyleDialog();
                return true;
            case R.id.action_share:
                hideBrushPanel();
                saveShare(true);
                return true;
            case R.id.action_save:
                hideBrushPanel();
                saveShare(false);
                return true;
            case R.id.action_brush:
                // A translation of exactly 0 means the panel is shown; while it is mid-animation
                // the value is non-zero, so a tap then shows it.
                if (mBrushPanel.getTranslationY() == 0) {
                    hideBrushPanel();
                } else {
                    showBrushPanel();
                }
                // Resets the picker to the stored colour each time, so it matches the text.
                colorPickerView.setInitialColor(getPenColor(), true);
                return true;
            case R.id.action_delete:
                // Deletes the file named by the single_photo_path extra, shows a toast with the
                // outcome, and closes the screen either way.
                File file = new File(getIntent().getStringExtra("single_photo_path"));
                boolean deleted = file.delete();
                if (deleted) {
                    Toast.makeText(this, "Signature deleted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Failed to delete signature", Toast.LENGTH_SHORT).show();
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @SuppressWarnings("WeakerAccess")
    private class SaveTask extends AsyncTask<Bitmap, Void, File> {
        private ProgressDialog mProgressDialog;
        private boolean isShare;

        @SuppressWarnings("SameParameterValue")
        public SaveTask(boolean isShare) {
            this.isShare = isShare;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the work; the indeterminate dialog stays up until
            // onPostExecute dismisses it.
            mProgressDialog = new ProgressDialog(NumberPlateOptionsActivity.this);
            mProgressDialog.setMessage(NumberPlateOptionsActivity.this.getString(R.string.saving));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        }

        @Override
        @SuppressLint("SimpleDateFormat")
        protected File doInBackground(Bitmap... params) {
            // A folder named .NumberPlateMaker at the external storage root; mkdirs also creates
            // any missing parents, and its result is not checked.
            File folder = new File(Environment.getExternalStorageDirectory().toString() + File.separator + ".NumberPlateMaker");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // Quoted parts are literal, so the name is MySignature_ followed by the date, the time
            // and milliseconds, ending in .png.
            String timeStamp = new SimpleDateFormat("'MySignature_'yyyy-MM-dd_HH-mm-ss.S'.png'").format(new Date());
            File file = new File(folder.toString(), timeStamp);

            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality argument 100 has no effect. On success, a media
                // scan broadcast makes the file visible to other apps; a false return sets file to
                // null.
                if (params[0].compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                    NumberPlateOptionsActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                } else {
                    file = null;
                }
            } catch (IOException e) {
                // A failure to open or write, or a later failure to close, each makes the result
                // null.
                file = null;
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException ignored) {
                    file = null;
                }
            }

            try {
                // Holds the result back for one second, so the progress dialog shows for at least
                // that long.
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            return file;
        }

        @Override
        protected void onPostExecute(final File result) {
            mProgressDialog.dismiss();
            // On a null result the dialog closes and a toast says the save failed.
            if (result != null) {
                // Share passes the path to ShareUtils; save shows a snackbar whose View action
                // opens SingleNumberPlateViewActivity on the new file.
                if (isShare) {
                    ShareUtils.shareSignature(NumberPlateOptionsActivity.this, result.getAbsolutePath());
                } else {
                    Snackbar.make(findViewById(R.id.parentView), NumberPlateOptionsActivity.this.getString(R.string.paint_saved), Snackbar.LENGTH_LONG)
                            .setActionTextColor(Color.WHITE)
                            .setAction(NumberPlateOptionsActivity.this.getString(R.string.view), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NumberPlateOptionsActivity.this.startActivity(new Intent(NumberPlateOptionsActivity.this, SingleNumberPlateViewActivity.class)
                                            .putExtra("single_photo_path", result.getAbsolutePath()));
                                }
                            })
                            .show();
                }
            } else {
                Toast.makeText(NumberPlateOptionsActivity.this, "Failed to save signature", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void saveShare(boolean isShare) {
        // Renders textViewSingle through its drawing cache at high quality.
        textViewSingle.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        textViewSingle.setDrawingCacheEnabled(true);
        textViewSingle.buildDrawingCache();
        Bitmap source = textViewSingle.getDrawingCache();
        // Copies the cached bitmap before the cache is switched off, because disabling the cache
        // releases that bitmap; the immutable copy is what goes to SaveTask.
        Bitmap destination = source.copy(source.getConfig(), false);
        textViewSingle.setDrawingCacheEnabled(false);

        // A new task is made on each call, since an AsyncTask can run only once.
        new SaveTask(isShare).execute(destination);
    }


    @Override
    public void onColorChanged(int color) {
        // Persists the colour first, so the next getPenColor call and the next panel opening see
        // the picked colour.
        setPenColor(color);
        textViewSingle.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        // The style image views exist only after displayTextStyleDialog has inflated the dialog.
        // Their ids can only arrive from that dialog.
        switch (v.getId()) {
            case R.id.floatingButton:
                hideBrushPanel();
                break;
            case R.id.imageViewBold:
                // Each toggle passes all three current selections, so onStyleChanged always gets
                // the full state; for example, turning on italic and then bold gives bold-italic.
                imageViewBold.setSelected(!imageViewBold.isSelected());
                onStyleChanged(imageViewBold.isSelected(), imageViewItalic.isSelected(), imageViewUnderline.isSelected());
                break;
            case R.id.imageViewItalic:
                imageViewItalic.setSelected(!imageViewItalic.isSelected());
                onStyleChanged(imageViewBold.isSelected(), imageViewItalic.isSelected(), imageViewUnderline.isSelected());
                break;
            case R.id.imageViewUnderline:
                imageViewUnderline.setSelected(!imageViewUnderline.isSelected());
                onStyleChanged(imageViewBold.isSelected(), imageViewItalic.isSelected(), imageViewUnderline.isSelected());
                break;
        }
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private int getPenColor() {
        SharedPreferences preferences = getSharedPreferences(PreferenceHelper.KEY_SP_TITLE, Context.MODE_PRIVATE);
        // Falls back to black when no colour has been stored yet.
        return preferences.getInt(KEY_PEN_COLOR, Color.BLACK);
    }

    private void setPenColor(int selectedPenColor) {
        SharedPreferences preferences = getSharedPreferences(PreferenceHelper.KEY_SP_TITLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_PEN_COLOR, selectedPenColor);
        // apply writes to disk in the background, but getPenColor sees the new value at once.
        editor.apply();
    }

    private void displayTextStyleDialog() {
        LayoutInflater inflater = getLayoutInflater();
        // Inflates a fresh layout each time, so the three image view fields point at the newest
        // dialog's views.
        View dialoglayout = inflater.inflate(R.layout.text_style_dialog, null);
        imageViewBold = dialoglayout.findViewById(R.id.imageViewBold);
        imageViewItalic = dialoglayout.findViewById(R.id.imageViewItalic);
        imageViewUnderline = dialoglayout.findViewById(R.id.imageViewUnderline);

        // Preselects from the stored flags, so the dialog shows the current style.
        imageViewBold.setSelected(boldSelected);
        imageViewItalic.setSelected(italicSelected);
        imageViewUnderline.setSelected(underlineSelected);

        imageViewBold.setOnClickListener(this);
        imageViewItalic.setOnClickListener(this);
        imageViewUnderline.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.text_style);
        builder.setView(dialoglayout);
        // Style changes already take effect on each tap, so Apply only closes the dialog.
        builder.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Reset", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reset clears all three flags and returns the text to the plain asset font.
                onStyleChanged(false, false, false);
            }
        });
        builder.show();
    }

    private void onStyleChanged(boolean bold, boolean italic, boolean underline) {
        // Stored for the next time the dialog opens.
        boldSelected = bold;
        italicSelected = italic;
        underlineSelected = underline;

        updateTextStyle(bold, italic);

        if (underline) {
            // Sets or clears only the underline flag, so anti-aliasing and the other paint flags
            // stay.
            textViewSingle.setPaintFlags(textViewSingle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            textViewSingle.setPaintFlags(textViewSingle.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    private void updateTextStyle(boolean bold, boolean italic) {
        // setTypeface with a style derives that style from the current typeface.
        if (bold && italic) {
            textViewSingle.setTypeface(textViewSingle.getTypeface(), Typeface.BOLD_ITALIC);
        } else if (bold && !italic) {
            textViewSingle.setTypeface(textViewSingle.getTypeface(), Typeface.BOLD);
        } else if (!bold && italic) {
            textViewSingle.setTypeface(textViewSingle.getTypeface(), Typeface.ITALIC);
        } else {
            // The plain case reloads the asset font instead of deriving from the current typeface,
            // so bold or italic set earlier is dropped.
            textViewSingle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + getIntent().getStringExtra("font_family")));
        }
    }
}
