package obvarex.p2pwificam.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import obvarex.p2pwificam.client.R;

/**
 * A ListView that asks its listener for the next page when the end of the list is reached (a
 * scroll that stops at the last row, or a tap on the footer). It adds no header row, so row
 * positions are list indexes.
 */
public class XPageListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXPageListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXPageListViewListener mListViewListener = null;
	private TextView mFooterView = null;
	private boolean mPullLoading = false;

	public XPageListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XPageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XPageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		mFooterView.setPadding(pad, pad, pad, pad);
		mFooterView.setText(R.string.next);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		super.setOnScrollListener(this);
	}

	/** pullRefresh is not offered; the footer that loads the next page is added here. */
	public void setXPageListViewListener(IXPageListViewListener l, boolean pullRefresh) {
		mListViewListener = l;
		if (getFooterViewsCount() == 0) {
			addFooterView(mFooterView, null, false);
		}
	}

	public void stopRefresh() {
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText(R.string.next);
		}
	}

	private void startLoadMore() {
		if (mListViewListener == null || mPullLoading)
			return;
		mPullLoading = true;
		mFooterView.setText(R.string.loading);
		mListViewListener.onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
				&& getLastVisiblePosition() >= getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
