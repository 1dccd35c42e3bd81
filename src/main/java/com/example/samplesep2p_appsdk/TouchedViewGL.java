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
 * Shows the non-MJPEG live video and the SD-card playback of the attached camera. It stands in for
 * an OpenGL surface as a plain view: it listens to that CamObj (attachCamera) and draws each decoded
 * frame bitmap (updateBmpFrame) scaled to the view. A touch reports touchviewglDown, a double tap
 * touchviewgldouble.
 */
public class TouchedViewGL extends View implements IAVListener
{
	private CamObj m_curCamObj = null;
	private Bitmap m_bmpFrame = null;
	private final Rect m_rectDst = new Rect();
	private final Paint m_paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private ITouchViewGL m_iTouchView = null;
	private ITouchViewGLDoubleClick m_iTouchViewDoubleClick = null;
	private GestureDetector m_gesture = null;

	public TouchedViewGL(Context context)
	{
		super(context);
		init(context);
	}

	public TouchedViewGL(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		m_gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				if (m_iTouchView != null)
					m_iTouchView.touchviewglDown();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				if (m_iTouchViewDoubleClick != null)
					m_iTouchViewDoubleClick.touchviewgldouble(TouchedViewGL.this);
				return true;
			}
		});
	}

	public void setiTouchView(ITouchViewGL iTouchView)
	{
		m_iTouchView = iTouchView;
	}

	public void setiTouchViewGLDoubleClick(ITouchViewGLDoubleClick iTouchViewDoubleClick)
	{
		m_iTouchViewDoubleClick = iTouchViewDoubleClick;
	}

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
		Bitmap bmp = m_bmpFrame;
		if (bmp == null)
			return;
		m_rectDst.set(0, 0, getWidth(), getHeight());
		canvas.drawBitmap(bmp, null, m_rectDst, m_paint);
	}

	@Override
	public void updateBmpFrame(Object cam, byte[] jpeg, Bitmap bmp)
	{
		synchronized (this)
		{
			if (cam != m_curCamObj)
				return;
			m_bmpFrame = bmp;
		}
		post(new Runnable()
		{
			@Override
			public void run()
			{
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

	public interface ITouchViewGL
	{
		public void touchviewglDown();
	}

	public interface ITouchViewGLDoubleClick
	{
		public void touchviewgldouble(TouchedViewGL view);
	}
}
