package com.alvatix.base.adapter.recyclerview2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView adapter with item access and an item click listener.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void OnItemClick(BaseAdapter adapter, View view, int position);
    }

    protected OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public abstract T getItem(int position);

    /**
     * Passes clicks on the holder's item view, at its current position, to the listener.
     */
    protected void bindItemClick(final BaseViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.OnItemClick(BaseAdapter.this, v, position);
                }
            }
        });
    }
}
