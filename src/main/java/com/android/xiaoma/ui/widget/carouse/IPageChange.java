package com.android.xiaoma.ui.widget.carouse;

/**
 * count is the number of real items. index runs from 0 to count - 1, and object may be null.
 */
public interface IPageChange {
	/**
	 * 设定指示器个数
	 *
	 * @param count
	 */
	void setCount(int count);
	
	/**
	 * 处理index事件
	 *
	 * @param index
	 * @param object
	 */
	void onChange(int index, Object object);
}
