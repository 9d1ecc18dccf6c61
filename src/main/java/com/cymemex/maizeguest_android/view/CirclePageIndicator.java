/*
 * Measures and draws a centered row of dots, one per adapter page, in slots four radii wide. The
 * page count is read from the bound pager on every measure and draw, while the highlighted index
 * is whatever was last passed in.
 */
package com.cymemex.maizeguest_android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的小圆点，圆点个数取自绑定的 ViewPager 的页数，当前页为实心白点。
 * 页面切换由页面自己的监听器通过 setCurrentItem 告知，这里不占用 ViewPager 的监听器。
 */
public class CirclePageIndicator extends View {

	private ViewPager mViewPager;
	private int mCurrentPage;
	private float mRadius;
	private Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 3 dp in pixels. Each dot sits in a slot four radii wide, which leaves a
		// two-radius gap between neighbouring dots.
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaintPage.setColor(Color.parseColor("#88ffffff"));
		mPaintFill.setColor(Color.WHITE);
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		mCurrentPage = view.getCurrentItem();
		// Layout is requested because the new pager may have a different page count, and the
		// measured width depends on it.
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int item) {
		mCurrentPage = item;
		invalidate();
	}

	/**
	 * Returns 0 with no pager or no adapter, so onMeasure sizes the view to its padding alone and
	 * onDraw draws nothing.
	 */
	private int getPageCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: 5 pages at density 2 gives radius 6. Width is the padding plus 5*4*6 = 120 px,
		// and height is the padding plus 12 + 1 = 13 px.
		int width = getPaddingLeft() + getPaddingRight() + (int) (getPageCount() * 4 * mRadius);
		int height = getPaddingTop() + getPaddingBottom() + (int) (2 * mRadius) + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		float spacing = 4 * mRadius;
		// Centers the whole run of slots inside the padded width, then adds half a slot so that
		// each x is the center of a dot.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * spacing) / 2 + spacing / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}
}
