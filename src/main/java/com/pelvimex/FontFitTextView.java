package com.pelvimex;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that lowers its text size until its text fits the width it is given.
 */
public class FontFitTextView extends TextView {

    public FontFitTextView(Context context) {
        super(context);
    }

    /**
     * Steps down 1 px at a time from the current size until the text fits the width minus padding,
     * stopping at 2 px. It only ever lowers the size.
     */
    private void refitText(String text, int textWidth) {
        int available = textWidth - getPaddingLeft() - getPaddingRight();
        // A width of zero or less, as before the first layout, leaves the size unchanged.
        if (available <= 0)
            return;
        // Sizes are tried on a copy, so the view's own paint changes only once, through
        // setTextSize.
        Paint paint = new Paint(getPaint());
        float size = getTextSize();
        paint.setTextSize(size);
        while (size > 2 && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        refitText(getText().toString(), MeasureSpec.getSize(widthMeasureSpec));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        // getWidth() is 0 before the first layout, so this does nothing until then.
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw)
            refitText(getText().toString(), w);
    }
}
