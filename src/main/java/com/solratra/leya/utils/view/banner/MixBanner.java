/*
 * A FrameLayout wrapping one ViewPager whose pages are built by the image loader from the
 * BannerBean list each time start() runs. The pages list is the shared state: the adapter, the
 * auto-play runnable and the video release all read it. Auto-play is a runnable posted on this
 * view; it is cancelled on touch down, on start and on release, and posted again after a touch
 * ends, while leaving a page stops all video pages.
 */
package com.solratra.leya.utils.view.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solratra.leya.utils.view.media.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: pages of images and videos. Set it up with the setters, then call start(); calling
 * start() again rebuilds the pages from the current list.
 */
public class MixBanner extends FrameLayout {
    private ViewPager viewPager;
    /**
     * Views built for the current list, with each index matching its list position; start()
     * rebuilds the whole list.
     */
    private List<View> pages = new ArrayList<>();
    /**
     * Held by reference, so later changes to the caller's list show only after the next start().
     */
    private List<BannerBean> images = new ArrayList<>();
    private MixImageLoader imageLoader = new MixImageLoader();
    private OnBannerListener onBannerListener;
    private boolean isAutoPlay = true;
    /**
     * Milliseconds between automatic page turns.
     */
    private int delayTime = 3000;

    /**
     * Moves to the next page, back to the first after the last, and schedules itself again.
     */
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one page the task ends without posting itself again; only startAutoPlay
            // posts it anew.
            if (pages.size() > 1) {
                // Example: with 3 pages and current item 2, (2 + 1) % 3 = 0, so paging wraps to
                // the first page.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
                postDelayed(this, delayTime);
            }
        }
    };

    public MixBanner(Context context) {
        this(context, null);
    }

    public MixBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager is created in code, so the banner needs no layout file.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A video stops once its page is left.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                releaseVideoPlayer();
            }
        });
    }

    public MixBanner setImages(List<BannerBean> images) {
        this.images = images;
        return this;
    }

    public MixBanner setImageLoader(MixImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public MixBanner setOnBannerListener(OnBannerListener onBannerListener) {
        this.onBannerListener = onBannerListener;
        return this;
    }

    public MixBanner isAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
        return this;
    }

    public MixBanner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public MixBanner start() {
        // Stopping first keeps the old task and videos from running against pages about to be
        // discarded.
        releaseBanner();
        pages.clear();
        for (int i = 0; i < images.size(); i++) {
            // Each click listener captures its own index, and onBannerListener is read at click
            // time, so a listener set after start() still gets clicks.
            final int position = i;
            View page = imageLoader.createView(getContext(), images.get(i));
            page.setOnClickListener(v -> {
                if (onBannerListener != null) onBannerListener.OnBannerClick(position);
            });
            pages.add(page);
        }
        // A new adapter on each call makes the pager drop the old pages and begin again at
        // position 0.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page view exists once and is reused, so destroyItem must remove it before
                // it can be added again.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Restarts the timer from now; with isAutoPlay false nothing is posted.
        startAutoPlay();
        return this;
    }

    private void startAutoPlay() {
        // Removing first keeps at most one pending task, so repeated calls do not speed up paging.
        removeCallbacks(autoPlayTask);
        if (isAutoPlay) {
            postDelayed(autoPlayTask, delayTime);
        }
    }

    /**
     * Auto-play pauses while a finger is on the banner.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // The banner sees the touch before its children, so auto-play pauses even when the pager
        // handles the swipe.
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(autoPlayTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cancel restarts auto-play too, as when a parent takes over the gesture.
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stops every video page and shows its cover again.
     */
    public void releaseVideoPlayer() {
        // Every video page is released, not only the one being left.
        for (View page : pages) {
            if (page instanceof VideoPlayer) {
                ((VideoPlayer) page).release();
            }
        }
    }

    /**
     * Stops auto-play and the videos.
     */
    public void releaseBanner() {
        // The pager and pages stay as they are; start() rebuilds them.
        removeCallbacks(autoPlayTask);
        releaseVideoPlayer();
    }

    public interface OnBannerListener {
        void OnBannerClick(int position);
    }
}
