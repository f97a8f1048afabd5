/*
 * Shows a bottom-anchored dialog with six cyclic wheels for year (1900–2100), month, day, hour,
 * minute and second, and returns the picked moment as a Date. Each wheel's index maps to its value
 * by a fixed offset: year is YEAR_MIN plus the index, month is the index (the same 0-based
 * numbering Calendar uses), and day is the index plus one. setData moves the wheels to a given
 * Date. Scrolling the year or month wheel calls updataDayOfMonth, which resizes the day adapter to
 * that month's length. The done button rebuilds a Calendar from the indices, hands its Date to the
 * listener and dismisses.
 */
package com.android.xiaoma.ui.window;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.wheel.OnWheelScrollListener;
import com.android.wheel.WheelView;
import com.android.wheel.adapter.NumericWheelAdapter;
import com.android.xiaoma.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SelectTimeDialog extends Dialog {

    private Context mContext;
    private WheelView mYearWheel;
    private WheelView mMonthWheel;
    private WheelView mDayWheel;
    private WheelView mHourWheel;
    private WheelView mMinuteWheel;
    private WheelView mSecondWheel;
    /**
     * Kept as a field so updataDayOfMonth can change the day wheel's item count without replacing
     * its adapter.
     */
    private UpdataNumericWheelAdapter mUpdataNumericWheelAdapter;

    /**
     * Each constructor builds the wheels right away, so setData and refreshStyle work before
     * show() is called.
     */
    public SelectTimeDialog(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public SelectTimeDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initViews();
    }

    public SelectTimeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        initViews();
    }

    /**
     * Year index i stands for YEAR_MIN + i, so index 0 is 1900 and index 200 is 2100, giving 201
     * items.
     */
    private static final int YEAR_MIN = 1900;
    private static final int YEAR_MAX = 2100;

    /**
     * While this is null, the done button returns at once and the dialog stays open.
     */
    private OnEventListener mOnEventListener;
    private View rootView;

    private boolean flagAutoSelectDefault = true;

    /**
     * 时间选择器样式
     */
    public static enum STYLE {
        YEAR,
        YEAR_DAY,
        /**
         * refreshStyle has no case for MONTH_MINUTE or MINUTE, so these styles leave every wheel
         * as it is.
         */
        MONTH_MINUTE,
        MINUTE,
    }

    private void initViews() {
        // Android requires a window feature to be requested before content is set, and content is
        // set only later in show().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);

        // Inflated with no parent and attached in show(), so the same view tree is reused each
        // time the dialog is shown.
        rootView = LayoutInflater.from(mContext).inflate(
                R.layout.wheel_timer_layout, null);

        mYearWheel = (WheelView) rootView.findViewById(R.id.wheel_time_year);
        mYearWheel.setVisibleItems(3);
        mYearWheel.setViewAdapter(new NumericWheelAdapter(getContext(),
                YEAR_MIN, YEAR_MAX, "%d年"));
        mYearWheel.setCyclic(true);
        // Only the year and month wheels get this listener, because they are the only wheels that
        // change how many days the month has.
        mYearWheel.addScrollingListener(new OnScrollListener());

        mMonthWheel = (WheelView) rootView.findViewById(R.id.wheel_time_month);
        mMonthWheel.setVisibleItems(3);
        mMonthWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 1, 12,
                "%d月"));
        mMonthWheel.setCyclic(true);
        mMonthWheel.addScrollingListener(new OnScrollListener());

        mDayWheel = (WheelView) rootView.findViewById(R.id.wheel_time_day);
        mDayWheel.setVisibleItems(3);
        mDayWheel.setCyclic(true);

        // Starts with 31 days; updataDayOfMonth trims this to the real month length once a year
        // and month are known.
        mUpdataNumericWheelAdapter = new UpdataNumericWheelAdapter(getContext(), 1, 31, "%d日");
        mDayWheel.setViewAdapter(mUpdataNumericWheelAdapter);

        mHourWheel = (WheelView) rootView.findViewById(R.id.wheel_time_hour);
        mHourWheel.setVisibleItems(3);
        // %02d pads to two digits, so hour 5 is shown as "05时".
        mHourWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 0, 23,
                "%02d时"));
        mHourWheel.setCyclic(true);

        mMinuteWheel = (WheelView) rootView.findViewById(R.id.wheel_time_minute);
        mMinuteWheel.setVisibleItems(3);
        mMinuteWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 0, 59,
                "%02d分"));
        mMinuteWheel.setCyclic(true);

        mSecondWheel = (WheelView) rootView.findViewById(R.id.wheel_time_second);
        mSecondWheel.setVisibleItems(3);
        mSecondWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 0, 59,
                "%02d秒"));
        mSecondWheel.setCyclic(true);

        rootView.findViewById(R.id.btn_done).setOnClickListener(mClickListener);


    }

    /**
     * Hides wheels but never makes any visible again, so a wheel hidden by an earlier call stays
     * hidden whatever style is passed later.
     */
    public void refreshStyle(STYLE style) {
        switch (style) {
            case YEAR:
                setWheelVisibility(mMonthWheel, View.GONE);
                setWheelVisibility(mDayWheel, View.GONE);
                setWheelVisibility(mHourWheel, View.GONE);
                setWheelVisibility(mMinuteWheel, View.GONE);
                setWheelVisibility(mSecondWheel, View.GONE);
                break;
            case YEAR_DAY:
                setWheelVisibility(mHourWheel, View.GONE);
                setWheelVisibility(mMinuteWheel, View.GONE);
                setWheelVisibility(mSecondWheel, View.GONE);
                break;
        }
    }

    private void setWheelVisibility(View v, int visibility) {
        // Hides the wheel's parent group, not the wheel, so everything inside that group
        // disappears with it; a wheel with no parent is left alone.
        ViewGroup group = (ViewGroup) v.getParent();
        if (group != null) {
            group.setVisibility(visibility);
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_done: {
                    if (mOnEventListener == null)
                        return;

                    // A new GregorianCalendar starts at the current time, but every field from
                    // year down to millisecond is overwritten below. Hidden wheels still supply
                    // their current index, so a YEAR-style pick keeps whatever month, day and time
                    // those wheels hold.
                    Calendar calendar = new GregorianCalendar();
                    int year = mYearWheel.getCurrentItem() + YEAR_MIN;
                    calendar.set(Calendar.YEAR, year);

                    int month = mMonthWheel.getCurrentItem();
                    calendar.set(Calendar.MONTH, month);

                    int day = mDayWheel.getCurrentItem();
                    // Day index 0 is the 1st, so one is added here, the reverse of the subtraction
                    // in setData.
                    calendar.set(Calendar.DAY_OF_MONTH, day + 1);

                    int hour = mHourWheel.getCurrentItem();
                    calendar.set(Calendar.HOUR_OF_DAY, hour);

                    int minute = mMinuteWheel.getCurrentItem();
                    calendar.set(Calendar.MINUTE, minute);

                    int second = mSecondWheel.getCurrentItem();
                    calendar.set(Calendar.SECOND, second);

                    // Zeroing milliseconds makes the Date carry exactly the wheel values, with no
                    // leftover from the current time.
                    calendar.set(Calendar.MILLISECOND, 0);

                    mOnEventListener.done(calendar.getTime());
                    dismiss();
                    break;
                }

                default:
                    break;
            }
        }
    };

    @Override
    public void show() {
        super.show();

        // The content view is attached only after super.show(), and the window settings below are
        // applied after it as well.
        setContentView(rootView);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // Clearing both flags lets the dialog window take focus and work with the input method,
        // and the next line asks for the soft keyboard to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Full width and content height, combined with bottom gravity, make the dialog sit along
        // the bottom edge of the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // 设置弹出动画
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * A null date leaves every wheel where it was. The year and month are set before the day so
     * that updataDayOfMonth sizes the day wheel first. For example, 29 February 2000 gives year
     * index 100 and month index 1, which produce a 29-item day wheel, and then day index 28.
     */
    public void setData(Date date) {
        if (date != null) {
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);

            int tempYear = calendar.get(Calendar.YEAR) - YEAR_MIN;
            mYearWheel.setCurrentItem(tempYear);

            int tempMonth = calendar.get(Calendar.MONTH);
            mMonthWheel.setCurrentItem(tempMonth);

            updataDayOfMonth();
            int tempDay = calendar.get(Calendar.DAY_OF_MONTH) - 1;
            mDayWheel.setCurrentItem(tempDay);

            int tempHour = calendar.get(Calendar.HOUR_OF_DAY);
            mHourWheel.setCurrentItem(tempHour);

            int tempMinute = calendar.get(Calendar.MINUTE);
            mMinuteWheel.setCurrentItem(tempMinute);

            int tempSecond = calendar.get(Calendar.SECOND);
            mSecondWheel.setCurrentItem(tempSecond);
        }
    }

    /**
     * Takes the year and month from the current wheel indices and pushes the real day count of
     * that month into the day adapter. For example, 1900 and index 1 give 28 days, and 2000 and
     * index 1 give 29.
     */
    public void updataDayOfMonth() {
        int year = mYearWheel.getCurrentItem() + YEAR_MIN;
        int month = mMonthWheel.getCurrentItem() + 1;

        Calendar calendar = new GregorianCalendar();
        // clear() stops the current day of month from carrying over. Without it, a date such as
        // the 31st combined with February would roll forward into March, and the maximum would be
        // read for the wrong month.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);

        int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        mUpdataNumericWheelAdapter.updtaMaxValue(day);
    }

    /**
     * Overrides the item count from its own maxValue, which can shrink or grow after construction;
     * minValue stays at the value given to the constructor (1 here).
     */
    private class UpdataNumericWheelAdapter extends NumericWheelAdapter {
        private int maxValue = 0;
        private int minValue = 0;

        public UpdataNumericWheelAdapter(Context context, int minValue,
                                         int maxValue, String format) {
            super(context, minValue, maxValue, format);
            this.maxValue = maxValue;
            this.minValue = minValue;
        }

        /**
         * Notifies the wheel only when the length actually changes, so moving between two 31-day
         * months does not trigger a refresh.
         */
        public void updtaMaxValue(int maxValue) {
            if (maxValue != this.maxValue) {
                this.maxValue = maxValue;
                notifyDataInvalidatedEvent();
            }
        }

        @Override
        public int getItemsCount() {
            // With minValue 1 and maxValue 30, this gives 30 items.
            return maxValue - minValue + 1;
        }
    }

    private class OnScrollListener implements OnWheelScrollListener {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            updataDayOfMonth();
        }

    }

    /**
     * Receives the chosen moment when the done button is pressed.
     */
    public static interface OnEventListener {
        public void done(Date date);
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.mOnEventListener = onEventListener;
    }
}
