package com.android.support.swipelistview;

/**
 * SwipListView listener
 */
public interface SwipeListViewListener {

    /**
     * Fired once an item has finished opening; toRight gives the direction the front view moved.
     */
    void onOpened(int position, boolean toRight);

    void onClosed(int position, boolean fromRight);

    void onListChanged();

    void onMove(int position, float x);

    void onStartOpen(int position, int action, boolean right);

    void onStartClose(int position, boolean right);

    void onClickFrontView(int position);

    void onClickBackView(int position);

    /**
     * Positions arrive highest first, so removing them from the
     * adapter in that order keeps the lower indices valid.
     */
    void onDismiss(int[] reverseSortedPositions);

    void onFirstListItem();

    void onLastListItem();

    /**
     * Called when user is chosing. Start to choose items.
     */
    void onChoiceStarted();

    /**
     * Called when choice mode is closed. Stop to choose items.
     */
    void onChoiceEnded();

    /**
     * Called when choice step change. An item is selected or unselected.
     *
     * @param position
     * @param selected
     */
    void onChoiceChanged(int position, boolean selected);

    /**
     * You can manage the drawer state by return SWIPE_MODE_DEFAULT and
     * use changeSwipeMode method and openAnimate and closeAnimate methods for manage the state
     *
     * You can change the default swipe behavior return one of this values
     *
     * @return one of them: SwipeListView.SWIPE_MODE_DEFAULT
     *                      SwipeListView.SWIPE_MODE_BOTH
     *                      SwipeListView.SWIPE_MODE_RIGHT
     *                      SwipeListView.SWIPE_MODE_LEFT
     *                      SwipeListView.SWIPE_MODE_NONE
     *
     */
    int onChangeSwipeMode(int position);

}
