/*
 * Stand-in for PageIndicatorView (com.rd, not served by any registry), written from this app's
 * calls: draws one dot per page of the ViewPager given to setViewPager and fills the current one.
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PageIndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private int mSelection;

    public PageIndicatorView(Context context) {
        super(context);
    }

    /**
     * This stub reads none of the indicator's own XML attributes from attrs, unlike the library;
     * here the dot radius follows the view's height and the colors are fixed.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mSelection = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSelection = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        float step = radius * 3;
        float x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++, x += step) {
            mPaint.setColor(i == mSelection ? 0xFF424242 : 0xFFBDBDBD);
            canvas.drawCircle(x, getHeight() / 2f, radius, mPaint);
        }
    }
}
