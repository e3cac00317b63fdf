/*
 * Shows a list of items as pages of a ViewPager, one ImageView built per item in update(), each
 * filled by the loader set beforehand. A posted Runnable moves one page every DELAY milliseconds
 * and reposts itself, wrapping from the last page to the first; it is cancelled on detach and
 * restarted on attach and on each update. setImageLoader must come before update, since pages
 * built without a loader stay empty and are never refilled.
 */
package com.base.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: one page per item, loaded by the ImageLoader, turning every few seconds while
 * attached to a window.
 */
public class Banner extends FrameLayout {

    /**
     * Milliseconds between page turns, used for both the first post and each repost.
     */
    private static final long DELAY = 3000;

    private final ViewPager pager;
    /**
     * Backs the adapter, which hands out these same views, so each page is identified by its
     * ImageView itself.
     */
    private final List<ImageView> pages = new ArrayList<>();
    private ImageLoader loader;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // With zero or one page there is nothing to turn to, but the runnable still reposts,
            // so the timer keeps running idle.
            if (pages.size() > 1) {
                // Wraps after the last page: with 3 pages, from index 2 the next is (2 + 1) % 3 =
                // 0, the first.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
            }
            postDelayed(this, DELAY);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pager.setAdapter(new PagerAdapter() {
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
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes each notifyDataSetChanged destroy and rebuild every live
                // page, so views dropped in update() leave the pager.
                return POSITION_NONE;
            }
        });
    }

    /**
     * Stored without its type argument; update() passes items unchecked, so a loader of the wrong
     * element type fails with ClassCastException when it displays.
     */
    public <T> Banner setImageLoader(ImageLoader<T> loader) {
        this.loader = loader;
        return this;
    }

    /**
     * Shows the items, one page each, from the first, and restarts the autoplay.
     */
    @SuppressWarnings("unchecked")
    public <T> void update(List<T> items) {
        // Cancels the pending turn first, so the old schedule cannot move the new list and no two
        // turns stay posted.
        removeCallbacks(turn);
        pages.clear();
        // A null list throws NullPointerException here; an empty list leaves the pager with no
        // pages.
        for (T item : items) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (loader != null) {
                // Loading starts as each view is made, before the pager attaches it.
                loader.displayImage(getContext(), item, iv);
            }
            pages.add(iv);
        }
        pager.getAdapter().notifyDataSetChanged();
        // Jumps without animation, so the first item shows at once even if the old list was on a
        // later page.
        pager.setCurrentItem(0, false);
        postDelayed(turn, DELAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps repeated attaches from stacking runnables, which would turn pages
        // more often than every DELAY.
        removeCallbacks(turn);
        postDelayed(turn, DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the runnable would keep reposting itself while the view is off the window.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
