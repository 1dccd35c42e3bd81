package com.example.samplesep2p_appsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Shows the MJPEG video of the attached camera (see FrameView). The first frame hides
 * m_objProgressBar and m_objLLayout when a screen has set them. A touch reports touchviewDown,
 * a double tap touchviewdouble.
 */
public class TouchedView extends FrameView
{
	public ProgressBar m_objProgressBar = null;
	public LinearLayout m_objLLayout = null;

	private ITouchView m_iTouchView = null;
	private ITouchViewDoubleClick m_iTouchViewDoubleClick = null;

	public TouchedView(Context context)
	{
		this(context, null);
	}

	public TouchedView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setiTouchView(ITouchView iTouchView)
	{
		m_iTouchView = iTouchView;
	}

	public void setiTouchViewDoubleClick(ITouchViewDoubleClick iTouchViewDoubleClick)
	{
		m_iTouchViewDoubleClick = iTouchViewDoubleClick;
	}

	@Override
	void onTouchDown()
	{
		if (m_iTouchView != null)
			m_iTouchView.touchviewDown();
	}

	@Override
	void onDoubleTouch()
	{
		if (m_iTouchViewDoubleClick != null)
			m_iTouchViewDoubleClick.touchviewdouble(this);
	}

	@Override
	void onFrameShown()
	{
		if (m_objProgressBar != null)
			m_objProgressBar.setVisibility(View.GONE);
		if (m_objLLayout != null)
			m_objLLayout.setVisibility(View.GONE);
	}

	public interface ITouchView
	{
		public void touchviewDown();
	}

	public interface ITouchViewDoubleClick
	{
		public void touchviewdouble(TouchedView view);
	}
}
