// Stand-in for the third-party com.gifview.GifView widget (no registry serves it): a small view that
// plays the GIF raw resource it is given with android.graphics.Movie, looping until paused; where Movie
// decodes nothing (as under Robolectric), it shows the GIF's first frame as a still image.
package com.gifview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

public class GifView extends View {

	private Movie movie;
	private Bitmap still;
	private int movieResId;
	private long movieStart;
	private int pausedTime;
	private boolean paused;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/** Decodes the GIF in res/raw and starts playing it from its first frame. */
	public void setMovieResource(int rawResId) {
		movieResId = rawResId;
		InputStream in = getResources().openRawResource(rawResId);
		movie = Movie.decodeStream(in);
		try {
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (movie != null && (movie.width() <= 0 || movie.height() <= 0)) {
			movie = null;
		}
		still = movie == null ? BitmapFactory.decodeResource(getResources(), rawResId) : null;
		movieStart = 0;
		pausedTime = 0;
		requestLayout();
		invalidate();
	}

	public int getMovieResource() {
		return movieResId;
	}

	/** true stops on the current frame, false goes on from it. */
	public void setPaused(boolean paused) {
		if (this.paused && !paused) {
			movieStart = SystemClock.uptimeMillis() - pausedTime;
		}
		this.paused = paused;
		invalidate();
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null || still != null) {
			setMeasuredDimension(resolveSize(movie != null ? movie.width() : still.getWidth(), widthMeasureSpec),
					resolveSize(movie != null ? movie.height() : still.getHeight(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null && still == null) {
			return;
		}
		int w = movie != null ? movie.width() : still.getWidth();
		int h = movie != null ? movie.height() : still.getHeight();
		float scale = Math.min((float) getWidth() / Math.max(1, w), (float) getHeight() / Math.max(1, h));
		float x = (getWidth() / scale - w) / 2f, y = (getHeight() / scale - h) / 2f;
		canvas.save();
		canvas.scale(scale, scale);
		if (movie == null) {
			canvas.drawBitmap(still, x, y, null);
			canvas.restore();
			return;
		}
		if (!paused) {
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) {
				movieStart = now;
			}
			int duration = movie.duration() > 0 ? movie.duration() : 1000;
			pausedTime = (int) ((now - movieStart) % duration);
		}
		movie.setTime(pausedTime);
		movie.draw(canvas, x, y);
		canvas.restore();
		if (!paused && getVisibility() == View.VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
