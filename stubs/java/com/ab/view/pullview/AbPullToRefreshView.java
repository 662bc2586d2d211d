// Stand-in for AndBase's AbPullToRefreshView: a vertical layout round the list; pull down to refresh, pull up to load more.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AbPullToRefreshView extends LinearLayout {

    /** Load-more listener. */
    public interface a_2 {
        void a(AbPullToRefreshView view);
    }

    /** Refresh listener. */
    public interface b_2 {
        void b(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    private static final int NONE = 0, HEADER = 1, FOOTER = 2;

    private final TextView header;
    private final TextView footer;
    private final int barHeight;
    private final int touchSlop;
    private a_2 footerListener;
    private OnFooterLoadListener onFooterLoadListener;
    private b_2 headerListener;
    private OnHeaderRefreshListener onHeaderRefreshListener;
    private boolean loadMoreEnable = true;
    private boolean busy;
    private int pulling = NONE;
    private float downY;

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        barHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = newBar(context);
        footer = newBar(context);
        addView(header, 0);
    }

    /**
     * Plain centred text bars: this stub shows only a hint text, while AndBase's pull header also
     * shows an arrow, a progress spinner and the last refresh time.
     */
    private TextView newBar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setVisibility(GONE);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(footer);
    }

    public void setOnFooterLoadListener(a_2 listener) {
        footerListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        onFooterLoadListener = listener;
    }

    public void setOnHeaderRefreshListener(b_2 listener) {
        headerListener = listener;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        onHeaderRefreshListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    /** Ends the header refresh. */
    public void b() {
        hide(header);
    }

    public void onHeaderRefreshFinish() {
        hide(header);
    }

    /** Ends the footer load. */
    public void c() {
        hide(footer);
    }

    private void hide(TextView bar) {
        bar.setVisibility(GONE);
        busy = false;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private int pullDirection(float dy) {
        if (busy) {
            return NONE;
        }
        View content = content();
        if (dy > touchSlop && (headerListener != null || onHeaderRefreshListener != null)
                && (content == null || !content.canScrollVertically(-1))) {
            return HEADER;
        }
        if (dy < -touchSlop && loadMoreEnable && (footerListener != null || onFooterLoadListener != null)
                && (content == null || !content.canScrollVertically(1))) {
            return FOOTER;
        }
        return NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = NONE;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            pulling = pullDirection(ev.getY() - downY);
        }
        return pulling != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == NONE) {
                    pulling = pullDirection(dy);
                }
                if (pulling != NONE) {
                    TextView bar = pulling == HEADER ? header : footer;
                    boolean far = Math.abs(dy) >= barHeight;
                    bar.setText(pulling == HEADER ? (far ? "松开刷新" : "下拉刷新") : (far ? "松开加载" : "上拉加载更多"));
                    bar.setHeight(Math.min((int) Math.abs(dy), 2 * barHeight));
                    bar.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int released = pulling;
                pulling = NONE;
                if (released == NONE) {
                    return true;
                }
                TextView bar = released == HEADER ? header : footer;
                if (ev.getAction() == MotionEvent.ACTION_CANCEL || Math.abs(dy) < barHeight) {
                    bar.setVisibility(GONE);
                    return true;
                }
                busy = true;
                bar.setHeight(barHeight);
                if (released == HEADER) {
                    bar.setText("正在刷新...");
                    if (headerListener != null) {
                        headerListener.b(this);
                    }
                    if (onHeaderRefreshListener != null) {
                        onHeaderRefreshListener.onHeaderRefresh(this);
                    }
                } else {
                    bar.setText("正在加载...");
                    if (footerListener != null) {
                        footerListener.a(this);
                    }
                    if (onFooterLoadListener != null) {
                        onFooterLoadListener.onFooterLoad(this);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
