/* Stand-in for genericadapter's BaseViewHolder: a view holder that binds one item. */
package com.leodroidcoder.genericadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T, L> extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView, L listener) {
        super(itemView);
    }

    public abstract void onBind(T item);
}
