package com.example.samplesep2p_appsdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shows the non-MJPEG live video and the SD-card playback of the attached camera. It stands in for
 * an OpenGL surface as a plain view that draws each decoded frame bitmap (see FrameView). A touch
 * reports touchviewglDown, a double tap touchviewgldouble.
 */
public class TouchedViewGL extends FrameView
{
	private ITouchViewGL m_iTouchView = null;
	private ITouchViewGLDoubleClick m_iTouchViewDoubleClick = null;

	public TouchedViewGL(Context context)
	{
		this(context, null);
	}

	public TouchedViewGL(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setiTouchView(ITouchViewGL iTouchView)
	{
		m_iTouchView = iTouchView;
	}

	public void setiTouchViewGLDoubleClick(ITouchViewGLDoubleClick iTouchViewDoubleClick)
	{
		m_iTouchViewDoubleClick = iTouchViewDoubleClick;
	}

	@Override
	void onTouchDown()
	{
		if (m_iTouchView != null)
			m_iTouchView.touchviewglDown();
	}

	@Override
	void onDoubleTouch()
	{
		if (m_iTouchViewDoubleClick != null)
			m_iTouchViewDoubleClick.touchviewgldouble(this);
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
