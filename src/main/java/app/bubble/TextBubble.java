/*
 * Renders text inside a bubble into a bitmap, turned by a number of quarter turns. The constructor
 * inflates the layout, finds the text view in the RotationLayout, and sets a BubbleDrawable as the
 * container background with padding taken from it. renderBitmap then measures, lays out and draws
 * that container onto a canvas rotated to match. adjustAnchor maps an anchor fraction for the
 * current rotation.
 */
package app.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.maps.android.ui.RotationLayout;
import com.bravitra.agplove53.y2014.miryangbus.R;

public class TextBubble {
    public final Context context;

    // Rotation in quarter turns, 0 to 3.
    public int rotation;

    public BubbleDrawable bubbleDrawable;
    public ViewGroup containerView;
    public TextView textView;
    public View bubbleRootView;
    public RotationLayout rotationLayout;

    public TextBubble(Context context) {
        this.context = context;

        bubbleDrawable = new BubbleDrawable(context);
        containerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.amu_text_bubble, null);
        rotationLayout = (RotationLayout) containerView.getChildAt(0);
        textView = rotationLayout.findViewById(R.id.amu_text);
        bubbleRootView = textView;

        // Set to default style
        setBubbleColor(Color.WHITE);
        if (textView != null) {
            textView.setTextAppearance(context, R.style.amu_Bubble_TextAppearance_Dark);
        }
    }

    public Bitmap renderBitmap(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }

        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED lets the container take its natural size for the current text.
        containerView.measure(spec, spec);
        int measuredWidth = containerView.getMeasuredWidth();
        int measuredHeight = containerView.getMeasuredHeight();

        containerView.layout(0, 0, measuredWidth, measuredHeight);

        // Example: a 100x40 container at rotation 1 gives a 40x100 bitmap.
        if (rotation == 1 || rotation == 3) {
            // 1/3 quadrant needs exchange for w/h.
            int temp = measuredWidth;
            measuredWidth = measuredHeight;
            measuredHeight = temp;
        }
        Bitmap r = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);

        r.eraseColor(0x00000000);

        Canvas canvas = new Canvas(r);

        switch (rotation) {
            case 0:
                break;
            case 1:
                // Translate-then-rotate maps a container point (x, y) to (40 - y, x) in the 40x100
                // example, so the turned content stays inside the bitmap.
                canvas.translate(measuredWidth, 0);
                canvas.rotate(90);
                break;
            case 2:
                canvas.rotate(180, measuredWidth / 2, measuredHeight / 2);
                break;
            case 3:
                // For rotation 3, a point (x, y) maps to (y, height - x), which again keeps all
                // content inside the swapped bitmap.
                canvas.translate(0, measuredHeight);
                canvas.rotate(270);
                break;
        }

        containerView.draw(canvas);
        return r;
    }

    public void setBubbleColor(int color) {
        bubbleDrawable.bubbleColor = color;
        // Reapplying the drawable refreshes the container's padding from it.
        setBubbleBackground(bubbleDrawable);
    }

    public void setTextAppearance(int textStyle) {
        Context context = this.context;
        final TextView textView = this.textView;
        if (textView != null) {
            textView.setTextAppearance(context, textStyle);
        }
    }

    public void setBubbleBackground(Drawable backgroundDrawable) {
        containerView.setBackgroundDrawable(backgroundDrawable);

        if (backgroundDrawable != null) {
            Rect rect = new Rect();
            backgroundDrawable.getPadding(rect);
            containerView.setPadding(rect.left, rect.top, rect.right, rect.bottom);
        } else {
            containerView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Stores the given angle in degrees as a number of quarter turns,
     * after normalizing it modulo 360.
     */
    public void setRotation(int d) {
        // Adding 360 first handles negative angles from -360 upward, so -90 becomes 270 and
        // rotation 3. Angles between quarter turns round down, so 100 gives 1.
        d = (d + 360) % 360;
        rotation = d / 90;
    }

    /**
     * Returns the anchor fraction for the rotated bitmap. thisAnchor lies along the same axis and
     * rotatedAnchor along the other axis, which takes over for odd turns. For example, at rotation
     * 2 an anchor of 0.25 becomes 0.75.
     */
    public final float adjustAnchor(float thisAnchor, float rotatedAnchor) {
        switch (rotation) {
            case 0:
                return thisAnchor;
            case 1:
                return 1.0f - rotatedAnchor;
            case 2:
                return 1.0f - thisAnchor;
            case 3:
                return rotatedAnchor;
            default:
                // Any rotation outside 0 to 3 ends here.
                throw new IllegalStateException();
        }
    }

}
