/*
 * Builds one view for every adapter item, placed side by side in a single row and moved
 * horizontally by dragging. fillChildren creates the views and is called at the start of both
 * measure and layout. mScrollX stores the drag offset: touch moves change it and onLayout clamps
 * it. Any data change goes through reset, which clears the children and the offset so they are
 * rebuilt on the next pass.
 */
package com.cymemex.maizeguest_android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：适配器的每一项从左到右排开，内容超出宽度时可左右拖动。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mScrollX;
	/**
	 * X of the previous touch event, used to turn each move into a scroll delta.
	 */
	private float mLastX;

	/**
	 * A data change and an invalidation are handled the same way: everything is rebuilt from the
	 * adapter.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter first, so its later changes stop resetting this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Removing every child guarantees that fillChildren's count check fails and recreates all item
	 * views.
	 */
	private void reset() {
		mScrollX = 0;
		removeAllViewsInLayout();
		requestLayout();
		invalidate();
	}

	private void fillChildren() {
		// Rebuilds only when the child count differs from the adapter count. With an adapter of 0
		// items and no children it returns at once.
		if (mAdapter == null || getChildCount() == mAdapter.getCount()) {
			return;
		}
		removeAllViewsInLayout();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// No convertView is passed, so the adapter builds a new view for every item.
			View child = mAdapter.getView(i, null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				// Items inflated without a parent have no params; WRAP_CONTENT in both directions
				// is used for them.
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// addViewInLayout avoids requesting another layout pass, since this code already runs
			// inside measure or layout.
			addViewInLayout(child, -1, params, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		fillChildren();
		int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An UNSPECIFIED width lets each item take its natural width. Its height is bounded by
			// the parent's spec minus the vertical padding.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		height += getPaddingTop() + getPaddingBottom();
		// Height is the tallest child plus padding. Width is whatever the parent allows, not the
		// content width.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		fillChildren();
		// Keeps the offset between 0 and the content width minus the view width. Example: content
		// 500 and view 300 allow 0..200, so 260 becomes 200. Content narrower than the view gives
		// a negative bound, and the offset becomes 0.
		mScrollX = Math.max(0, Math.min(mScrollX, getContentWidth() - (right - left)));
		int x = getPaddingLeft() - mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private int getContentWidth() {
		int width = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			width += getChildAt(i).getMeasuredWidth();
		}
		return width;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			// Returning true on down is what makes the following move events arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left raises the offset and shifts the content left; a move from x
			// 120 to x 100 adds 20.
			mScrollX += (int) (mLastX - event.getX());
			mLastX = event.getX();
			getParent().requestDisallowInterceptTouchEvent(true);
			// The new offset takes effect, and is clamped, only in onLayout.
			requestLayout();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
