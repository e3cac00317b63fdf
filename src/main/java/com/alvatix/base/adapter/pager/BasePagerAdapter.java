package com.alvatix.base.adapter.pager;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter: one page of the layout per item, filled in convert(). It refills the list it
 * was given, so the caller's list always holds what the pager shows.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

    protected final Context mContext;
    protected final List<T> mDatas;
    private final int layoutId;
    private View primaryItem;

    /**
     * @param loop not used: the pages do not wrap around
     */
    public BasePagerAdapter(Context context, List<T> datas, @LayoutRes int layoutId, boolean loop) {
        this.mContext = context;
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
        this.layoutId = layoutId;
    }

    /**
     * Puts the items into the held list (after clearing it when clear is true) and redraws.
     */
    public void reloadListView(List<T> list, boolean clear) {
        List<T> items = new ArrayList<>(list);
        if (clear) {
            mDatas.clear();
        }
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The page the pager shows now, or null before the first layout.
     */
    public View getPrimaryItem() {
        return primaryItem;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(layoutId, container, false);
        convert(new ViewHolder(view), mDatas.get(position), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        if (object == primaryItem) {
            primaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        primaryItem = (View) object;
    }

    /**
     * Every page is rebuilt after a reload.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
