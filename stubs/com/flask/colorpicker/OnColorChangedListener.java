/*
 * Called with each picked colour as an int.
 */
package com.flask.colorpicker;

/**
 * Stand-in for the colour picker library's listener: told of each colour picked.
 */
public interface OnColorChangedListener {

    void onColorChanged(int color);
}
