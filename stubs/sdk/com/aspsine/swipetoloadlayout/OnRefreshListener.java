// Stand-in for the SwipeToLoadLayout library, which is not served: refresh callback.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
