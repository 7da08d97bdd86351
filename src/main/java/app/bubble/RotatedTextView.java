/*
 * A text view that measures itself as a square of its larger side. It shifts its drawing by half
 * the added space, which centers the text in the square.
 */
package app.bubble;

import android.content.Context;
import android.graphics.Canvas;

import androidx.appcompat.widget.AppCompatTextView;

public class RotatedTextView extends AppCompatTextView {

    public RotatedTextView(Context context) {
        super(context, null);
    }

    public int offsetY = 0;
    public int offsetX = 0;

    @Override
    public void draw(Canvas canvas) {
        // Example: a 120x40 measure gives a 120x120 view with offsetY 80, so the content moves
        // down 40.
        canvas.translate(offsetX/2, offsetY/2);
        super.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        int max = Math.max(w, h);
        if (w > h) {
            offsetY = w - h;
            offsetX = 0;
        } else {
            offsetY = 0;
            offsetX = h - w;
        }
        setMeasuredDimension(max, max);
    }
}
