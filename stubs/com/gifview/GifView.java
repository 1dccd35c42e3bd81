// Stand-in for the third-party com.gifview.GifView widget (no registry serves it): a small view that
// plays the GIF raw resource it is given with android.graphics.Movie, looping until paused.
package com.gifview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

public class GifView extends View {

	private Movie movie;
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
		if (movie != null && movie.width() > 0 && movie.height() > 0) {
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
					resolveSize(movie.height(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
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
		float scale = Math.min((float) getWidth() / Math.max(1, movie.width()),
				(float) getHeight() / Math.max(1, movie.height()));
		canvas.save();
		canvas.scale(scale, scale);
		movie.draw(canvas, (getWidth() / scale - movie.width()) / 2f, (getHeight() / scale - movie.height()) / 2f);
		canvas.restore();
		if (!paused && getVisibility() == View.VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
