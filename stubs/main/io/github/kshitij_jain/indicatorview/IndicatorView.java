// Stand-in for io.github.kshitij_jain.indicatorview.IndicatorView of the IndicatorView library,
// which no registry here serves. Written from the app's callers: only the members they use.
package io.github.kshitij_jain.indicatorview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, centred in the view; the dot of the current page is drawn filled
 * and larger, the others as light dots.
 */
public class IndicatorView extends View {

    private int pageCount;
    private int currentPage;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageIndicators(int count) {
        pageCount = count;
        invalidate();
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 4 * density;
        float gap = 12 * density;
        float width = (pageCount - 1) * gap;
        float x = (getWidth() - width) / 2;
        float y = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < pageCount; i++) {
            if (i == currentPage) {
                paint.setColor(Color.DKGRAY);
                canvas.drawCircle(x + i * gap, y, radius * 1.4f, paint);
            } else {
                paint.setColor(Color.LTGRAY);
                canvas.drawCircle(x + i * gap, y, radius, paint);
            }
        }
    }
}
