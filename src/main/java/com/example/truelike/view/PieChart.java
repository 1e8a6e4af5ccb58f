/*
 * Builds a view that draws a pie chart of the given values, with a legend to its right. execute
 * wraps the list in a PieView. On each draw, PieView sums the values again, then draws one slice
 * per entity, starting at the top and going clockwise. Each slice's angle is its share of that
 * sum, its colour is taken from a fixed cycle, and a matching legend square and label go below the
 * previous one.
 */
package com.example.truelike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import com.example.truelike.vo.ChartEntity;

import java.util.ArrayList;

/**
 * Pie chart of the storage page: one slice per entity, its share of the sum of their values,
 * and beside the pie a legend of each slice's colour and label.
 */
public class PieChart {
	private static final int[] COLORS = { 0xFF45C01A, 0xFF3F8FD2, 0xFFF0A030, 0xFFD04040 };

	public View execute(Context context, ArrayList<ChartEntity> list) {
		return new PieView(context, list);
	}

	static class PieView extends View {
		private ArrayList<ChartEntity> list;
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private float dp;

		PieView(Context context, ArrayList<ChartEntity> list) {
			super(context);
			this.list = list;
			dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
			paint.setTextSize(14 * dp);
			setMinimumHeight((int) (160 * dp));
			setMinimumWidth((int) (300 * dp));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			long sum = 0;
			for (ChartEntity e : list) {
				sum += e.getValue();
			}
			float pad = 10 * dp;
			// The pie's side is the smaller of half the width (integer division) and the height,
			// minus padding on both sides: width 300dp and height 160dp at dp 1 give min(150, 160)
			// - 20 = 130.
			float size = Math.min(getWidth() / 2, getHeight()) - 2 * pad;
			RectF oval = new RectF(pad, pad, pad + size, pad + size);
			// -90 degrees puts the first slice's start at the top.
			float start = -90;
			float legendX = 2 * pad + size;
			float legendY = pad + 14 * dp;
			for (int i = 0; i < list.size(); i++) {
				ChartEntity e = list.get(i);
				// Colours repeat every four entities, so a fifth slice takes the first slice's
				// colour.
				paint.setColor(COLORS[i % COLORS.length]);
				// A zero sum gives empty slices rather than a division by zero; values 1 and 3
				// give sweeps of 90 and 270 degrees.
				float sweep = sum > 0 ? 360f * e.getValue() / sum : 0;
				canvas.drawArc(oval, start, sweep, true, paint);
				start += sweep;
				canvas.drawRect(legendX, legendY - 12 * dp, legendX + 12 * dp, legendY, paint);
				// The legend square above still used the slice colour; text is switched to grey,
				// and the next loop pass sets the slice colour again.
				paint.setColor(0xFF333333);
				canvas.drawText(e.getLabel(), legendX + 18 * dp, legendY, paint);
				legendY += 24 * dp;
			}
		}
	}
}
