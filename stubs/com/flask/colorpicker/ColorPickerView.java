/*
 * Paints a hue strip over the top two thirds and the current colour below it; a touch maps x
 * across the width to a hue at full saturation and value, stores it and tells every listener in
 * the order they were added.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the colour picker library's view: a hue strip across its width over a band that
 * shows the current colour. A touch picks the hue under the finger and tells every listener.
 */
public class ColorPickerView extends View {

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final List<OnColorChangedListener> listeners = new ArrayList<>();
    private final Paint stripPaint = new Paint();
    private final Paint colorPaint = new Paint();

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorPaint.setColor(Color.BLACK);
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        listeners.add(listener);
    }

    public void setInitialColor(int color, boolean redraw) {
        colorPaint.setColor(color);
        if (redraw) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        stripPaint.setShader(new LinearGradient(0, 0, width, 0, HUES, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stripBottom = getHeight() * 2 / 3f;
        canvas.drawRect(0, 0, getWidth(), stripBottom, stripPaint);
        canvas.drawRect(0, stripBottom, getWidth(), getHeight(), colorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The strip's gradient runs through the hues in order, so the hue under x is x's share of
        // the width.
        float share = Math.max(0, Math.min(1, event.getX() / getWidth()));
        int color = Color.HSVToColor(new float[]{360 * share, 1, 1});
        colorPaint.setColor(color);
        invalidate();
        for (OnColorChangedListener listener : listeners) {
            listener.onColorChanged(color);
        }
        return true;
    }
}
