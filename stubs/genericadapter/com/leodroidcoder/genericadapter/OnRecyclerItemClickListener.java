/* Stand-in for genericadapter's OnRecyclerItemClickListener: told the position of a tapped item. */
package com.leodroidcoder.genericadapter;

public interface OnRecyclerItemClickListener {
    void onItemClick(int position);
}
