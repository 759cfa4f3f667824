/*
 * Draws a seven-point line chart of rate values with date labels, scaling every coordinate from a
 * 750 by 1334 design grid to the screen size. setData stores the list and requests a redraw.
 * onDraw then renders y labels from 10 down to 8, shaded bands, the segments joining the first
 * seven entries, grid lines and MM/dd date labels, in that order. Colors come from XML attributes
 * read once in the constructor. The view takes a size only from an exact measure spec.
 */
package com.lorrerix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.MoneyBean;
import com.lorrerix.bean.RateBean;
import com.lorrerix.utils.SystemUtils;
import com.lorrerix.utils.TimeUtils;

import java.util.List;

public class ZYBView extends View {

	private Context context;
	private Paint txtPaint, linePaint, backGroupPaint, txtTimePaint, dataPaint;
	private int y_COLOR;
	private int backGroupColor;
	private int dataColor;

	/**
	 * Screen width and height in pixels, used to scale design units; widthOne is the horizontal
	 * gap between consecutive points and is recomputed on every draw.
	 */
	private float sysWidth, sysHeight, widthOne;
	
	private List<RateBean> data;
	private MoneyBean memObject;

	public ZYBView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		sysWidth = SystemUtils.getSystemWidth(context);
		sysHeight = SystemUtils.getSystemHeight(context);

		// Colors are read by index 0, 1 and 2 from the FlowIndicator styleable, each falling back
		// to a color resource when the attribute is absent; recycle must come after the last read.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FlowIndicator);
		y_COLOR = a.getColor(0,
				context.getResources().getColor(R.color.RGB238_15_130));
		backGroupColor = a.getColor(1,
				context.getResources().getColor(R.color.RGB254_249_246));
		dataColor = a.getColor(2,
				context.getResources().getColor(R.color.RGB255_102_52));
		a.recycle();
	}
	
	/**
	 * Replaces the list reference and invalidates so onDraw runs again; a list with fewer than
	 * seven entries leaves the view blank.
	 */
	public void setData(List<RateBean> data) {
		this.data = data;
		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Seven entries are needed because get(0) through get(6) are indexed directly; entries
		// past the seventh are ignored.
		if(data != null && data.size() > 6) {
			// Example: a 750 px screen and a 750 px wide view make 120 units equal 120 px, so
			// widthOne = (750 - 120) / 7 = 90 px and points sit at 120 + 90k for k from 1 to 6.
			widthOne = (getWidth() - sysWidth / 750 * 120) / 7;

			// Paints are rebuilt on each draw, hence the suppressed DrawAllocation lint warning;
			// text sizes are 30 and 20 units scaled by screen height.
			txtPaint = new Paint();
			txtPaint.setAntiAlias(true);
			txtPaint.setColor(y_COLOR);
			txtPaint.setTextSize(30 * sysHeight / 1334);

			txtTimePaint = new Paint();
			txtTimePaint.setAntiAlias(true);
			txtTimePaint.setColor(y_COLOR);
			txtTimePaint.setTextSize(20 * sysHeight / 1334);

			linePaint = new Paint();
			linePaint.setAntiAlias(true);
			linePaint.setColor(y_COLOR);

			backGroupPaint = new Paint();
			backGroupPaint.setAntiAlias(true);
			backGroupPaint.setColor(backGroupColor);
			backGroupPaint.setStrokeWidth(widthOne);

			dataPaint = new Paint();
			dataPaint.setAntiAlias(true);
			dataPaint.setColor(dataColor);
			dataPaint.setStrokeWidth(10 * sysHeight / 1334);
			
			// Plot height keeps 30 units at the bottom for the date row, and a sixth of it is one
			// row: a 630 px view on a 1334 px screen gives 600, so rows fall at 100 through 500.
			float sysheight_one = getHeight() - 30 * sysHeight / 1334;

			// Labels start at the left axis plus half of the 90-unit label column, with baselines
			// on the five grid rows.
			canvas.drawText("10", 30 * sysWidth / 750 + 90 * sysWidth / 750
					/ 2, sysheight_one / 6 * 1, txtPaint);
			canvas.drawText("9.5", 30 * sysWidth / 750 + 90 * sysWidth / 750
					/ 2, sysheight_one / 6 * 2, txtPaint);
			canvas.drawText("9", 30 * sysWidth / 750 + 90 * sysWidth / 750 / 2,
					sysheight_one / 6 * 3, txtPaint);
			canvas.drawText("8.5", 30 * sysWidth / 750 + 90 * sysWidth / 750
					/ 2, sysheight_one / 6 * 4, txtPaint);
			canvas.drawText("8", 30 * sysWidth / 750 + 90 * sysWidth / 750 / 2,
					sysheight_one / 6 * 5, txtPaint);

			// Each band is a stroke widthOne wide centred at 1.5, 3.5 and 5.5 spacings, shading
			// the columns between points 1 and 2, 3 and 4, and 5 and 6.
			canvas.drawLine(120 * sysWidth / 750 + (float) (widthOne * 1.5), 0,
					120 * sysWidth / 750 + (float) (widthOne * 1.5),
					sysheight_one, backGroupPaint);
			canvas.drawLine(120 * sysWidth / 750 + (float) (widthOne * 3.5), 0,
					120 * sysWidth / 750 + (float) (widthOne * 3.5),
					sysheight_one, backGroupPaint);
			canvas.drawLine(120 * sysWidth / 750 + (float) (widthOne * 5.5), 0,
					120 * sysWidth / 750 + (float) (widthOne * 5.5),
					sysheight_one, backGroupPaint);

			// a rate of 10 maps to the first grid row, each 0.5 below it one row lower
			canvas.drawLine(30 * sysWidth / 750,
					sysheight_one / 6 * ((10 - Float.valueOf(data.get(0).getRate())) * 2 + 1),
					widthOne * 1
							+ 120 * sysWidth / 750,
					sysheight_one / 6 * ((10 - Float.valueOf(data.get(1).getRate())) * 2 + 1), 
					dataPaint);

			// Segment k runs from point k at 120 + widthOne·k to point k+1; rate r sits at
			// sysheight_one / 6 · ((10 − r)·2 + 1), so r = 9.5 on a 600 px plot gives 200, the 9.5
			// row, while r below 7.5 falls under the plot into the date row.
			canvas.drawLine(
					120 * sysWidth / 750 + widthOne * 1,
					sysheight_one / 6 * ((10 - Float.valueOf(data.get(1).getRate())) * 2 + 1),
					widthOne * 2
							+ 120 * sysWidth / 750,
					sysheight_one / 6 * ((10 - Float.valueOf(data.get(2).getRate())) * 2 + 1),
					dataPaint);
			canvas.drawLine(
					120 * sysWidth / 750 + widthOne * 2,
					sysheight_one / 6 * ((10 - Float.valueOf(data.get(2).getRate())) * 2 + 1),
					widthOne * 3
							+ 120 * sysWidth / 750,
					sysheight_one / 6 * ((10 - Float.valueOf(data.get(3).getRate())) * 2 + 1),
					dataPaint);

			canvas.drawLine(
					120 * sysWidth / 750 + widthOne * 3,
					sysheight_one / 6 * ((10 - Float.valueOf(data.get(3).getRate())) * 2 + 1),
					widthOne * 4
							+ 120 * sysWidth / 750,
					sysheight_one / 6 * ((10 - Float.valueOf(data.get(4).getRate())) * 2 + 1),
					dataPaint);

			canvas.drawLine(
					120 * sysWidth / 750 + widthOne * 4,
					sysheight_one / 6 * ((10 - Float.valueOf(data.get(4).getRate())) * 2 + 1),
					widthOne * 5
							+ 120 * sysWidth / 750,
					sysheight_one / 6 * ((10 - Float.valueOf(data.get(5).getRate())) * 2 + 1),
					dataPaint);

			canvas.drawLine(
					120 * sysWidth / 750 + widthOne * 5,
					sysheight_one / 6 * ((10 - Float.valueOf(data.get(5).getRate())) * 2 + 1),
					widthOne * 6
							+ 120 * sysWidth / 750,
					sysheight_one / 6 * ((10 - Float.valueOf(data.get(6).getRate())) * 2 + 1),
					dataPaint);

			// The left axis spans the whole view height, through the date row, whereas the six
			// point verticals stop at the plot bottom.
			canvas.drawLine(30 * sysWidth / 750, 0, 30 * sysWidth / 750,
					getHeight(), linePaint);
			canvas.drawLine(
					120 * sysWidth / 750 + widthOne * 1, 0,
					120 * sysWidth / 750 + widthOne * 1, sysheight_one,
					linePaint);
			canvas.drawLine(
					120 * sysWidth / 750 + widthOne * 2, 0,
					120 * sysWidth / 750 + widthOne * 2, sysheight_one,
					linePaint);
			canvas.drawLine(
					120 * sysWidth / 750 + widthOne * 3, 0,
					120 * sysWidth / 750 + widthOne * 3, sysheight_one,
					linePaint);
			canvas.drawLine(
					120 * sysWidth / 750 + widthOne * 4, 0,
					120 * sysWidth / 750 + widthOne * 4, sysheight_one,
					linePaint);
			canvas.drawLine(
					120 * sysWidth / 750 + widthOne * 5, 0,
					120 * sysWidth / 750 + widthOne * 5, sysheight_one,
					linePaint);
			canvas.drawLine(
					120 * sysWidth / 750 + widthOne * 6, 0,
					120 * sysWidth / 750 + widthOne * 6, sysheight_one,
					linePaint);
			// Horizontal grid lines begin at the 120-unit offset, leaving the label column clear,
			// and sit on the label rows.
			canvas.drawLine(120 * sysWidth / 750, sysheight_one / 6 * 1,
					getWidth(), sysheight_one / 6 * 1, linePaint);
			canvas.drawLine(120 * sysWidth / 750, sysheight_one / 6 * 2,
					getWidth(), sysheight_one / 6 * 2, linePaint);
			canvas.drawLine(120 * sysWidth / 750, sysheight_one / 6 * 3,
					getWidth(), sysheight_one / 6 * 3, linePaint);
			canvas.drawLine(120 * sysWidth / 750, sysheight_one / 6 * 4,
					getWidth(), sysheight_one / 6 * 4, linePaint);
			canvas.drawLine(120 * sysWidth / 750, sysheight_one / 6 * 5,
					getWidth(), sysheight_one / 6 * 5, linePaint);

			// This line separates the plot from the date row across the full width.
			canvas.drawLine(0, sysheight_one, getWidth(), sysheight_one,
					linePaint);

			// Dates are parsed as yyyyMMdd and drawn as MM/dd with their baseline at the view
			// bottom, starting at each point's x; the first starts at the left axis like its
			// point.
			canvas.drawText(TimeUtils.getTimeAfter(
					TimeUtils.getDateFromString(data.get(0).getDate(), "yyyyMMdd"), 0, "MM/dd"),
							30 * sysWidth / 750, getHeight(), txtTimePaint);
			canvas.drawText(TimeUtils.getTimeAfter(
					TimeUtils.getDateFromString(data.get(1).getDate(), "yyyyMMdd"), 0, "MM/dd"),
							120 * sysWidth / 750 + widthOne * 1, getHeight(), txtTimePaint);
			canvas.drawText(TimeUtils.getTimeAfter(
					TimeUtils.getDateFromString(data.get(2).getDate(), "yyyyMMdd"), 0, "MM/dd"),
							120 * sysWidth / 750 + widthOne * 2, getHeight(), txtTimePaint);
			canvas.drawText(TimeUtils.getTimeAfter(
					TimeUtils.getDateFromString(data.get(3).getDate(), "yyyyMMdd"), 0, "MM/dd"),
							120 * sysWidth / 750 + widthOne * 3, getHeight(), txtTimePaint);
			canvas.drawText(TimeUtils.getTimeAfter(
					TimeUtils.getDateFromString(data.get(4).getDate(), "yyyyMMdd"), 0, "MM/dd"),
							120 * sysWidth / 750 + widthOne * 4, getHeight(), txtTimePaint);
			canvas.drawText(TimeUtils.getTimeAfter(
					TimeUtils.getDateFromString(data.get(5).getDate(), "yyyyMMdd"), 0, "MM/dd"),
							120 * sysWidth / 750 + widthOne * 5, getHeight(), txtTimePaint);
			canvas.drawText(TimeUtils.getTimeAfter(
					TimeUtils.getDateFromString(data.get(6).getDate(), "yyyyMMdd"), 0, "MM/dd"),
							120 * sysWidth / 750 + widthOne * 6, getHeight(), txtTimePaint);
		}
	}

	/**
	 * Each dimension is the spec size only under EXACTLY and 0 otherwise, so wrap_content or an
	 * unspecified size makes the chart invisible.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

	/**
	 * Same rule as measureWidth, applied to the height spec.
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

}
