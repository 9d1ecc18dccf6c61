// Stand-in for the kankan wheel widget's WheelView: shows its adapter's items around the current
// one (the middle row); a tap on another visible row makes that item current. Changing the current
// item tells the changing listeners the old and new index.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidate();
	}

	/** Keeps the current index; past the end of the new items it moves to the last one. */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (currentItem >= count && count > 0) {
			setCurrentItem(count - 1);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int itemHeight = getHeight() / visibleItems;
		// Only a released tap moves the wheel; the kankan wheel also scrolls and flings on drags.
		if (event.getAction() == MotionEvent.ACTION_UP && itemHeight > 0) {
			setCurrentItem(currentItem + (int) (event.getY() / itemHeight) - visibleItems / 2);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || visibleItems <= 0) {
			return;
		}
		float itemHeight = getHeight() / (float) visibleItems;
		int middle = visibleItems / 2;
		paint.setColor(0xFFE0E0E0);
		canvas.drawRect(0, middle * itemHeight, getWidth(), (middle + 1) * itemHeight, paint);
		for (int row = 0; row < visibleItems; row++) {
			int index = currentItem + row - middle;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			String text = adapter.getItem(index);
			paint.setColor(row == middle ? Color.BLACK : Color.GRAY);
			canvas.drawText(text == null ? "" : text, getWidth() / 2f, (row + 0.5f) * itemHeight - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}
}
