/*
 * A ListView whose header is hidden by a negative top padding equal to its own measured height.
 * Touches move a small state machine. Half of the finger's travel since a recorded start point
 * becomes visible header; passing the header's height switches from PULL to RELEASE. Lifting in
 * RELEASE enters REFRESHING, pins the header fully shown and calls the listener. onRefreshComplete
 * returns to NONE and hides the header again. A drag is tracked only while the first visible
 * position is 0.
 */
package com.example.truelike.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.truelike.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView with pull-to-refresh: pulling down at the top of the list shows the header; releasing
 * it pulled past its own height calls onRefresh and keeps it shown until onRefreshComplete.
 */
public class AutoListView extends ListView {
	/**
	 * NONE means the header is hidden, PULL partly shown below the threshold, RELEASE pulled past
	 * it, and REFRESHING pinned open until onRefreshComplete.
	 */
	private static final int NONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private View header;
	private ImageView arrow;
	private TextView tip;
	private TextView lastUpdate;
	private ProgressBar refreshing;
	private int headerHeight;
	private int state = NONE;
	/**
	 * True while startY belongs to the current drag. It is set when a touch starts at the top or
	 * reaches it, and cleared on up or cancel.
	 */
	private boolean isRecorded;
	private int startY;
	private OnRefreshListener onRefreshListener;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.header, null);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		refreshing = (ProgressBar) header.findViewById(R.id.refreshing);
		// Measuring with zero (unspecified) specs gives the header's natural height before layout,
		// which is needed to hide it exactly.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		setHeaderTopPadding(-headerHeight);
		// Passing false makes the header row not selectable.
		addHeaderView(header, null, false);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/** This list has no load-more footer, so there is nothing to switch. */
	public void setLoadEnable(boolean loadEnable) {
	}

	public void onRefreshComplete() {
		lastUpdate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		refreshHeaderByState(NONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0) {
				isRecorded = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began with the list scrolled down starts tracking once it reaches the
			// top. startY is taken at that point, so the header does not jump open.
			if (!isRecorded && getFirstVisiblePosition() == 0) {
				isRecorded = true;
				startY = (int) ev.getY();
			}
			// While refreshing, moves change neither the padding nor the state.
			if (isRecorded && state != REFRESHING) {
				// Halving makes the header lag the finger. With headerHeight 60, a 100 px drag
				// gives space 50, padding -10 and PULL. A 140 px drag gives space 70, which is
				// over 60, so padding +10 and RELEASE.
				int space = ((int) ev.getY() - startY) / 2;
				if (space > 0) {
					setHeaderTopPadding(space - headerHeight);
					refreshHeaderByState(space > headerHeight ? RELEASE : PULL);
				} else if (state != NONE) {
					refreshHeaderByState(NONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		// Cancel is handled like up, so a cancelled pull that had passed the threshold still
		// starts a refresh.
		case MotionEvent.ACTION_CANCEL:
			isRecorded = false;
			if (state == RELEASE) {
				refreshHeaderByState(REFRESHING);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (state == PULL) {
				refreshHeaderByState(NONE);
			}
			break;
		}
		// Events still reach the ListView, so normal scrolling keeps working alongside the pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * PULL and RELEASE change only the arrow and the text; onTouchEvent sets the padding for those
	 * states.
	 */
	private void refreshHeaderByState(int newState) {
		state = newState;
		switch (state) {
		case NONE:
			setHeaderTopPadding(-headerHeight);
			arrow.setVisibility(View.VISIBLE);
			arrow.setRotation(0);
			refreshing.setVisibility(View.GONE);
			tip.setText(R.string.pull_to_refresh);
			break;
		case PULL:
			arrow.setRotation(0);
			tip.setText(R.string.pull_to_refresh);
			break;
		case RELEASE:
			arrow.setRotation(180);
			tip.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			// Padding 0 shows exactly the whole header while refreshing.
			setHeaderTopPadding(0);
			arrow.setVisibility(View.GONE);
			refreshing.setVisibility(View.VISIBLE);
			tip.setText(R.string.refresh_ing);
			break;
		}
	}

	private void setHeaderTopPadding(int topPadding) {
		header.setPadding(header.getPaddingLeft(), topPadding, header.getPaddingRight(), header.getPaddingBottom());
	}
}
