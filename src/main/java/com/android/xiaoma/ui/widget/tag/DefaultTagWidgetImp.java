/*
 * Tag bar for plain strings: setItems copies the list and rebuilds the rows. Each item is an
 * AbsTagView showing its string, which is also stored as the view's tag.
 */
package com.android.xiaoma.ui.widget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认的标签类实现
 */

public class DefaultTagWidgetImp extends AbsTagWidget<String> {
    private List<String> mTags = new ArrayList<>();

    public DefaultTagWidgetImp(Context context) {
        super(context);
    }

    public DefaultTagWidgetImp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultTagWidgetImp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItems(List<String> tags) {
        // A null or empty list returns at once and leaves the tags already shown in place.
        if (null == tags || tags.size() <= 0) return;
        mTags.clear();
        mTags.addAll(tags);
        refreshUi8Datas(tags);
    }

    @Override
    protected View initialItemView(int i, int line, String data) {
        CustomTagView v = new CustomTagView(getContext());
        v.setText(data);
        v.setTag(data);
        return v;
    }

    private class CustomTagView extends AbsTagView {
        public CustomTagView(Context context) {
            super(context);
        }
    }
}
