/*
 * A centered TextView that counts down with an Android CountDownTimer. The duration and tick come
 * from setCountDownTimer or start(long, long), and each start cancels any running timer before it
 * begins a new one. The inner timer rewrites the text from the format strings and toggles the
 * view's enabled state.
 */
package com.android.xiaoma.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 计时控件
 * 1、每次调用start()都会开始执行一下流程
 * <p>
 * 2、不设置format_default\format_running\format_finish则按照默认文字显示
 * 3、如果调用setCountDownTimer则在调用start的时候不传递参数
 * 4、格式说明：
 * ＊format_running	控件倒计时格式
 * ＊format_default	控件默认格式
 * ＊format_finish	控件倒计时完成格式
 */
public class CountDownTextView extends TextView {
	/**
	 * 事件监听
	 */
	public interface OnEventListener {
	}
	
	private OnEventListener mOnEventListener;
	/**
	 * 两个值同时毫秒
	 */
	private long mMillisInFuture;
	private long mCountDownInterval;
	/**
	 * 内部计时
	 */
	private TimeCount mTimeCount;
	
	/**
	 * 计时启动时执行
	 */
	private String format_running = "%s秒";
	/**
	 * 非计时启动状态
	 */
	private String format_default = "点击获取";
	/**
	 * 计时完成时执行
	 */
	private String format_finish = format_default;
	
	public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	public CountDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public CountDownTextView(Context context) {
		super(context);
		init();
	}
	
	public void init() {
		setGravity(Gravity.CENTER);
	}
	
	/**
	 * 定义计时间隔
	 *
	 * @param millisInFuture    毫秒数:调用start()时计时的总毫秒数
	 * @param countDownInterval 毫秒数：每次跳数的时间间隔毫秒数
	 */
	public void setCountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountDownInterval = countDownInterval;
	}
	
	public void setFormatFinish(String format_finish) {
		this.format_finish = format_finish;
	}
	
	public void setFormatRunning(String format_running) {
		this.format_running = format_running;
	}
	
	/**
	 * The new default text is shown at once. format_finish took the old default when the field was
	 * set up, so it does not follow this change and needs its own setFormatFinish call.
	 */
	public void setFormatDefault(String format_default) {
		this.format_default = format_default;
		setText(format_default);
	}
	
	public void setOnEventListener(OnEventListener l) {
		mOnEventListener = l;
	}
	
	public void start() {
		// Cancelling first keeps a second start from leaving two timers writing to the same text.
		if (mTimeCount != null) {
			mTimeCount.cancel();
			mTimeCount = null;
		}
		mTimeCount = new TimeCount(mMillisInFuture, mCountDownInterval);
		mTimeCount.start();
	}
	
	public void start(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountDownInterval = countDownInterval;
		start();
	}
	
	/**
	 * 计时器
	 */
	class TimeCount extends CountDownTimer {
		
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// The view stays disabled for the whole countdown, so it cannot be tapped again until
			// onFinish enables it.
			setEnabled(false);
			// The remaining time is shown in whole seconds by integer division, e.g. 59,600 ms
			// left gives 59 in the running format.
			setText(String.format(format_running, millisUntilFinished / 1000));
		}
		
		@Override
		public void onFinish() {
			setEnabled(true);
			setText(format_finish);
		}
	}
}
