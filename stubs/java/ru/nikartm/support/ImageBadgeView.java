/*
 * Stand-in for ru.nikartm.support (ImageBadgeView), which no registry serves: only the members that
 * the app calls, written from its callers.
 */
package ru.nikartm.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An icon with a count drawn over its top right corner; nothing at 0. */
public class ImageBadgeView extends AppCompatImageView {

    private int badgeValue;
    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageBadgeView(Context context) {
        this(context, null);
    }

    public ImageBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setColor(Color.RED);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public ImageBadgeView setBadgeValue(int badgeValue) {
        this.badgeValue = badgeValue;
        invalidate();
        return this;
    }

    public int getBadgeValue() {
        return badgeValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeValue > 0) {
            float radius = text.getTextSize();
            float x = getWidth() - radius;
            canvas.drawCircle(x, radius, radius, circle);
            canvas.drawText(String.valueOf(badgeValue), x, radius - (text.descent() + text.ascent()) / 2, text);
        }
    }
}
