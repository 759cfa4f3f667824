// Stand-in for the android-wheel widget: a vertical list of visibleItems rows centred on the
// current item (marked by two lines); dragging or flinging moves the current item.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {

	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean scrolling;
	private float scrolled;
	private GradientDrawable topShadow, bottomShadow;
	private Paint linePaint = new Paint();
	private GestureDetector gestureDetector;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		linePaint.setColor(0xFFCCCCCC);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scrolled = 0;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!scrolling) {
					scrolling = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
						listener.onScrollingStarted(WheelView.this);
					}
				}
				scrolled += distanceY;
				int rowHeight = getRowHeight();
				int steps = (int) (scrolled / rowHeight);
				if (steps != 0) {
					scrolled -= steps * rowHeight;
					setCurrentItem(currentItem + steps);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling jumps straight to the target item in this stub, where the library
				// animates the wheel and then settles it on the nearest item.
				setCurrentItem(currentItem - (int) (velocityY / (getRowHeight() * 10)));
				return true;
			}
		});
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		// Resets the wheel to item 0 without telling the changing listeners, whereas the
		// android-wheel library's setViewAdapter keeps the current item.
		currentItem = 0;
		rebuild();
	}

	/**
	 * Out-of-range indexes are clamped to the first or last item in this stub, whereas the library
	 * leaves a non-cyclic wheel unchanged for them.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void setShadowColor(int start, int middle, int end) {
		int[] colors = new int[] { start, middle, end };
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View center = getChildAt(visibleItems / 2);
		if (center == null) {
			return;
		}
		if (topShadow != null) {
			topShadow.setBounds(0, 0, getWidth(), center.getTop());
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, center.getBottom(), getWidth(), getHeight());
			bottomShadow.draw(canvas);
		}
		canvas.drawLine(0, center.getTop(), getWidth(), center.getTop(), linePaint);
		canvas.drawLine(0, center.getBottom(), getWidth(), center.getBottom(), linePaint);
	}

	private int getRowHeight() {
		View row = getChildAt(0);
		return row != null && row.getHeight() > 0 ? row.getHeight() : 40;
	}

	/** One row per visible slot; slots before the first or after the last item hold an invisible copy of item 0, so all rows are alike. */
	private void rebuild() {
		removeAllViews();
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		for (int i = 0; i < visibleItems; i++) {
			int index = currentItem - visibleItems / 2 + i;
			boolean valid = index >= 0 && index < count;
			View row = adapter.getItem(valid ? index : 0, null, this);
			if (!valid) {
				row.setVisibility(INVISIBLE);
			}
			addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
