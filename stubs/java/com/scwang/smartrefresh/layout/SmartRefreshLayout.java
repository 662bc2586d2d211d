// Stand-in for SmartRefreshLayout: a vertical layout round the list; pull down to refresh, pull up to load more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.a.h;

public class SmartRefreshLayout extends LinearLayout implements h {

    private static com.scwang.smartrefresh.layout.a.b_2 headerCreator;
    private static com.scwang.smartrefresh.layout.a.a_2 footerCreator;

    private static final int NONE = 0, HEADER = 1, FOOTER = 2;

    private final View header;
    private final View footer;
    private final int barHeight;
    private final int touchSlop;
    private com.scwang.smartrefresh.layout.d.d refreshListener;
    private com.scwang.smartrefresh.layout.d.b_2 loadMoreListener;
    private boolean loadMoreEnable = true;
    private float headerMaxDragRate = 2.5f;
    private float footerMaxDragRate = 2.5f;
    private boolean busy;
    private int pulling = NONE;
    private float downY;

    public static void setDefaultRefreshHeaderCreater(com.scwang.smartrefresh.layout.a.b_2 creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreater(com.scwang.smartrefresh.layout.a.a_2 creator) {
        footerCreator = creator;
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        barHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Both creators must be set before any layout is built, since this stub has no fallback;
        // the real layout falls back to its own default header and footer when none is set.
        header = (View) headerCreator.a(context, this);
        footer = (View) footerCreator.a(context, this);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
    }

    /** Sets the refresh listener. */
    public void a(com.scwang.smartrefresh.layout.d.d listener) {
        refreshListener = listener;
    }

    /** Sets the load-more listener. */
    public void a(com.scwang.smartrefresh.layout.d.b_2 listener) {
        loadMoreListener = listener;
    }

    /** Turns pull-up loading on or off. */
    public void a(boolean enable) {
        loadMoreEnable = enable;
    }

    /** Header max drag rate: how far past its height the header can be pulled. */
    public void e(float rate) {
        headerMaxDragRate = rate;
    }

    /** Footer max drag rate. */
    public void f(float rate) {
        footerMaxDragRate = rate;
    }

    /** Ends the refresh; false means it failed. */
    public void n(boolean success) {
        finish(header, success ? "已刷新" : "刷新失败");
    }

    /** Ends the load; false means it failed. */
    public void o(boolean success) {
        finish(footer, success ? "已加载" : "加载失败");
    }

    private void finish(final View bar, String text) {
        setText(bar, text);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                bar.setVisibility(GONE);
                busy = false;
            }
        }, 300);
    }

    private static void setText(View bar, String text) {
        if (bar instanceof TextView) {
            ((TextView) bar).setText(text);
        }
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
        if (dy > touchSlop && refreshListener != null && (content == null || !content.canScrollVertically(-1))) {
            return HEADER;
        }
        if (dy < -touchSlop && loadMoreEnable && loadMoreListener != null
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
                    View bar = pulling == HEADER ? header : footer;
                    float rate = pulling == HEADER ? headerMaxDragRate : footerMaxDragRate;
                    boolean far = Math.abs(dy) >= barHeight;
                    setText(bar, pulling == HEADER ? (far ? "松开刷新" : "下拉刷新") : (far ? "松开加载" : "上拉加载更多"));
                    bar.getLayoutParams().height = Math.min((int) Math.abs(dy), (int) (rate * barHeight));
                    bar.setVisibility(VISIBLE);
                    bar.requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int released = pulling;
                pulling = NONE;
                if (released == NONE) {
                    return true;
                }
                View bar = released == HEADER ? header : footer;
                if (ev.getAction() == MotionEvent.ACTION_CANCEL || Math.abs(dy) < barHeight) {
                    bar.setVisibility(GONE);
                    return true;
                }
                busy = true;
                bar.getLayoutParams().height = barHeight;
                bar.requestLayout();
                if (released == HEADER) {
                    setText(bar, "正在刷新...");
                    refreshListener.a(this);
                } else {
                    setText(bar, "正在加载...");
                    loadMoreListener.b(this);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
