/*
 * Generic base for carousels whose page views come from a subclass through getView. It fixes the
 * pager to a MyViewPager with the same custom scroll duration as the other widgets. It builds no
 * indicator view of its own. An indicator can be supplied only through the four-argument
 * constructor, which passes it to setIndicator before handing the data list to setData.
 */
package com.android.xiaoma.ui.widget.carouse.imp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.xiaoma.ui.widget.carouse.AbsCarouseWidget;
import com.android.xiaoma.ui.widget.carouse.IPageChange;
import com.android.xiaoma.ui.widget.carouse.MyViewPager;

import java.util.List;

public abstract class DefaultCarouseWidget<TYPE> extends AbsCarouseWidget<TYPE> {

    public DefaultCarouseWidget(Context context,
                                AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public DefaultCarouseWidget(Context context,
                                AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultCarouseWidget(Context context) {
        super(context);
    }

    /**
     * The indicator is registered before setData, so it is already in place when the base class
     * receives the list.
     */
    public DefaultCarouseWidget(Context context,
                                boolean auto,
                                IPageChange change,
                                List<TYPE> datas) {
        super(context);
        setIndicator(change);
        setData(datas);
    }

    @Override
    protected ViewPager buildViewPager() {
        MyViewPager mViewPager = new MyViewPager(getContext());
        mViewPager.setScrollDurationFactor(1);
        mViewPager.setScrollDuration(800);
        return mViewPager;
    }

    @Override
    protected void updataCurrentSelect(int index,
                                       int count,
                                       Object object) {
        // Behaviour is exactly the base class's; this override gives subclasses a place to hook
        // in.
        super.updataCurrentSelect(index, count, object);
    }

    @Override
    protected ViewGroup buildIndicatorWidget() {
        // Null means no built-in indicator view; any indicator comes from the constructor's change
        // argument instead.
        return null;
    }

    @Override
    protected View buildPagerItemView(int position,
                                      TYPE bean) {
        return getView(position, bean);
    }

    /**
     * Called once for each page the base class builds; must return the view for bean at that
     * position.
     */
    protected abstract View getView(int position,
                                    TYPE bean);

}
