/*
 * Base ListView adapter. getView reuses a recycled row by reading back the ViewHolder stored in
 * its tag, or inflates the layout and wraps it in a new ViewHolder. It then hands holder, item and
 * position to the subclass's convert() to fill. The list is held by reference, so changes the
 * caller makes to it show once the adapter is notified.
 */
package com.alvatix.base.adapter.listview;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ListView adapter over a list the caller keeps; each row is the layout, filled in convert().
 */
public abstract class CommonAdapter<T> extends android.widget.BaseAdapter {

    protected final Context mContext;
    protected final List<T> mDatas;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> datas, @LayoutRes int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows; getItem has no such
        // guard.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id follows the slot, not the item, when items are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row always carries its holder in its tag, because the ViewHolder constructor
        // sets it. Inflating with attachToRoot false keeps the parent's layout params and leaves
        // adding the row to the ListView.
        ViewHolder holder = convertView == null
                ? new ViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false))
                : (ViewHolder) convertView.getTag();
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
