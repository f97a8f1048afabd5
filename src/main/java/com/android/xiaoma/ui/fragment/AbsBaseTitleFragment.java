/*
 * Builds a fragment page as a vertical stack: an optional title bar above a FrameLayout that
 * layers the subclass's content, a loading view and an error view. onCreateView asks the subclass
 * for the title and content views, injects annotated fields into the content through xUtils, then
 * calls initViews. setContentView places the progress widget over the content and shows the
 * content. Error widgets are picked by ErrorPageWidgetFactory from the host class and the
 * exception, cached per widget class, and reused; clicking one calls btaOnClickError4Reload.
 * btaShowContentView and btaShowErrorView each show one layer and hide the other two.
 */
package com.android.xiaoma.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.xiaoma.R;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.widget.error.ErrorPageWidgetFactory;
import com.android.xiaoma.ui.widget.error.IErrorWidget;
import com.android.xiaoma.ui.widget.progress.PageLoadingWidget;
import com.android.xiaoma.ui.widget.title.CommonTitleWidget;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

public abstract class AbsBaseTitleFragment extends AbsBaseFragment
{

    /**
     * Tag used to find and replace the title view inside the root layout.
     */
    private static final int TAG_TITLE_WIDGET = 10001;

    /**
     * 标题栏元素
     */
    private CommonTitleWidget mTitleWidget;
    /**
     * Stored so that a title set before onCreateView is applied when the default title widget is
     * built.
     */
    private CharSequence mTitleText;

    /**
     * 装置progress & error view
     */
    private FrameLayout layoutContent;
    private View viewProgress;
    private View viewError;
    private View viewContent;
    /**
     * Error widgets keyed by their class, created lazily on the first error of each class.
     */
    Map<Class<? extends IErrorWidget>, IErrorWidget> cacheErrorWidgets = null;

    @Override
    @Deprecated
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout rootLayout = new LinearLayout(getContext());

        rootLayout.setBackgroundResource(R.color.common_app_bkg);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        View titleView = btaBuildCustomTitleWidget();
        if (titleView != null) {
            // Tagged so that SetTitleWidget can find and remove it later.
            titleView.setTag(TAG_TITLE_WIDGET);
            // A custom title that is not a CommonTitleWidget leaves mTitleWidget null, and
            // btaGetTitleWidget will then throw.
            if (titleView instanceof CommonTitleWidget) {
                mTitleWidget = (CommonTitleWidget) titleView;
            }
            rootLayout.addView(titleView, btaBuildTitleLayoutParams());
        }

        layoutContent = new FrameLayout(getContext());
        // The content frame fills the height left below the title.
        rootLayout.addView(layoutContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // If buildContentView returns null, no progress view is created, nothing is injected, and
        // initViews still runs.
        View _content = buildContentView(layoutContent);
        if (_content != null) {
            setContentView(_content, btaBuildContentLayoutParams());
            // Injection happens after the content is attached, and initViews runs last, so it can
            // rely on the injected fields.
            x.view().inject(this, _content);
        }
        initViews();
        return rootLayout;
    }

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 构造内容区域对应可视化view
     */
    protected abstract View buildContentView(View container);


    /***************************标题栏相关控制******************************************************/
    protected View btaBuildCustomTitleWidget() {
        // Uses whatever title has been stored so far, which is null unless setTitle ran before
        // onCreateView.
        CommonTitleWidget twg = new CommonTitleWidget(getContext());
        twg.setTitle(mTitleText);
        return twg;
    }

    public void SetTitle(CharSequence title) {
        setTitle(title);
    }

    public void setTitle(CharSequence title) {
        mTitleText = title;
        // Until the title widget exists, the text is only stored.
        if (mTitleWidget != null) {
            mTitleWidget.setTitle(title);
        }
    }

    public void setTitle(int title) {
        setTitle(getResources().getString(title));
    }

    /*
     * 获取自定义标题栏 handle
     */
    public CommonTitleWidget btaGetTitleWidget() {
        if (mTitleWidget == null) {
            // Thrown when the title view is a custom non-CommonTitleWidget view or when no title
            // was built.
            throw new RuntimeException("请使用buildCustomTitleWidget方法中定义的自定义titlewidget");
        }
        return mTitleWidget;
    }
    /*******************************************************************************/

    /**
     * progress 构造
     */
    protected View btaBuildProgressWidget() {
        return new PageLoadingWidget(getContext());
    }

    protected void SetTitleWidget(View view) {
        // The title sits in the root layout, above layoutContent. The new view goes in at index 0.
        ViewGroup root = (ViewGroup) layoutContent.getParent();
        // findViewWithTag matches tags by equals, so the boxed 10001 stored earlier is found.
        View v = root.findViewWithTag(TAG_TITLE_WIDGET);
        if (v != null)
            root.removeView(v);
        view.setTag(TAG_TITLE_WIDGET);
        root.addView(view, 0, btaBuildTitleLayoutParams());
    }

    protected LinearLayout.LayoutParams btaBuildTitleLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected FrameLayout.LayoutParams btaBuildContentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // 如需实现自定义background，提供对外接口，设置
    protected void setRootViewBkg(Drawable bkg) {
        // Only the content frame gets the new background; the root keeps common_app_bkg.
        UITools.setBackgroundDrawable(layoutContent, bkg);
    }

    // 若父容器内只提供一个子view，使用这个方法相当于直接指定这个child的显示区
    protected void setShowContentDir(View view) {
        // Calling this inside buildContentView stops setContentView from treating the whole
        // content view as the layer to toggle; the view chosen here is what the show and hide
        // methods switch, and its parent decides where error views are inserted.
        viewContent = view;
    }

    // 内容区的View构造完，直接add到内容容器，一次设置
    private void setContentView(View view, ViewGroup.LayoutParams params) {
        if (view == null) {
            throw new RuntimeException("空指针错误！请设置一个有效的内容区 view！");
        }
        layoutContent.addView(view, params);

        //在强制初始化progress view、error view之前，先把内容区域设置完整
        if (viewContent == null) {
            setShowContentDir(view);
        }
        // Added after the content, so the progress view draws above it within the frame.
        viewProgress = btaBuildProgressWidget();
        // A widget that already has a parent is not added a second time.
        if (viewProgress != null && viewProgress.getParent() == null) {
            layoutContent.addView(viewProgress, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        //显示当前页面内容区域
        btaShowContentView();
    }

    @Override
    public void btaShowProgressView() {
        // Visibility is only written when it actually changes.
        if (viewProgress != null && viewProgress.getVisibility() != View.VISIBLE) {
            viewProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void btaHideProgressView() {
        if (viewProgress != null && viewProgress.getVisibility() == View.VISIBLE) {
            // Hidden with INVISIBLE rather than GONE.
            viewProgress.setVisibility(View.INVISIBLE);
        }
    }

    public void btaShowContentView() {
        if (viewContent != null && viewContent.getVisibility() != View.VISIBLE) {
            viewContent.setVisibility(View.VISIBLE);
        }
        if (viewError != null
                && viewError.getVisibility() == View.VISIBLE) {
            // In a LinearLayout, GONE releases the error view's space so its siblings reflow; in a
            // layered parent, INVISIBLE is enough.
            if (viewError.getParent() instanceof LinearLayout) {
                viewError.setVisibility(View.GONE);
            } else {
                viewError.setVisibility(View.INVISIBLE);
            }
        }
        btaHideProgressView();
    }

    public void btaHideContentView() {
        if (viewContent != null
                && viewContent.getVisibility() == View.VISIBLE) {
            viewContent.setVisibility(View.INVISIBLE);
        }
    }

    public void btaShowErrorView(Exception e) {
        showErrorView(e);
    }

    private void showErrorView(Exception e) {

        // Hides the error view shown before, which may be a different widget class from the one
        // chosen next.
        if (viewError != null
                && viewError.getVisibility() == View.VISIBLE) {
            viewError.setVisibility(View.INVISIBLE);
        }
        // The widget class depends on the host's class and on e, which may be null
        // (AbsRefreshListFragment passes null for an empty page).
        Class<? extends IErrorWidget> _clazz = ErrorPageWidgetFactory.getInstance().targetErrorWidgetClazz(getContext().getClass(), e);
        // On a cache miss the widget is built and stored, so each widget class is built once per
        // fragment.
        IErrorWidget errorWidget = cacheErrorWidgets == null ? null : cacheErrorWidgets.get(_clazz);
        if (errorWidget == null) {
            errorWidget = ErrorPageWidgetFactory.getInstance().buildErrorWidget(getContext(), _clazz);
            if (cacheErrorWidgets == null) {
                cacheErrorWidgets = new HashMap<>();
            }
            cacheErrorWidgets.put(_clazz, errorWidget);
        }
        if (errorWidget instanceof View) {
            View _view = (View) errorWidget;
            // Reattached on every show; a click on the error page calls btaOnClickError4Reload.
            _view.setOnClickListener(mPageErrorEventListener);
            // Insertion happens only on first use, since a cached widget already has a parent.
            if (_view.getParent() == null && viewContent != null) {
                //若没有提供明确父容器定义，首先尝试，将viewError 作为 viewContent 的“存在”
                if (viewContent.getParent() instanceof FrameLayout) {
                    //这种异常反馈的view最好添加到父子层级中的子容器
                    FrameLayout _layout = (FrameLayout) viewContent.getParent();
                    _view.setVisibility(View.INVISIBLE);
                    // Index 0 puts the error view beneath the content and progress layers in
                    // drawing order; because the content is hidden further down, the error view
                    // becomes visible.
                    _layout.addView(_view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else if (viewContent.getParent() instanceof RelativeLayout) {
                    RelativeLayout _layout = (RelativeLayout) viewContent.getParent();
                    _view.setVisibility(View.INVISIBLE);
                    _layout.addView(_view, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    // For any other parent, only a stack trace is printed and the widget is added
                    // to no layout, yet it still becomes viewError.
                    try {
                        throw new RuntimeException("指定内容区域的父容器非一个分层布局，会损耗性能，建议使用分层布局（非LinearLayout）");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
            //刷新view运用map进行管理
            viewError = _view;
        }

        // If the factory returned a non-View, viewError keeps its previous value and that view is
        // shown again.
        if (viewError != null
                && viewError.getVisibility() != View.VISIBLE) {
            viewError.setVisibility(View.VISIBLE);
        }
        if (viewContent != null
                && viewContent.getVisibility() == View.VISIBLE) {
            viewContent.setVisibility(View.INVISIBLE);
        }
        btaHideProgressView();
    }


    /**************************************异常页面事件传递**************************************/
    private View.OnClickListener mPageErrorEventListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btaOnClickError4Reload();
        }
    };

    /**
     * 异常刷新策略，子类继承并使用
     */
    protected void btaOnClickError4Reload() {
    }

}
