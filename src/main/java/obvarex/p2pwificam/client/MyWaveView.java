package obvarex.p2pwificam.client;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sine-wave band that rolls sideways on its own while shown: setWaveHeight sets the crest
 * height in pixels, setWaveSpeed how many pixels it moves a frame.
 */
public class MyWaveView extends View {

	private int waveHeight = 100;
	private int waveSpeed = 5;
	private int offset = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public MyWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.argb(90, 66, 145, 241));
		paint.setStyle(Paint.Style.FILL);
	}

	public void setWaveHeight(int waveHeight) {
		this.waveHeight = waveHeight;
		invalidate();
	}

	public void setWaveSpeed(int waveSpeed) {
		this.waveSpeed = waveSpeed;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		float base = h - waveHeight;
		path.reset();
		path.moveTo(0, h);
		for (int x = 0; x <= w; x += 4) {
			double angle = 2 * Math.PI * (x + offset) / w;
			path.lineTo(x, (float) (base + waveHeight / 4f * Math.sin(angle)));
		}
		path.lineTo(w, h);
		path.close();
		canvas.drawPath(path, paint);
		offset = (offset + waveSpeed) % w;
		if (getVisibility() == View.VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
