// Small working replacement of the rainbow text view (not served by any registry): a TextView
// whose text is drawn with a horizontal gradient of the given colours across the view.
package com.hanks.htextview.rainbow;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RainbowTextView extends AppCompatTextView {
    private int[] colors;

    public RainbowTextView(Context context) {
        super(context);
    }

    public RainbowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws the text in these colours, spread from the left edge to the right edge. */
    public void setColors(int... colors) {
        this.colors = colors == null ? null : colors.clone();
        updateShader(getWidth());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader(w);
    }

    private void updateShader(int width) {
        if (colors == null || colors.length == 0) {
            getPaint().setShader(null);
            return;
        }
        if (width <= 0) {
            return;
        }
        // A gradient needs two colours; a single colour is spread as a plain one.
        int[] gradient = colors.length == 1 ? new int[] {colors[0], colors[0]} : colors;
        getPaint().setShader(new LinearGradient(0, 0, width, 0, gradient, null,
                Shader.TileMode.CLAMP));
    }
}
