package obvarex.p2pwificam.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView of the four-window and NVR-channel screens: the same pull-down list as XListView
 * (header row 0, so the callers' item positions start at 1).
 */
public class XListViewMore extends XListView
{
	public XListViewMore(Context context)
	{
		super(context);
	}

	public XListViewMore(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public XListViewMore(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
