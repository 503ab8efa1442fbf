/*
 * An ImageView that takes the full width it is offered and derives its height from the drawable's
 * aspect ratio. Without a drawable, it measures like a plain ImageView.
 */
package com.pelvimex;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            // The height spec is ignored. For example, a width of 1080 with a 400x300 drawable
            // gives ceil(1080 * 300 / 400) = 810.
            int width = MeasureSpec.getSize(widthMeasureSpec);

            // Set the height based on the drawable's aspect ratio
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight()/ (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
