/*
 * Adds a pull-to-refresh header to a ListView. The header's visible size is simply the layout
 * height of its wrapper, which onTouchEvent grows while row 0 is the first visible row and the
 * finger moves down. On release the header collapses to zero, or, if it was pulled past
 * mHeaderHeight and a listener is set, stays at that height in the loading state and calls
 * onRefresh. mPullRefreshing blocks new pulls until stopRefresh collapses the header.
 */
package obvarex.p2pwificam.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import obvarex.p2pwificam.client.R;

/**
 * The camera list's ListView, with a pull-down header (layout
 * xlistview_header): pulled past its own height and released, it calls onRefresh() until
 * stopRefresh(). The header is row 0, so the callers' item positions start at 1.
 */
public class XListView extends ListView
{
	/**
	 * Finger travel is divided by this, so the header grows 1 px for each 1.8 px dragged; a 108 px
	 * drag adds 60 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener = null;
	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private int mHeaderHeight;
	/**
	 * -1 means no gesture is in progress; the first move after it only sets the starting point.
	 */
	private float mLastY = -1;
	private boolean mPullRefreshing = false;

	public XListView(Context context)
	{
		super(context);
		initHeader(context);
	}

	public XListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initHeader(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initHeader(context);
	}

	private void initHeader(Context context)
	{
		mHeaderView = new LinearLayout(context);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, mHeaderView, false);
		mHeaderView.addView(header);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		// 60 dp in pixels; at density 2.0 this is 120 px. A pull must pass this height to refresh,
		// and the header stays at this height while refreshing.
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		// The header starts collapsed before it is added as row 0.
		setVisibleHeight(0);
		addHeaderView(mHeaderView);
	}

	public void setXListViewListener(IXListViewListener l)
	{
		mListViewListener = l;
	}

	public void stopRefresh()
	{
		if (mPullRefreshing)
		{
			mPullRefreshing = false;
			setState(R.string.xlistview_header_hint_normal, false);
			setVisibleHeight(0);
		}
	}

	public void stopLoadMore()
	{
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no down before it starts from the current point, so its delta is zero.
			if (mLastY == -1)
				mLastY = ev.getRawY();
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = getVisibleHeight();
			// A drag applies only when no refresh is running and row 0 is the first visible row.
			// An open header follows the finger in both directions; a closed one opens only on a
			// downward move.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0))
			{
				setVisibleHeight((int) (height + deltaY / OFFSET_RADIO));
				setState(getVisibleHeight() > mHeaderHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal, false);
				// Keeps the header row at the top while it changes size.
				setSelection(0);
				// Consumes the move so the list does not scroll as well.
				return true;
			}
			break;
		// Up, cancel and every other action end the gesture.
		default:
			mLastY = -1;
			if (!mPullRefreshing && getVisibleHeight() > 0)
			{
				// Without a listener a pull never refreshes; the header only collapses.
				if (getVisibleHeight() > mHeaderHeight && mListViewListener != null)
				{
					mPullRefreshing = true;
					setState(R.string.xlistview_header_hint_loading, true);
					setVisibleHeight(mHeaderHeight);
					mListViewListener.onRefresh();
				} else
				{
					setVisibleHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int hintId, boolean loading)
	{
		if (mHeaderHint != null)
			mHeaderHint.setText(hintId);
		if (mHeaderArrow != null)
			mHeaderArrow.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		if (mHeaderProgress != null)
			mHeaderProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
	}

	private int getVisibleHeight()
	{
		// The header gets layout params only in setVisibleHeight; until then its height reads as
		// 0.
		return mHeaderView.getLayoutParams() == null ? 0 : mHeaderView.getLayoutParams().height;
	}

	private void setVisibleHeight(int height)
	{
		// A negative height from an upward drag is clamped to 0.
		if (height < 0)
			height = 0;
		ListView.LayoutParams lp = new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, height);
		mHeaderView.setLayoutParams(lp);
		if (mHeaderContent != null)
			mHeaderContent.setVisibility(height > 0 ? View.VISIBLE : View.GONE); // a ListView measures a 0 height unbounded
	}

	public interface IXListViewListener
	{
		public void onRefresh();

		public void onLoadMore();
	}
}
