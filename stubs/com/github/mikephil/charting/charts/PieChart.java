// Stands in for MPAndroidChart, which no registry here serves: a pie chart view that draws one slice
// per entry, with only the members that the app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends View {

	/** The paint of the chart's description. */
	public static final int PAINT_DESCRIPTION = 11;

	public PieData data;
	private boolean drawHole = true;
	private float phase = 1f;
	private final ComponentBase legend = new ComponentBase();
	private final ComponentBase description = new ComponentBase();
	private final Paint descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
		invalidate();
	}

	public ComponentBase getLegend() {
		return legend;
	}

	public ComponentBase getDescription() {
		return description;
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	/** Only the description's paint is held. */
	public Paint getPaint(int which) {
		// The library's getPaint() also returns its info paint for PAINT_INFO; this stub gives
		// null for any code but PAINT_DESCRIPTION.
		return which == PAINT_DESCRIPTION ? descriptionPaint : null;
	}

	/** Sweeps the slices in over the longer of the two durations, in milliseconds. */
	public void animateXY(int durationX, int durationY) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(Math.max(durationX, durationY));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without data this stub draws nothing, while the library draws its no-data text; the
		// legend and description are never drawn here.
		if (data == null) {
			return;
		}
		float sum = 0;
		for (PieEntry entry : data.set.entries) {
			sum += entry.value;
		}
		if (sum <= 0) {
			return;
		}
		float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setTextSize(data.textSize * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
		float start = -90f;
		int[] colors = data.set.colors;
		for (int i = 0; i < data.set.entries.size(); i++) {
			PieEntry entry = data.set.entries.get(i);
			float sweep = entry.value / sum * 360f * phase;
			paint.setColor(colors[i % colors.length]);
			canvas.drawArc(oval, start, sweep, true, paint);
			if (sweep > 0) {
				double mid = Math.toRadians(start + sweep / 2);
				float x = cx + (float) Math.cos(mid) * radius * 0.65f;
				float y = cy + (float) Math.sin(mid) * radius * 0.65f;
				paint.setColor(data.textColor);
				canvas.drawText(entry.label, x, y, paint);
				canvas.drawText(data.formatter.getFormattedValue(entry.value), x, y + paint.getTextSize(), paint);
			}
			start += sweep;
		}
		if (drawHole) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, radius / 2, paint);
		}
	}
}
