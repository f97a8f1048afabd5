/*
 * PagerAdapter over a list of page views. Page i is the i-th view passed to addView, and that view
 * is also the key object returned to the ViewPager.
 */
package com.android.xiaoma.ui.widget.carouse;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of page views added with addView; page i shows the i-th view added.
 */
public class BasePagerAdapter extends PagerAdapter {
    private final List<View> mViews = new ArrayList<View>();

    public void addView(View view) {
        mViews.add(view);
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The match works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, and addView throws if it still has one, so any earlier
        // parent gives it up first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
