package com.alvatix.base.adapter.recyclerview2;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One item of the layout per list entry, bound in BindData. It refills the list it holds (the
 * caller's, or its own when given null), so the caller's list always holds what is shown.
 */
public abstract class SimpleRecycleViewAdapter<T> extends BaseAdapter<T> {

    protected Context mContext;
    protected List<T> mDatas;
    private final int layoutId;

    public SimpleRecycleViewAdapter(Context context, List<T> datas, @LayoutRes int layoutId) {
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

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
        bindItemClick(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        BindData(holder, mDatas.get(position), position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        BindData(holder, mDatas.get(position), position, payloads);
    }

    /**
     * Binds the item; a non-empty payloads list asks for a partial rebind.
     */
    public abstract void BindData(BaseViewHolder holder, T t, int position, @NonNull List<Object> payloads);
}
