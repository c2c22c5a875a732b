/*
 * Binds and unbinds the views of NumberPlateOptionsActivity for Butter Knife. bind hands the
 * activity to InnerUnbinder, whose constructor fills seven view fields by id, and unbind sets
 * those fields back to null. Each binding can be unbound once; a second unbind throws.
 */
package com.torvatix.numberplatemaker.activities;

import android.support.design.widget.FloatingActionButton;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.gms.ads.AdView;
import com.torvatix.numberplatemaker.R;

/**
 * Returns a new InnerUnbinder on each call, and the binding happens in its constructor, so every
 * field is set before bind returns.
 */
public class NumberPlateOptionsActivity$$ViewBinder<T extends NumberPlateOptionsActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends NumberPlateOptionsActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup finds the view by id in source and casts it to the given class; the quoted
      // field name labels the error when the view is missing.
      target.textViewSingle = finder.findRequiredViewAsType(source, R.id.textViewSingle, "field 'textViewSingle'", TextView.class);
      target.mBrushPanel = finder.findRequiredViewAsType(source, R.id.brush_panel, "field 'mBrushPanel'", ViewGroup.class);
      target.mBrushStroke = finder.findRequiredViewAsType(source, R.id.brush_stroke, "field 'mBrushStroke'", SeekBar.class);
      target.colorPickerView = finder.findRequiredViewAsType(source, R.id.colorPickerView, "field 'colorPickerView'", ColorPickerView.class);
      target.floatingActionButton = finder.findRequiredViewAsType(source, R.id.floatingButton, "field 'floatingActionButton'", FloatingActionButton.class);
      target.rlPickerParent = finder.findRequiredViewAsType(source, R.id.rlPickerParent, "field 'rlPickerParent'", RelativeLayout.class);
      target.mAdView = finder.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // unbind sets target to null at its end, so a repeated call stops here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.textViewSingle = null;
      target.mBrushPanel = null;
      target.mBrushStroke = null;
      target.colorPickerView = null;
      target.floatingActionButton = null;
      target.rlPickerParent = null;
      target.mAdView = null;

      this.target = null;
    }
  }
}
