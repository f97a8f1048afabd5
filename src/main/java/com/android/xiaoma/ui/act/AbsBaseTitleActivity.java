/*
 * Activity base that builds a vertical root holding an optional title bar above a FrameLayout
 * content area. It switches that area between the business content, a loading widget and an error
 * widget. The no-argument setContentView must run first, because every other content and title
 * method works on the layoutContent it creates. Content added through the other setContentView
 * overloads becomes viewContent, gets a progress widget stacked above it, and is then shown. Error
 * widgets come from ErrorPageWidgetFactory, are cached per class and inserted beneath the content,
 * and call btaOnClickError4Reload when clicked.
 */
package com.android.xiaoma.ui.act;

import android.graphics.drawable.Drawable;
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

/**
 * <p/>
 * 1.带有标题栏的Activity基类
 * 2.可根据不同的异常在内容区域显示不同的错误内容，如网络超时
 * 3.可支持业务类重载，比如，自定义标题栏，自定义异常类内容等
 */
public abstract class AbsBaseTitleActivity extends BaseActivity {
    /**
     * Tag that marks the title view so SetTitleWidget can find and replace it; findViewWithTag
     * matches it by equals on the boxed Integer.
     */
    private static final int TAG_TITLE_WIDGET = 10001;

    /**
     * Null until the no-argument setContentView runs; the other setContentView overloads,
     * SetTitleWidget and setRootViewBkg all dereference it.
     */
    private FrameLayout layoutContent;        // 内容区域

    /**
     * The view that show and hide toggle as the page content; it is set by the first view passed
     * to setContentView(View, params) unless setShowContentDir chose one earlier.
     */
    private View viewContent;
    private View viewProgress;
    private View viewError;

    /**
     * Created lazily on the first error, keeping one widget per widget class so repeated errors of
     * the same kind reuse the same view.
     */
    Map<Class<? extends IErrorWidget>, IErrorWidget> cacheErrorWidgets = null;    //错误视图缓存
    /**
     * Kept so that a title set before the title bar exists is applied when
     * btaBuildCustomTitleWidget runs.
     */
    private CharSequence mTitleText;                //标题支持设置

    /**
     * Set only in the no-argument setContentView, and only when the built title view is a
     * CommonTitleWidget.
     */
    private CommonTitleWidget mTitleWidget;

    /**
     * 此方法已经标志为Deprecated
     * 子Activity请使用btaBuildCustomTitleWidget、btaBuildProgressWidget、{@link AbsBaseTitleActivity#setContentView(View)}
     * 来设置差别 View
     */
    @Deprecated
    @Override
    public void setContentView() {
        // 构建BaseActivity所使用的布局
        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setBackgroundResource(R.color.common_app_bkg);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // 添加Title区域
        View titleView = btaBuildCustomTitleWidget();
        // A subclass that returns null gets no title bar, and btaGetTitleWidget will then throw.
        if (titleView != null) {
            titleView.setTag(TAG_TITLE_WIDGET);
            if (titleView instanceof CommonTitleWidget) {
                mTitleWidget = (CommonTitleWidget) titleView;
            }
            rootLayout.addView(titleView, btaBuildTitleLayoutParams());
        }

        // 添加内容区域
        layoutContent = new FrameLayout(getContext());
        // The content area takes the remaining height below the title.
        rootLayout.addView(layoutContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        super.setContentView(rootLayout);
        // xUtils view injection runs after the root is set, so injected views can be found in the
        // hierarchy.
        x.view().inject(this);
    }

    /**
     * 描述：构建自定义标题栏
     * <p/>
     * 可通过此方法来构建自定义标题，比如：将标题居中、左右双按钮样式等
     *
     * @return
     * @see {@link CommonTitleWidget}
     */
    protected View btaBuildCustomTitleWidget() {
        CommonTitleWidget widget = new CommonTitleWidget(getContext());
        widget.setTitle(mTitleText);
        return widget;
    }

    public void SetTitle(CharSequence title) {
        setTitle(title);
    }

    /**
     * 保存标题文字，并同步到标题栏(若已构建)
     */
    @Override
    public void setTitle(CharSequence title) {
        // The text is stored even when no widget exists yet, so a widget built later picks it up.
        mTitleText = title;
        if (mTitleWidget != null) {
            mTitleWidget.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource and goes through the CharSequence overload, so the stored
        // text and the widget stay in step.
        setTitle(getResources().getString(titleId));
    }

    /**
     * 获取默认标题栏，若标题栏不是CommonTitleWidget则抛出异常
     */
    public CommonTitleWidget btaGetTitleWidget() {
        if (mTitleWidget == null) {
            // Thrown when the title view was null or not a CommonTitleWidget, or when the
            // no-argument setContentView has not run yet.
            throw new RuntimeException("请使用buildCustomTitleWidget方法中定义的自定义titlewidget");
        }
        return mTitleWidget;
    }

    /**
     * 描述：构建自定义加载进度显示View(非错误显示)
     * <p/>
     * 若默认进度样式不符合需求,可在子Activity重载本方法来定义属于自己的加载进度条View
     *
     * @return
     */
    protected View btaBuildProgressWidget() {
        return new PageLoadingWidget(getContext());
    }

    /**
     * 描述：设置Title
     * <p/>
     * 调用此方法后其会将之前设置的标题(默认或者自定义)整个替换成传入的自定义标题
     *
     * @param view
     */
    protected void SetTitleWidget(View view) {
        // The title sits in the root layout, above layoutContent.
        ViewGroup _root = (ViewGroup) layoutContent.getParent();
        // The root is reached through the parent of layoutContent, so this needs the no-argument
        // setContentView to have run.
        View _oldWidget = _root.findViewWithTag(TAG_TITLE_WIDGET);
        if (_oldWidget != null) {
            _root.removeView(_oldWidget);
        }
        view.setTag(TAG_TITLE_WIDGET);
        // Inserted at index 0 so the new title stays above the content in the vertical layout;
        // mTitleWidget is not updated here.
        _root.addView(view, 0, btaBuildTitleLayoutParams());
    }

    /**
     * 描述：设置CustomTitle Widget 的布局参数
     *
     * @return
     */
    protected LinearLayout.LayoutParams btaBuildTitleLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 描述：构建自定义内容区域的布局参数
     * 若默认布局参数不符合需求,可在子Activity重载本方法来定义属于自己的内容区域的布局参数
     *
     * @return
     */
    protected FrameLayout.LayoutParams btaBuildContentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 描述：设置所有内容区域的背景样式
     * <p/>
     * 若继承自本层的Activity需要给内容区域设置背景,可重载本方法来设置
     *
     * @param drawable
     */
    protected void setRootViewBkg(Drawable drawable) {
        // Only the content area gets the drawable, not the title bar.
        UITools.setBackgroundDrawable(layoutContent, drawable);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the layout's own root layout params are dropped and
        // btaBuildContentLayoutParams applies instead.
        View view = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        this.setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        this.setContentView(view, btaBuildContentLayoutParams());
    }

    protected void setShowContentDir(View view) {
        viewContent = view;
    }

    /**
     * 描述：ui稳定以及事件已经初始化完毕
     * <p/>
     * 将业务的View添加至内容区
     * 代易Activity中调用本方法来替换原有的Xml视图进行展示
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (view == null) {
            throw new RuntimeException("空指针错误！请设置一个有效的内容区 view！");
        }
        // Requires the no-argument setContentView to have run, or layoutContent is null here.
        layoutContent.addView(view, params);

        // Only the first view becomes viewContent; later calls add views to the area without
        // changing what show and hide toggle.
        if (viewContent == null) {
            setShowContentDir(view);
        }

        //进度显示
        viewProgress = btaBuildProgressWidget();
        if (viewProgress != null && viewProgress.getParent() == null) {
            layoutContent.addView(viewProgress, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Ends with the content visible, which also hides the progress widget.
        btaShowContentView();
    }

    /**
     * 显示进度对话框
     */
    public void btaShowProgressView() {
        if (viewProgress != null && viewProgress.getVisibility() != View.VISIBLE) {
            viewProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏进度对话框
     */
    public void btaHideProgressView() {
        if (viewProgress != null && viewProgress.getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the widget in layout, so the content area does not change size.
            viewProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示内容区域
     * <p/>
     * 页面初始化完毕后或者数据加载完毕后
     */
    public void btaShowContentView() {
        if (viewContent != null && viewContent.getVisibility() != View.VISIBLE) {
            viewContent.setVisibility(View.VISIBLE);
        }

        if (viewError != null && viewError.getVisibility() == View.VISIBLE) {
            //如果父视图为线性布局，则隐藏视图使用GONE，否则使用INVISIBLE
            if (viewError.getParent() instanceof LinearLayout) {
                viewError.setVisibility(View.GONE);
            } else {
                viewError.setVisibility(View.INVISIBLE);
            }
        }

        btaHideProgressView();
    }

    /**
     * 隐藏内容区域
     * <p/>
     * 正在请求网络或其它加载数据时
     */
    public void btaHideContentView() {
        if (viewContent != null && viewContent.getVisibility() == View.VISIBLE) {
            viewContent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 在内容区显示与异常对应的错误视图
     *
     * @param e
     */
    public void btaShowErrorView(Exception e) {
        showErrorView(e);
    }

    /**
     * 在内容区显示指定异常
     * <p/>
     * 此方式可以指定显示的错误类型，能自定义错误提示转化
     */
    private void showErrorView(Exception e) {
        // The previous error view is hidden first, so switching to a different widget class leaves
        // only one error view shown.
        if (null != viewError && viewError.getVisibility() == View.VISIBLE) {
            viewError.setVisibility(View.INVISIBLE);
        }

        ErrorPageWidgetFactory _factory = ErrorPageWidgetFactory.getInstance();
        // The widget class depends on the activity's class and the exception; e may be null, as
        // the list base passes for empty results.
        Class<? extends IErrorWidget> _clazz = _factory.targetErrorWidgetClazz(getContext().getClass(), e);

        // Cache lookup; on a miss the factory builds the widget, which is then stored under its
        // class.
        IErrorWidget _error = (cacheErrorWidgets == null ? null : cacheErrorWidgets.get(_clazz));
        if (_error == null) {
            _error = _factory.buildErrorWidget(getContext(), _clazz);
            if (cacheErrorWidgets == null) {
                cacheErrorWidgets = new HashMap<Class<? extends IErrorWidget>, IErrorWidget>();
            }
            cacheErrorWidgets.put(_clazz, _error);
        }

        // Only widgets that are Views are shown; otherwise viewError keeps its previous view.
        if (_error instanceof View) {
            View _view = (View) _error;
            _view.setOnClickListener(mPageErrorEventListener);
            // Attached only the first time, at index 0, so it sits beneath the content and
            // progress views and is revealed by hiding the content.
            if (_view.getParent() == null) {
                if (null != viewContent) {
                    if (null != viewContent.getParent() && viewContent.getParent() instanceof FrameLayout) {
                        FrameLayout _layout = (FrameLayout) viewContent.getParent();
                        _view.setVisibility(View.INVISIBLE);
                        _layout.addView(_view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    } else if (null != viewContent.getParent() && viewContent.getParent() instanceof RelativeLayout) {
                        RelativeLayout _layout = (RelativeLayout) viewContent.getParent();
                        _view.setVisibility(View.INVISIBLE);
                        _layout.addView(_view, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    } else {
                        // When the parent is neither a FrameLayout nor a RelativeLayout, the
                        // widget is not attached and the stack trace is only printed.
                        new RuntimeException("指定内容区域的父容器非一个分层布局，会损耗性能，建议使用分层布局（非LinearLayout）").printStackTrace();
                    }
                }
            }
            viewError = _view;
        }

        // The error is shown, then the content and progress are hidden, so the error is what the
        // user sees.
        if (null != viewError && viewError.getVisibility() != View.VISIBLE) {
            viewError.setVisibility(View.VISIBLE);
        }

        if (null != viewContent && viewContent.getVisibility() == View.VISIBLE) {
            viewContent.setVisibility(View.INVISIBLE);
        }

        btaHideProgressView();
    }

    /**
     * 异常重载事件监听器
     */
    private View.OnClickListener mPageErrorEventListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicking any error widget calls the reload hook, which is empty here and overridden
            // by subclasses.
            btaOnClickError4Reload();
        }
    };

    /**
     * 描述：当页面错误时点击重载按钮的事件
     * <p/>
     * 通常，当页面错误时点击重载按钮需要重新刷新一下页面数据信息，若业务展示页面继承此类，在此方法中添加逻辑处理
     */
    protected void btaOnClickError4Reload() {
    }

}
