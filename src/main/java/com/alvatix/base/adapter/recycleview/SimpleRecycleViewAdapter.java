/*
 * RecyclerView adapter over a list passed in by reference, with one layout for every item.
 * onCreateViewHolder inflates the layout and wires a click listener once per holder, and the
 * listener reads the holder's current adapter position at click time. Both onBindViewHolder forms
 * pass item, position and payloads to the subclass's BindData. The caller owns the list and must
 * notify the adapter after changing it.
 */
package com.alvatix.base.adapter.recycleview;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter over the caller's list: one item of the layout per entry, bound in
 * BindData; item clicks go to the OnItemClickListener.
 */
public abstract class SimpleRecycleViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    protected Context mContext;
    protected List<T> mDatas;
    private final int layoutId;
    /**
     * Read at click time, so a listener set after holders exist still gets their clicks.
     */
    private OnItemClickListener onItemClickListener;

    public SimpleRecycleViewAdapter(Context context, List<T> datas, @LayoutRes int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing; getItem and binding do not check for null, but RecyclerView
        // only binds positions below this count.
        return mDatas == null ? 0 : mDatas.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
        // Set once per holder, not on each bind, so it cannot hold a bind position; it asks
        // getAdapterPosition when clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the item was removed or the data changed and has not been laid
                // out again, so the click is dropped.
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // A full bind also passes an empty payload list, so BindData can treat empty as bind
        // everything.
        BindData(holder, mDatas.get(position), position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView calls this form. Non-empty payloads carry what was passed to
        // notifyItemChanged for a partial rebind.
        BindData(holder, mDatas.get(position), position, payloads);
    }

    public abstract void BindData(BaseViewHolder holder, T item, int position, @NonNull List<Object> payloads);
}
