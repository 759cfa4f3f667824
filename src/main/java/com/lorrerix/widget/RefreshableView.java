/*
 * Adds a text header above a content view and handles the pull gesture in two stages:
 * onInterceptTouchEvent takes a downward drag away from the content only while the content is at
 * its top, and onTouchEvent then updates the header and, on release, either calls the listener or
 * hides the header. While refreshing is set, touches are refused until the caller invokes
 * finishRefresh.
 */
package com.lorrerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 下拉刷新布局: 内容 (第一个子 View) 在顶部时下拉, 松开后回调 RefreshListener.onRefresh */
public class RefreshableView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(RefreshableView refreshableView);
	}

	private final TextView header;
	private RefreshListener refreshListener;
	private final int touchSlop;
	private final int distance;
	private float downY;
	private boolean refreshing;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Pull needed to refresh: 60dp, 120 px at density 2; the header gets a quarter of it as
		// top and bottom padding.
		distance = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextSize(13);
		header.setTextColor(0xFF999999);
		header.setPadding(0, distance / 4, 0, distance / 4);
		header.setVisibility(GONE);
		// Added in the constructor, so the header is child 0 and the content from the layout is
		// child 1.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	/** 刷新结束, 收起头部 */
	public void finishRefresh() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	private boolean contentAtTop() {
		// With no content the view counts as at top; otherwise it is at top when the content
		// cannot scroll up.
		return getChildCount() < 2 || !getChildAt(1).canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Only a downward move past the touch slop is taken; upward moves stay with the
			// content.
			return !refreshing && ev.getY() - downY > touchSlop && contentAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		// When a child took the DOWN, downY is the one recorded in onInterceptTouchEvent.
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dy > touchSlop) {
				header.setVisibility(VISIBLE);
				header.setText(dy > distance ? "松开立即刷新" : "下拉可以刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
			// At density 2 a 150 px pull passes 120 and starts a refresh, while 100 px just hides
			// the header; the header shows at a fixed size and the content is not dragged.
			if (dy > distance && refreshListener != null) {
				refreshing = true;
				header.setVisibility(VISIBLE);
				header.setText("正在刷新...");
				refreshListener.onRefresh(this);
			} else {
				header.setVisibility(GONE);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			header.setVisibility(GONE);
			return true;
		}
		return false;
	}
}
