// Stand-in for the third-party com.github.lzyzsd.circleprogress.DonutProgress (no registry serves it): a
// ring that fills clockwise with its progress (0..max) and shows the percentage in the middle.
// It reads no XML attributes (the app ships no attr resources); the look is fixed to the defaults below.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {

	private float progress = 0;
	private int max = 100;
	private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ring = new RectF();

	public DonutProgress(Context context) {
		this(context, null);
	}

	public DonutProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		finishedPaint.setStyle(Paint.Style.STROKE);
		finishedPaint.setStrokeWidth(10 * density);
		finishedPaint.setColor(Color.rgb(66, 145, 241));
		unfinishedPaint.setStyle(Paint.Style.STROKE);
		unfinishedPaint.setStrokeWidth(10 * density);
		unfinishedPaint.setColor(Color.rgb(204, 204, 204));
		textPaint.setColor(Color.rgb(66, 145, 241));
		textPaint.setTextSize(18 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Set by the progress_anim animator (property "progress"). */
	public void setProgress(float progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	public void setMax(int max) {
		if (max > 0) {
			this.max = max;
			invalidate();
		}
	}

	public int getMax() {
		return max;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = finishedPaint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2f + stroke / 2f;
		float top = (getHeight() - size) / 2f + stroke / 2f;
		ring.set(left, top, left + size - stroke, top + size - stroke);
		float sweep = progress / max * 360f;
		canvas.drawArc(ring, -90 + sweep, 360 - sweep, false, unfinishedPaint);
		canvas.drawArc(ring, -90, sweep, false, finishedPaint);
		float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText((int) (progress * 100 / max) + "%", getWidth() / 2f, y, textPaint);
	}
}
