/*
 * Draws one dot per count in a single row centred in the view, with the dot at the selected index
 * in its own colour. setCount changes the needed size, so it requests layout as well as a redraw,
 * while setSeletion only redraws.
 */
package com.lorrerix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** 轮播图下方的圆点指示器 */
public class FlowIndicator extends View {
	private int count;
	private int seletion;
	private final float radius;
	private final float space;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Radius 4dp and gap 8dp in pixels, e.g. 8 and 16 px at density 2.
		float density = getResources().getDisplayMetrics().density;
		radius = 4 * density;
		space = 8 * density;
	}

	public void setCount(int count) {
		this.count = count;
		requestLayout();
		invalidate();
	}

	public void setSeletion(int index) {
		this.seletion = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Diameters plus the gaps between dots: count 3 at density 2 gives 3·16 + 2·16 = 80 px
		// before padding; count 0 gives 0 because the gap count is clamped.
		int width = (int) (count * 2 * radius + Math.max(count - 1, 0) * space) + getPaddingLeft()
				+ getPaddingRight();
		int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float total = count * 2 * radius + Math.max(count - 1, 0) * space;
		// Starts at the first dot's centre so the row sits centred; an index outside 0..count-1
		// highlights no dot.
		float x = (getWidth() - total) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == seletion ? 0xFFFF6633 : 0xFFCCCCCC);
			canvas.drawCircle(x, y, radius, paint);
			x += 2 * radius + space;
		}
	}
}
