// Replacement for SmartRefreshLayout 1.0.x's SmartRefreshLayout (library not served by any registry); written from
// this app's callers. Its XML child is the content (the list); the header sits above it and the footer below it.
// A drag down at the top refreshes, a drag up at the end loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library, the content jumps to each offset with no rebound animation, both on a pull
 * and on autoRefresh, finishRefresh and finishLoadmore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, DRAG_DOWN = 1, DRAG_UP = 2, REFRESHING = 3, LOADING = 4;

    private View content;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableAutoLoadmore = true;
    private int state = IDLE;
    /** How far the content is moved: above 0 shows the header, below 0 the footer. */
    private int offset;
    private float downY;
    private final int touchSlop;
    private final int minTrigger;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minTrigger = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setRefreshHeader(ClassicsHeader header) {
        if (this.header != null) removeView(this.header);
        this.header = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshFooter(ClassicsFooter footer) {
        if (this.footer != null) removeView(this.footer);
        this.footer = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    @Override
    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    @Override
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    @Override
    public void setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
    }

    /** Refreshes on the next turn of the main loop (once attached), as a pull down would. */
    @Override
    public void autoRefresh() {
        post(() -> {
            if (state == IDLE && enableRefresh) startRefresh();
        });
    }

    @Override
    public void finishRefresh() {
        if (state == REFRESHING) reset();
    }

    @Override
    public void finishLoadmore() {
        if (state == LOADING) reset();
    }

    private void startRefresh() {
        state = REFRESHING;
        if (header != null) header.showState(true, false);
        moveTo(header != null ? header.getMeasuredHeight() : 0);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        state = LOADING;
        if (footer != null) footer.showState(true, false);
        moveTo(footer != null ? -footer.getMeasuredHeight() : 0);
        if (loadmoreListener != null) loadmoreListener.onLoadmore(this);
    }

    private void reset() {
        state = IDLE;
        if (header != null) header.showState(false, false);
        if (footer != null) footer.showState(false, false);
        moveTo(0);
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        requestLayout();
    }

    private int trigger(View view) {
        return view != null && view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : minTrigger;
    }

    /** Starts a pull when the finger has moved past the slop towards an edge the content has reached. */
    private boolean startDrag(float dy) {
        if (state == DRAG_DOWN || state == DRAG_UP) return true;
        if (state != IDLE || content == null || Math.abs(dy) < touchSlop) return false;
        if (dy > 0 && enableRefresh && !content.canScrollVertically(-1)) {
            state = DRAG_DOWN;
        } else if (dy < 0 && enableLoadmore && !content.canScrollVertically(1)) {
            state = DRAG_UP;
        } else {
            return false;
        }
        return true;
    }

    private void drag(float dy) {
        if (state == DRAG_DOWN) {
            moveTo((int) Math.max(0, dy / 2));
            if (header != null) header.showState(false, offset >= trigger(header));
        } else {
            moveTo((int) Math.min(0, dy / 2));
            if (footer != null) footer.showState(false, -offset >= trigger(footer));
        }
    }

    private void release() {
        if (state == DRAG_DOWN) {
            if (offset >= trigger(header)) startRefresh();
            else reset();
        } else if (state == DRAG_UP) {
            if (-offset >= trigger(footer)) startLoadmore();
            else reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev.getY() - downY)) drag(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) content = getChildAt(0);
        if (content instanceof RecyclerView) {
            // Auto load-more: a scroll down that reaches the end of the list loads more.
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && enableAutoLoadmore && enableLoadmore && state == IDLE
                            && !recyclerView.canScrollVertically(1)) {
                        startLoadmore();
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padX = getPaddingLeft() + getPaddingRight();
        int padY = getPaddingTop() + getPaddingBottom();
        int w = 0, h = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            w = content.getMeasuredWidth();
            h = content.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(w + padX, widthMeasureSpec), resolveSize(h + padY, heightMeasureSpec));
        int width = MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - padX), MeasureSpec.EXACTLY);
        if (content != null) {
            content.measure(width, MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - padY), MeasureSpec.EXACTLY));
        }
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (header != null) header.measure(width, unbounded);
        if (footer != null) footer.measure(width, unbounded);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        int bottom = top;
        if (content != null) {
            bottom = top + content.getMeasuredHeight();
            content.layout(left, top, left + content.getMeasuredWidth(), bottom);
        }
        if (header != null) header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        if (footer != null) footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
    }
}
