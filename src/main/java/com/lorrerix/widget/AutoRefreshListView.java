/*
 * Tracks touch gestures itself and shows text tips in a header and a footer row. On ACTION_DOWN it
 * records the y position and whether the list is at its top. Moving down past touchSlop shows the
 * header tip, and releasing past distance starts a head refresh. An upward release, or scrolling
 * coming to rest, asks for more data when the last row is visible. isRefreshing blocks any new
 * request until onRefreshFinished is called.
 */
package com.lorrerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。头部总占第 0 行 (点击位置需减 1)。
 * 在顶部下拉松开回调 toHeadRefresh; 滚动到最后一行或在底部上拉回调 toFooterRefresh。
 */
public class AutoRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Both callbacks run on the UI thread from touch or scroll handling; each must end with a call
	 * to onRefreshFinished, or no further refresh starts.
	 */
	public interface OnRefreshListener {
		void toHeadRefresh();

		void toFooterRefresh();
	}

	private static final String FOOTER_TEXT = "上拉加载更多";
	/**
	 * These are the TextViews inside their wrapper rows, not the rows themselves.
	 */
	private final TextView headView;
	private final TextView footView;
	private OnRefreshListener onRefreshListener;
	private boolean isHeadVisible;
	private boolean isFooterVisible;
	/**
	 * Set when either callback fires and cleared only by onRefreshFinished.
	 */
	private boolean isRefreshing;
	/**
	 * Minimum finger travel before a move counts as a pull.
	 */
	private final int touchSlop;
	/**
	 * 60dp in pixels, the pull length that triggers a head refresh; a quarter of it pads each tip,
	 * so at density 2 that is 120px and 30px.
	 */
	private final int distance;
	private float downY;
	/**
	 * Set on ACTION_DOWN only when head refresh is enabled, nothing is refreshing and the list
	 * cannot scroll further up.
	 */
	private boolean pullFromTop;

	public AutoRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		distance = (int) (60 * getResources().getDisplayMetrics().density);
		// Must come after distance is assigned, since newTipView uses it for padding.
		headView = newTipView(true);
		footView = newTipView(false);
		footView.setText(FOOTER_TEXT);
		setOnScrollListener(this);
	}

	private TextView newTipView(boolean head) {
		LinearLayout box = new LinearLayout(getContext());
		TextView tip = new TextView(getContext());
		tip.setGravity(Gravity.CENTER);
		tip.setTextSize(13);
		tip.setTextColor(0xFF999999);
		tip.setPadding(0, distance / 4, 0, distance / 4);
		// Starts hidden, but its wrapper row stays in the list, so the header still takes position
		// 0.
		tip.setVisibility(GONE);
		box.addView(tip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		if (head) {
			// Passing false makes the row not selectable, so taps on it are not reported as item
			// clicks.
			addHeaderView(box, null, false);
		} else {
			addFooterView(box, null, false);
		}
		return tip;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	/** 是否允许下拉刷新 */
	public void setIsHeadVisible(boolean isHeadVisible) {
		this.isHeadVisible = isHeadVisible;
	}

	/** 是否显示底部 "加载更多" 并允许加载 */
	public void setIsFooterVisible(boolean isFooterVisible) {
		this.isFooterVisible = isFooterVisible;
		footView.setVisibility(isFooterVisible ? VISIBLE : GONE);
	}

	/** 刷新或加载完成, 恢复头部与底部 */
	public void onRefreshFinished(boolean finished) {
		isRefreshing = false;
		// Resets both tips; the footer keeps whatever visibility setIsFooterVisible last gave it.
		headView.setVisibility(GONE);
		footView.setText(FOOTER_TEXT);
	}

	private boolean atBottom() {
		// Needs at least one data row besides the header and footer; with no data getCount() is 2,
		// which is not greater than 2, so an empty list never loads more.
		return getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1;
	}

	private void toFooterRefresh() {
		// All four checks must hold; setting isRefreshing first stops a touch release and an idle
		// scroll from both firing for one load.
		if (isFooterVisible && !isRefreshing && onRefreshListener != null && atBottom()) {
			isRefreshing = true;
			footView.setText("正在加载...");
			onRefreshListener.toFooterRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// For ACTION_DOWN this uses downY from the previous gesture; the switch only reads dy in
		// the later cases.
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// canScrollVertically(-1) is false when the first row already sits at the top.
			pullFromTop = isHeadVisible && !isRefreshing && !canScrollVertically(-1);
			break;
		case MotionEvent.ACTION_MOVE:
			if (pullFromTop && dy > touchSlop) {
				headView.setVisibility(VISIBLE);
				headView.setText(dy > distance ? "松开立即刷新" : "下拉可以刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release shorter than distance cancels the pull, and the header is hidden unless a
			// refresh is running.
			if (pullFromTop && dy > distance && onRefreshListener != null) {
				isRefreshing = true;
				headView.setVisibility(VISIBLE);
				headView.setText("正在刷新...");
				onRefreshListener.toHeadRefresh();
			} else {
				if (!isRefreshing) {
					headView.setVisibility(GONE);
				}
				// An upward swipe past touchSlop asks for more data; toFooterRefresh still checks
				// that the last row is showing.
				if (dy < -touchSlop) {
					toFooterRefresh();
				}
			}
			pullFromTop = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!isRefreshing) {
				headView.setVisibility(GONE);
			}
			pullFromTop = false;
			break;
		}
		// Always passes the event on, so normal scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// Also covers flings: when scrolling stops on the last row, more data is requested.
			toFooterRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
