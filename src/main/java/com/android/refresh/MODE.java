/*
 * Three constants with no fields or methods, naming how a list load was started.
 */
package com.android.refresh;

/**
 * 列表加载方式：首次加载、下拉刷新、加载更多
 */
public enum MODE {
    INIT, REFRESH, LOAD_MORE
}
