/*
 * A view that shows one CamObj's video by registering itself as that camera's IAVListener and
 * painting the newest frame bitmap. Frames arrive on the SDK thread in updateBmpFrame, are stored
 * under the view's lock, and a posted Runnable then calls onFrameShown and invalidate on the UI
 * thread so onDraw paints the stored bitmap. attachCamera moves the registration, so only the
 * attached camera's frames are kept. Touches go through a GestureDetector to the subclass hooks.
 */
package com.example.samplesep2p_appsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * What TouchedView and TouchedViewGL share: it listens to the attached CamObj (attachCamera) and
 * draws each frame bitmap (updateBmpFrame) scaled to the view; a touch calls onTouchDown, a double
 * tap onDoubleTouch, and each shown frame onFrameShown (on the UI thread).
 */
abstract class FrameView extends View implements IAVListener
{
	private CamObj m_curCamObj = null;
	private Bitmap m_bmpFrame = null;
	private final Rect m_rectDst = new Rect();
	/**
	 * FILTER_BITMAP_FLAG smooths the bitmap when it is scaled to the view's size.
	 */
	private final Paint m_paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final GestureDetector m_gesture;

	FrameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				onTouchDown();
				// Returning true from onDown makes onTouchEvent return true, so the view keeps
				// receiving the rest of the gesture and a double tap can be detected.
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				onDoubleTouch();
				return true;
			}
		});
	}

	abstract void onTouchDown();

	abstract void onDoubleTouch();

	void onFrameShown()
	{
	}

	/**
	 * Locked together with updateBmpFrame, so a frame from the previous camera cannot be stored
	 * after the switch.
	 */
	public synchronized void attachCamera(CamObj camObj)
	{
		if (m_curCamObj != null)
			m_curCamObj.unregAVListener(this);
		m_curCamObj = camObj;
		if (camObj != null)
			camObj.regAVListener(this);
	}

	public synchronized void deattachCamera()
	{
		if (m_curCamObj != null)
			m_curCamObj.unregAVListener(this);
		m_curCamObj = null;
		// Dropping the bitmap blanks the view on the next draw; postInvalidate may be called from
		// any thread.
		m_bmpFrame = null;
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return m_gesture.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The field is read once, so a frame swapped in by the SDK thread during drawing does not
		// change what is drawn; it is null before the first frame and after deattachCamera.
		Bitmap bmp = m_bmpFrame;
		if (bmp == null)
			return;
		m_rectDst.set(0, 0, getWidth(), getHeight());
		// A null source rectangle takes the whole bitmap and stretches it to the view, so the
		// aspect ratio is not kept.
		canvas.drawBitmap(bmp, null, m_rectDst, m_paint);
	}

	@Override
	public void updateBmpFrame(Object cam, byte[] jpeg, Bitmap bmp)
	{
		synchronized (this)
		{
			// Frames from any CamObj other than the attached one are dropped.
			if (cam != m_curCamObj)
				return;
			m_bmpFrame = bmp;
		}
		// This runs on the SDK thread, while invalidate and the subclass's view changes must run
		// on the UI thread.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				onFrameShown();
				invalidate();
			}
		});
	}

	@Override
	public void updateFrameInfo(Object cam, int nWidth, int nHeight)
	{
	}

	@Override
	public void updateFrameTimestamp(Object cam, long timestampSec, long timestampMs, int userCustom)
	{
	}

	@Override
	public void updateMsg(Object cam, int msgType, byte[] data, int dataLen, int param)
	{
	}
}
