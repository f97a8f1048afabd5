// Stand-in for the SwipeToLoadLayout library, which is not served: load-more callback.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
