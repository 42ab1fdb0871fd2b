/*
 * Hides the header with a negative top padding equal to its measured height and reveals it by
 * raising that padding as the finger drags down from the top of the list. Pull refresh and load
 * more stay off until setCanRefresh and setCanLoadMore turn them on. refresh() and a footer tap
 * set the refreshing or loadingMore flag and call the listener; the flag blocks further refreshes
 * or loads until the owner calls onRefreshComplete or onLoadMoreComplete.
 */
package com.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header, so data rows start at position 1, and a footer that
 * loads more rows when tapped.
 */
public class SpiltPageListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private TextView header;
	private TextView footer;
	private int headerHeight;
	/**
	 * -1 means no drag is being tracked; onTouchEvent sets it only while the first row, the
	 * header, is at the top.
	 */
	private float downY = -1;
	private boolean canRefresh;
	private boolean canLoadMore;
	private boolean moveToFirstItemAfterRefresh;
	private boolean doRefreshOnUIChanged;
	private boolean refreshing;
	private boolean loadingMore;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public SpiltPageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = makeText(context, "下拉刷新");
		// MeasureSpec 0 is UNSPECIFIED, giving the text's natural height before any layout.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		showHeader(-headerHeight);
		footer = makeText(context, "加载更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while a load is in flight; loadingMore is cleared only by
				// onLoadMoreComplete.
				if (canLoadMore && !loadingMore && loadMoreListener != null) {
					loadingMore = true;
					footer.setText("正在加载…");
					loadMoreListener.onLoadMore();
				}
			}
		});
		// isSelectable false keeps the header and footer out of item selection; the footer always
		// takes the last position.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
	}

	private static TextView makeText(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		// 12 dp in pixels: at density 2 this is 24 px above and below the text.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, padding, 0, padding);
		return view;
	}

	private void showHeader(int top) {
		header.setPadding(0, top, 0, header.getPaddingBottom());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Refreshes once by itself when the list is first laid out on screen.
		if (doRefreshOnUIChanged && oldh == 0 && h > 0) {
			refresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canRefresh && !refreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// A drag that starts further down gets its anchor from the first MOVE seen once
				// row 0 is at the top.
				if (downY < 0 && getFirstVisiblePosition() == 0) {
					downY = ev.getY();
				}
				if (downY >= 0) {
					// Half the finger travel: from y 5 to y 800 gives 397, past a 48 px header, so
					// the release text shows.
					int pulled = (int) (ev.getY() - downY) / 2;
					header.setText(pulled > headerHeight ? "松开刷新" : "下拉刷新");
					// Top padding runs up from -headerHeight, the hidden state; an upward drag
					// stays clamped at hidden.
					showHeader(Math.max(pulled, 0) - headerHeight);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Uses the same half-distance threshold as the text, so releasing while the
				// release text shows refreshes; otherwise the header snaps back.
				if (downY >= 0 && (ev.getY() - downY) / 2 > headerHeight) {
					refresh();
				} else {
					showHeader(-headerHeight);
				}
				downY = -1;
				break;
			}
		}
		// Touches always reach ListView too, so the list still scrolls during a pull.
		return super.onTouchEvent(ev);
	}

	private void refresh() {
		refreshing = true;
		header.setText("正在刷新…");
		// Top padding equal to the bottom padding shows the whole header while the refresh runs.
		showHeader(header.getPaddingBottom());
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setText("下拉刷新");
		showHeader(-headerHeight);
		if (moveToFirstItemAfterRefresh) {
			// Position 0 is the header row, so this scrolls back to the very top.
			setSelection(0);
		}
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
		footer.setText("加载更多");
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void setMoveToFirstItemAfterRefresh(boolean moveToFirstItemAfterRefresh) {
		this.moveToFirstItemAfterRefresh = moveToFirstItemAfterRefresh;
	}

	public void setDoRefreshOnUIChanged(boolean doRefreshOnUIChanged) {
		this.doRefreshOnUIChanged = doRefreshOnUIChanged;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}
}
