package obvarex.p2pwificam.client;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings that spread out from the centre and fade, like a sound going out, once startAnimation()
 * has been called, for as long as the view is shown.
 */
public class MyWaveView2 extends View {

	private static final int RINGS = 3;
	private static final long PERIOD = 2400;
	private long start = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyWaveView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	public void startAnimation() {
		start = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (start == 0 || getWidth() == 0) {
			return;
		}
		float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
		long t = SystemClock.uptimeMillis() - start;
		for (int i = 0; i < RINGS; i++) {
			float f = ((t + i * PERIOD / RINGS) % PERIOD) / (float) PERIOD;
			paint.setColor(Color.argb((int) (255 * (1 - f)), 66, 145, 241));
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * f, paint);
		}
		if (getVisibility() == View.VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
