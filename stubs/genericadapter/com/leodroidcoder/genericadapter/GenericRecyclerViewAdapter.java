/*
 * Stand-in for leodroidcoder's genericadapter, which no registry here serves: a RecyclerView
 * adapter over a list of items that binds each item through its BaseViewHolder.
 */
package com.leodroidcoder.genericadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericRecyclerViewAdapter<T, L, VH extends BaseViewHolder<T, L>> extends RecyclerView.Adapter<VH> {
    protected final L listener;
    private final LayoutInflater layoutInflater;
    private List<T> items = new ArrayList<>();

    public GenericRecyclerViewAdapter(Context context, L listener) {
        this.listener = listener;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    protected View inflate(int layout, ViewGroup parent) {
        return layoutInflater.inflate(layout, parent, false);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.onBind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
