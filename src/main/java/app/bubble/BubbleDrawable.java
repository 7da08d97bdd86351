/*
 * Paints a bubble in a chosen color. It draws a mask drawable, tints it with a source-in fill, and
 * layers a shadow drawable on top. Bounds go to both layers and padding comes from the mask, so
 * callers that size content from getPadding get the mask's insets.
 */
package app.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.bravitra.agplove53.y2014.miryangbus.R;

import androidx.core.content.ContextCompat;

/**
 * A drawable that encompasses all possibilities for drawing bubble.
 */
public class BubbleDrawable extends Drawable {
    public final Drawable shadowDrawable;
    public final Drawable maskDrawable;
    /**
     * Read on every draw, so a new value shows on the next redraw.
     */
    public int bubbleColor = Color.WHITE;

    public BubbleDrawable(Context resources) {

        maskDrawable = ContextCompat.getDrawable(resources, R.drawable.amu_bubble_mask);
        shadowDrawable = ContextCompat.getDrawable(resources, R.drawable.amu_bubble_shadow);
    }

    @Override
    public void draw(Canvas canvas) {

        // Order is important.
        maskDrawable.draw(canvas);
        // SRC_IN keeps the fill only where the canvas already has alpha from the mask and clears
        // everything else to transparent, so the mask must be drawn first.
        canvas.drawColor(bubbleColor, PorterDuff.Mode.SRC_IN);
        shadowDrawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filters are not supported, so callers must not set them.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        return maskDrawable.getPadding(padding);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        maskDrawable.setBounds(left, top, right, bottom);
        shadowDrawable.setBounds(left, top, right, bottom);
    }

    @Override
    public void setBounds(Rect bounds) {
        maskDrawable.setBounds(bounds);
        shadowDrawable.setBounds(bounds);
    }
}
