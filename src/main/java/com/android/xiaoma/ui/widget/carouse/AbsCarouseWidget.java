/*
 * Base for a looping carousel: subclasses supply the ViewPager, an optional indicator and one view
 * per page, and setData fills the pager. With more than one item, the list gets a copy of the last
 * item in front and a copy of the first at the end. Swiping past either end lands on a copy, which
 * the idle scroll state swaps for the real page without animation. Auto-play runs on a
 * java.util.Timer whose task posts to a main-thread Handler, and the Handler advances the pager;
 * touches and detaching pause it. Page changes reach an IPageChange and updataCurrentSelect as
 * item indexes, not padded positions.
 */
package com.android.xiaoma.ui.widget.carouse;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义轮播图控件
 * 1、支持循环滚动轮播，可以随意指定每批次的时间差
 * 2、支持指示器，显示当前轮播图指向
 * 3、自定义完整轮播图view
 * 4、指定指示器item
 * <p>----------------------------------------------------------------------------------------
 * 设置指示器
 * 1、自定义指示器容器，也可以不使用
 * 2、至少拥有当前轮播图索引
 * 3、处理事件最好设计再指示器容器中，这样可以不用记录当前轮播图索引
 */
public abstract class AbsCarouseWidget<TYPE> extends FrameLayout {
	private static final int MSG_AUTO_CAROUSEL = 0x1011;
	ViewPager mViewPager;// 轮播图控件
	/**
	 * A position in the padded pager list, not an item index. Auto-play, touch release and the
	 * idle jump set it so that refreshIndicatorIndex can skip pages that are already reported.
	 */
	int mCurrentIndex = 0;
	private int mItemCount = 0;
	private IPageChange mPageChange;
	private CustomCarouselAdapter mCarouselAdapter;
	private ViewGroup mViewIndicator;
	/**
	 * Set while detached, so a timer tick that is already due does nothing.
	 */
	private boolean flagPageDestory = false;
	/**
	 * True from ACTION_DOWN until ACTION_UP or CANCEL; timer ticks are dropped in between.
	 */
	private boolean flagTouchState = false;
	private Timer mTimer = null;
	private CarouselTimerTask mTimerTask = null;
	
	protected int mAutoCarouseTimeout = 5000;
	protected boolean mAutoCarouseEnable = false;
	/**
	 * 点击执行
	 */
	public interface OnEventListener {
		void onChange(Object object);
	}
	
	public AbsCarouseWidget(Context context) {
		super(context);
		initViews();
	}
	
	public AbsCarouseWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public AbsCarouseWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		flagPageDestory = false;
		startCarousel();
	}
	
	/**
	 * 页面销毁时候，自动停止轮播图
	 */
	@Override
	protected void onDetachedFromWindow() {
		flagPageDestory = true;
		stopCarousel();
		super.onDetachedFromWindow();
	}
	
	private void initViews() {
		// Called from the constructor, so subclass overrides of initConfig and of the build
		// methods run before the subclass's own field initializers.
		initConfig();

		mViewPager = buildViewPager();
		if(mViewPager == null){
			throw new RuntimeException("轮播图不能没有viewpager");
		}else {
			addView(mViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		mViewIndicator = buildIndicatorWidget();
		if (mViewIndicator != null) {
			// The indicator is added after the pager, so the FrameLayout draws it on top; by
			// default it fills the whole widget.
			addView(mViewIndicator, buildCustomWidgetParams());
		}
	}

	protected void initConfig(){
		mAutoCarouseTimeout = 5000;
		mAutoCarouseEnable = false;
	}
	
	/**
	 * 设置轮播图间隔
	 */
	public void setCarouselTimeout(int time) {
		mAutoCarouseTimeout = time;
		// When auto-play is on, this reschedules at the new interval right away; otherwise only
		// the value is kept.
		startCarousel();
	}
	
	/**
	 * 是否启动自动轮播，默认不启动
	 */
	public void setAutoCarouseEnable(boolean enable) {
		mAutoCarouseEnable = enable;
		if (enable) startCarousel();
		else stopCarousel();
	}
	
	/**
	 * 设置指示器索引变化
	 */
	protected void setIndicator(IPageChange change) {
		mPageChange = change;
		if (mPageChange != null) {
			mPageChange.setCount(mItemCount);
			mPageChange.onChange(mCurrentIndex, getItem(0));
		}
	}
	
	public void setData(List<TYPE> items) {
		setData(0, items);
	}
	
	public void setData(int defaultSelect, List<TYPE> items) {
		refreshUi(defaultSelect, items);
	}
	
	/**
	 * 构造指示器的尺寸
	 */
	protected LayoutParams buildCustomWidgetParams() {
		return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * 创建轮播图
	 */
	protected abstract ViewPager buildViewPager();
	
	protected abstract ViewGroup buildIndicatorWidget();
	
	protected abstract View buildPagerItemView(int position, TYPE itemBean);
	
	protected void updataCurrentSelect(int index, int count, Object object) {
	}
	
	private void bindAdapter(List<TYPE> items, boolean isBindEvent) {
		// Page views from the previous adapter are removed before the new adapter builds its own.
		mViewPager.removeAllViews();
		if (mViewIndicator != null) {
			mViewIndicator.removeAllViews();
		}
		
		mCarouselAdapter = new CustomCarouselAdapter(items);
		mViewPager.setAdapter(mCarouselAdapter);
		// A later setData binds the listener again, so the earlier one goes first.
		mViewPager.removeOnPageChangeListener(mPageChangeListener);
		if (isBindEvent) {
			mViewPager.addOnPageChangeListener(mPageChangeListener);
		} else {
			mViewPager.addOnPageChangeListener(null);
		}
	}
	
	private void refreshUi(int defaultSelect, List<TYPE> items) {
		if (items == null || items.size() == 0) {
			bindAdapter(null, false);
			mItemCount = 0;
			stopCarousel();
		} else {
			mItemCount = items.size();
			if (items.size() > 1) {
				// e.g. items A, B, C become C, A, B, C, A: the pager has five pages, and the real
				// ones are 1 to 3.
				List<TYPE> datas = new ArrayList<TYPE>();
				datas.add(items.get(items.size() - 1));
				datas.addAll(items);
				datas.add(items.get(0));
				bindAdapter(datas, true);
				
				// 初始化控件
				if (mPageChange != null) mPageChange.setCount(mItemCount);
				// defaultSelect is an item index. Out-of-range values fall back to the first item,
				// and the +1 skips the leading copy. mCurrentIndex is set first, so auto-play goes on
				// from this page and onPageSelected does not fire the indicator a second time.
				if (defaultSelect < 0 || defaultSelect >= items.size()) {
					mCurrentIndex = 1;
					mViewPager.setCurrentItem(1, false);
					performEvent(0);
				} else {
					mCurrentIndex = defaultSelect + 1;
					mViewPager.setCurrentItem(defaultSelect + 1, false);
					performEvent(defaultSelect);
				}
				startCarousel();
			} else {
				// A single item is bound unpadded, with no page listener, and auto-play is not
				// started here.
				bindAdapter(items, false);
				if (mPageChange != null) mPageChange.setCount(mItemCount);
				performEvent(0);
			}
		}
	}
	
	/**
	 * index is an item index from 0 to mItemCount - 1. With more than one item, the padded list holds
	 * it at index + 1.
	 */
	private void performEvent(int index) {
		Object obj = getItem(mItemCount > 1 ? index + 1 : index);
		if (mPageChange != null) {
			mPageChange.onChange(index, obj);
		}
		// Hook for subclasses, called with the item index, the item count and the item on every
		// reported change.
		updataCurrentSelect(index, mItemCount, obj);
	}
	
	private TYPE getItem(int position) {
		return mCarouselAdapter == null ? null : mCarouselAdapter.getItemBean(position);
	}
	
	private void startCarousel() {
		if (mAutoCarouseEnable) {
			// Stopping first drops the old timer and task; since a cancelled Timer or TimerTask
			// cannot be scheduled again, a new pair is made each time.
			stopCarousel();
			if (mTimerTask == null) {
				mTimerTask = new CarouselTimerTask();
			}
			if (mTimer == null) {
				mTimer = new Timer();
			}
			mTimer.schedule(mTimerTask, mAutoCarouseTimeout, mAutoCarouseTimeout);
		}
	}
	
	private void stopCarousel() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	private int reckonIndicatorIndex(int index) {
		// Maps a padded position to an item index, e.g. with five pages: 0 gives 2, 4 gives 0 and
		// 2 gives 1.
		return index == 0
				? mCarouselAdapter.getCount() - 3
				: (index == mCarouselAdapter.getCount() - 1 ? 0 : index - 1);
	}
	
	private void refreshIndicatorIndex(int index) {
		// A position equal to mCurrentIndex is skipped, because the code that sets mCurrentIndex
		// before moving the pager reports that item itself.
		if (index == mCurrentIndex) {
			return;
		}
		performEvent(reckonIndicatorIndex(index));
	}
	
	protected void onItemClickListener(TYPE bean) {
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled;
		
		// Auto-play pauses from ACTION_DOWN and restarts on ACTION_UP or ACTION_CANCEL, which also
		// record the page the user left the pager on.
		if (mViewPager == null || mCarouselAdapter == null) {
			handled = super.dispatchTouchEvent(ev);
		} else {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					flagTouchState = true;
					stopCarousel();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mCurrentIndex = mViewPager.getCurrentItem();
					flagTouchState = false;
					startCarousel();
					break;
				default:
					break;
			}
			
			handled = super.dispatchTouchEvent(ev);
		}
		
		return handled;
	}
	
	private class CustomCarouselAdapter extends BasePagerAdapter implements OnClickListener {
		private List<TYPE> mItemBeans = null;
		
		public CustomCarouselAdapter(List<TYPE> beans) {
			// One view is built for each entry of the list given, padding copies included, so
			// buildPagerItemView receives padded positions. A null or empty list builds no views,
			// and getItemBean then returns null.
			if (beans != null && beans.size() != 0) {
				mItemBeans = new ArrayList<TYPE>(beans);
				for (int i = 0; i < beans.size(); i++) {
					View _view = buildPagerItemView(i, beans.get(i));
					_view.setOnClickListener(this);
					addView(_view);
				}
				notifyDataSetChanged();
			}
		}
		
		public TYPE getItemBean(int position) {
			return mItemBeans == null || mItemBeans.size() == 0 || position < 0 || position >= mItemBeans.size()
					? null
					: mItemBeans.get(position);
		}
		
		@Override
		public void onClick(View v) {
			if (mViewPager == null) {
				return;
			}
			
			// The pager position indexes the padded list directly, and a padding copy holds the
			// same item as the page it mirrors.
			int position = mViewPager.getCurrentItem();
			onItemClickListener(getItemBean(position));
		}
	}
	
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			refreshIndicatorIndex(position);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			//当滚动状态转为静止时
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// With pages C, A, B, C, A, stopping on 4 jumps to 1 and stopping on 0 jumps to 3.
				// mCurrentIndex is set first, so the onPageSelected call that the jump causes is
				// ignored.
				int index = mViewPager.getCurrentItem();
				//判断是否越界
				if (index == mCarouselAdapter.getCount() - 1) {
					//越界后，再起跳到第一个页面
					mCurrentIndex = 1;
					mViewPager.setCurrentItem(mCurrentIndex, false);
				} else if (index == 0) {
					//越界后，再起跳到最后一个页面
					mCurrentIndex = mCarouselAdapter.getCount() - 2;
					mViewPager.setCurrentItem(mCurrentIndex, false);
				}
			}
		}
	};
	
	private class CarouselTimerTask extends TimerTask {
		
		@Override
		public void run() {
			// Runs on the timer's own thread, so the page change is posted to the Handler on the
			// main thread.
			if (flagPageDestory || flagTouchState) return;
			mHandler.sendEmptyMessage(MSG_AUTO_CAROUSEL);
		}
	}
	
	/**
	 * 轮播图触摸监听
	 */
	static class CarouseTouchListener implements View.OnTouchListener{
		final AbsCarouseWidget owner;

		CarouseTouchListener(AbsCarouseWidget widget) {
			owner = widget;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The same pause and resume as dispatchTouchEvent, for a view that reports touches
			// itself; returning false leaves the event to that view.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					owner.flagTouchState = true;
					owner.stopCarousel();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					owner.mCurrentIndex = owner.mViewPager.getCurrentItem();
					owner.flagTouchState = false;
					owner.startCarousel();
					break;
				default:
					break;
			}

			return false;
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_AUTO_CAROUSEL:
					// Nothing to play before setData, or with a single unpadded item.
					if (mItemCount <= 1) break;
					//播放下一个
					mCurrentIndex++;
					//如果播放到PagerItem的最后一页，再回到页面第二页
					if (mCurrentIndex >= mCarouselAdapter.getCount()) {
						// Past the last page, the pager jumps without animation to 0, the copy of
						// the last item. It then sends the message again at once, which animates
						// on to page 1.
						mCurrentIndex = 0;
						mViewPager.setCurrentItem(mCurrentIndex, false);
						
						mHandler.sendEmptyMessage(MSG_AUTO_CAROUSEL);
					} else {
						//正常播放下一个PagerItem
						mViewPager.setCurrentItem(mCurrentIndex, true);
						
						// Reported here because onPageSelected for this page finds it already in
						// mCurrentIndex and skips it.
						performEvent(reckonIndicatorIndex(mCurrentIndex));
					}
					break;
			}
		}
	};
}
