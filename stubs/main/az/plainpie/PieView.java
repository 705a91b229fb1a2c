// Stand-in for az.plainpie.PieView of the plain-pie library, which no registry here serves.
// Written from the app's callers: only the members they use.
package az.plainpie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round pie: the main circle, the arc of mPercentage (0-100) over it in the percentage colour,
 * an inner disc and, when visible, the inner text centred on it.
 */
public class PieView extends View {

    private float mPercentage;
    private String innerText = "";
    private int innerTextVisibility = View.VISIBLE;
    private float percentageTextSize = 25;
    private int mainBackgroundColor = Color.LTGRAY;
    private int percentageBackgroundColor = Color.GREEN;
    // a dark centre, on which the callers' white inner text reads
    private int innerBackgroundColor = Color.DKGRAY;
    private int textColor = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmPercentage(float percentage) {
        mPercentage = percentage;
        invalidate();
    }

    public void setInnerText(String text) {
        innerText = text;
        invalidate();
    }

    public void setInnerTextVisibility(int visibility) {
        innerTextVisibility = visibility;
        invalidate();
    }

    /** The size is in sp, like a TextView's. */
    public void setPercentageTextSize(float size) {
        percentageTextSize = size;
        invalidate();
    }

    public void setMainBackgroundColor(int color) {
        mainBackgroundColor = color;
        invalidate();
    }

    public void setPercentageBackgroundColor(int color) {
        percentageBackgroundColor = color;
        invalidate();
    }

    public void setInnerBackgroundColor(int color) {
        innerBackgroundColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left, top, left + size, top + size);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mainBackgroundColor);
        canvas.drawOval(oval, paint);

        float sweep = 360f * Math.max(0f, Math.min(100f, mPercentage)) / 100f;
        paint.setColor(percentageBackgroundColor);
        canvas.drawArc(oval, -90f, sweep, true, paint);

        float ring = size * 0.12f;
        paint.setColor(innerBackgroundColor);
        canvas.drawCircle(oval.centerX(), oval.centerY(), size / 2 - ring, paint);

        if (innerTextVisibility == View.VISIBLE && innerText != null) {
            paint.setColor(textColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(percentageTextSize * getResources().getDisplayMetrics().scaledDensity);
            float y = oval.centerY() - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(innerText, oval.centerX(), y, paint);
        }
    }
}
