package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Stand-in for the page indicator library's IndicatorView: draws one rounded bar per ViewPager2
 * page in a row, the current page in the checked colour and width, the others in the normal
 * colour and width, all of the slider height. Slide mode and indicator style are ignored.
 */
public class IndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager2 mViewPager;
    private int mCurrentPage;
    private int mNormalColor, mCheckedColor;
    private float mNormalWidth, mCheckedWidth, mSliderHeight;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView setSliderColor(int normalColor, int checkedColor) {
        mNormalColor = normalColor;
        mCheckedColor = checkedColor;
        return this;
    }

    public IndicatorView setSliderWidth(float normalWidth, float checkedWidth) {
        mNormalWidth = normalWidth;
        mCheckedWidth = checkedWidth;
        return this;
    }

    public IndicatorView setSliderHeight(float sliderHeight) {
        mSliderHeight = sliderHeight;
        return this;
    }

    public IndicatorView setSlideMode(int slideMode) {
        return this;
    }

    public IndicatorView setIndicatorStyle(int indicatorStyle) {
        return this;
    }

    public IndicatorView setupWithViewPager(ViewPager2 viewPager) {
        mViewPager = viewPager;
        mCurrentPage = viewPager.getCurrentItem();
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                invalidate();
            }
        });
        requestLayout();
        return this;
    }

    private int getPageCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getItemCount();
    }

    /** Row width: one checked bar, the rest normal bars, a gap of one slider height between bars. */
    private float getRowWidth(int count) {
        return count == 0 ? 0 : mCheckedWidth + (count - 1) * (mNormalWidth + mSliderHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) Math.ceil(getRowWidth(getPageCount())), widthMeasureSpec),
                resolveSize((int) Math.ceil(mSliderHeight), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        float left = (getWidth() - getRowWidth(count)) / 2;
        float top = (getHeight() - mSliderHeight) / 2;
        float radius = mSliderHeight / 2;
        for (int i = 0; i < count; i++) {
            float width = i == mCurrentPage ? mCheckedWidth : mNormalWidth;
            mPaint.setColor(i == mCurrentPage ? mCheckedColor : mNormalColor);
            canvas.drawRoundRect(left, top, left + width, top + mSliderHeight, radius, radius, mPaint);
            left += width + mSliderHeight;
        }
    }
}
