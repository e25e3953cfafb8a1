/*
 * Stand-in for XRefreshView (pull to refresh and load more; not served), written from the app's
 * calls: a FrameLayout holding its list (a ListView or RecyclerView) as its only child. Pulling
 * the list down past a threshold at its top, or startRefresh(), starts a refresh; pulling it up at
 * its end, or (with auto load-more) scrolling to its end, loads more. Each runs once until
 * stopRefresh() / stopLoadMore() ends it. Pull refresh and auto load-more start on, load-more
 * off until setPullLoadEnable(true). It takes the list's (ListView) scroll listener. No header or
 * footer is drawn: the list follows the finger while pulled.
 */
package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

public class XRefreshView extends FrameLayout {

    /** How far, in dp, the finger must pull to start a refresh or a load. */
    private static final int PULL_THRESHOLD_DP = 60;

    private final int touchSlop;
    private final int pullThreshold;
    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoLoadMore = true;
    private boolean autoRefresh;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean atEnd;
    private long lastRefreshTime = -1;
    private float downY;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /** With auto refresh on, a refresh starts when the view is attached to its window. */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void restoreLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    /** A refresh not asked for by a pull: the listener gets onRefresh(false). */
    public void startRefresh() {
        refresh(false);
    }

    public void stopRefresh() {
        refreshing = false;
        lastRefreshTime = System.currentTimeMillis();
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    /** The flag is about the footer, which this stand-in does not draw. */
    public void stopLoadMore(boolean hideFooter) {
        stopLoadMore();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View list = getChildAt(0);
        if (list instanceof AbsListView) {
            ((AbsListView) list).setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    loadMoreAtEnd();
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    loadMoreAtEnd();
                }
            });
        } else if (list instanceof RecyclerView) {
            ((RecyclerView) list).addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    loadMoreAtEnd();
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRefresh) {
            startRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection(event.getY() - downY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View list = getChildAt(0);
        float dy = event.getY() - downY;
        int direction = pullDirection(dy);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                list.setTranslationY(direction == 0 ? 0 : dy / 2);
                if (direction > 0 && listener != null) {
                    listener.onHeaderMove(dy / pullThreshold, (int) (dy / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
                list.setTranslationY(0);
                if (listener != null) {
                    listener.onRelease(dy);
                }
                if (direction > 0 && dy > pullThreshold) {
                    refresh(true);
                } else if (direction < 0 && -dy > pullThreshold) {
                    loadMore();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                list.setTranslationY(0);
                break;
            default:
                break;
        }
        return true;
    }

    /** 1 for a pull down at the list's top, -1 for a pull up at its end, 0 for neither. */
    private int pullDirection(float dy) {
        View list = getChildAt(0);
        if (dy > touchSlop && pullRefreshEnable && !refreshing && !list.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -touchSlop && pullLoadEnable && !loadingMore && !list.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    /**
     * Auto load-more: the list has just come to its end (scrolled away from its top), and not
     * merely been laid out again there, so a page that adds no rows does not ask again at once.
     */
    private void loadMoreAtEnd() {
        View list = getChildAt(0);
        boolean end = list.canScrollVertically(-1) && !list.canScrollVertically(1);
        if (end && !atEnd && autoLoadMore) {
            loadMore();
        }
        atEnd = end;
    }

    private void refresh(boolean pullDown) {
        if (refreshing || listener == null) {
            return;
        }
        refreshing = true;
        listener.onRefresh();
        listener.onRefresh(pullDown);
    }

    private void loadMore() {
        if (loadingMore || refreshing || !pullLoadEnable || listener == null) {
            return;
        }
        loadingMore = true;
        listener.onLoadMore(false);
    }

    public interface XRefreshViewListener {

        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    /** A listener that logs each call; callers override the calls they act on. */
    public static class SimpleXRefreshListener implements XRefreshViewListener {

        private static final String TAG = "XRefreshView";

        @Override
        public void onRefresh() {
            Log.d(TAG, "refresh");
        }

        @Override
        public void onRefresh(boolean isPullDown) {
            Log.d(TAG, "refresh, pulled down: " + isPullDown);
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            Log.d(TAG, "load more, silent: " + isSilence);
        }

        @Override
        public void onRelease(float direction) {
            Log.d(TAG, "released at " + direction);
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
            Log.d(TAG, "header moved to " + offsetY);
        }
    }
}
