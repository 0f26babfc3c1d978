/*
 * Base for support-library fragments hosted in MainActivity, with an optional lazy mode. When
 * isLazyLoad returns true and the page is not yet visible, onCreateView returns a placeholder
 * layout holding a progress view; the first setUserVisibleHint(true) after that inflates the real
 * layout into it, binds views and calls initViews. Otherwise the layout is inflated, bound and
 * initialised at once. viewInflated stops the visibility hint from inflating the content a second
 * time, and onDetach clears the subscriptions and resets the private child fragment manager by
 * reflection.
 */
package com.welsalia.quicktransfer.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.welsalia.quicktransfer.MainActivity;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.util.MessageHelper;

import java.lang.reflect.Field;

import rx.subscriptions.CompositeSubscription;

/**
 * 对于Fragment的基类包
 * 1、抽象类支持继承此类的子类必须有以下几种方法。具体见下面
 * 2、dialogHelper对话框的使用
 * 3、懒加载实现方式的isLazyLoad()
 */
public abstract class BaseFragment extends Fragment {
    public MainActivity mainActivity;
    /*内容主视图*/
    public View contentView = null;
    /*进度条条视图*/
    public View progressView = null;
    /*懒加载的基础视图，填充内容视图和进度条视图*/
    FrameLayout baseLayout;
    /*可视化状态*/
    boolean userVisible;
    /*内容视图是否填充*/
    private boolean viewInflated;
    /** Requests that the page drops when the fragment detaches. */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();
    /*Toolbar*/
    protected Toolbar toolbar;
    protected MessageHelper dialogHelper;

    /**
     * 初始化views
     *
     * 一般操作view的代码都在这里
     * 比如注册监听事件，设置值，初始化值等
     */
    public abstract void initViews();

    /**
     * 返回视图id
     *
     * @return 返回填充视图id
     */
    public abstract int getLayoutId();

    /**
     * 初始化页面信息
     *
     * 这里都是一些初始化数据或者视图，和设置toobar
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // mainActivity, toolbar and dialogHelper are set here, so the helper methods below need
        // onCreateView to have run first.
        mainActivity = (MainActivity) getActivity();
        toolbar = mainActivity.toolbar;
        dialogHelper = MessageHelper.getInstance();
        // 如果懒加载打开了则只加载当前视图
        if (isLazyLoad() && !userVisible) {
            // Lazy placeholder: only base_layout and its progress view are built; the content
            // waits until the page becomes visible.
            baseLayout = (FrameLayout) inflater
                    .inflate(R.layout.base_layout, null);
            progressView = baseLayout.findViewById(R.id.progress);
            return baseLayout;
        } else {
            // Marked before inflating so a later visibility hint does not add a second copy of the
            // content.
            viewInflated = true;
            contentView = inflater.inflate(getLayoutId(), null);
            ButterKnife.bind(this, contentView);
            initViews();
        }
        return contentView;
    }


    /**
     * Defaults to false; a subclass returns true to use the placeholder path.
     */
    protected boolean isLazyLoad() {
        return false;
    }

    public void pushController(BaseController controller) {
        // Pushes on the activity-wide router, with a fade on both push and pop.
        mainActivity.router.pushController(RouterTransaction.with(controller)
                .pushChangeHandler(new FadeChangeHandler())
                .popChangeHandler(new FadeChangeHandler()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        //窗口暂停时同时还有关闭可能存在的对话框。
        dismissDialog();
    }
    /**
     * 显示一个toast
     *
     * @param toast
     */
    public void showToast(String toast) {
        dialogHelper.showToast(mainActivity, toast);
    }

    /**
     * 显示长时间消息
     *
     * @param toast
     */
    public void showLongToast(String toast) {
        showToast(toast, true);
    }

    /**
     * @param toast
     * @param longTime
     */
    public void showToast(String toast, Boolean longTime) {
        dialogHelper.showToast(mainActivity, toast);
    }

    /*关闭对话框*/
    public void dismissDialog() {
        dialogHelper.dismissLoading();
    }

    public void showLoading() {
        dialogHelper.showLoading(mainActivity);
    }
    public void showToast(int resId) {
        dialogHelper.showToast(mainActivity, resId);
    }

    public void hideLoading() {
        dialogHelper.dismissLoading();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before the check so that onCreateView, if it runs later, already knows the page
        // is visible and skips the placeholder.
        userVisible = isVisibleToUser;

        /*Viewpager或调用为切换页面调用*/
        if (isVisibleToUser && !viewInflated && isLazyLoad() && isAdded()) {
            // Reached only on the first visible hint of a lazy fragment that is added and not yet
            // inflated; progressView and baseLayout come from the placeholder path of
            // onCreateView.
            progressView.setVisibility(View.GONE);

            viewInflated = true;

            contentView = getActivity().getLayoutInflater()
                    .inflate(getLayoutId(), null);
            baseLayout.addView(contentView);
            // Binds against baseLayout, the parent of the new content, so the lookups reach views
            // inside it.
            ButterKnife.bind(this, baseLayout);
            initViews();
        }
    }

    /**
     * Returns null until content is inflated, for example for a lazy fragment that has not been
     * shown yet.
     */
    public View findView(int id) {
        if (contentView != null) {
            return contentView.findViewById(id);
        }
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // clear unsubscribes every held subscription but leaves the composite usable, so a
        // fragment that is attached again can add new ones.
        subscriptions.clear();
        try {
            // Looks up the support Fragment's private mChildFragmentManager by name and sets it to
            // null on this instance; if the field is not found, the exception is rethrown
            // unchecked out of onDetach.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


}
