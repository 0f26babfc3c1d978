/*
 * Base for Conductor screens: on view creation it inflates the subclass layout, binds ButterKnife
 * fields, wires the toolbar shared through MainActivity, then calls initView followed by initData.
 * It registers itself in the BaseApp singleton as the current RxController both when its view is
 * created and when the activity resumes. The toast and loading helpers go through the
 * MessageHelper singleton with mainActivity as context, so they need onCreateView to have run
 * first, since that sets both fields. The navigation helpers push onto or replace the top of this
 * controller's router, and onDestroyView releases the bindings made in onCreateView.
 */
package com.welsalia.quicktransfer.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.bluelinelabs.conductor.rxlifecycle.RxController;
import com.welsalia.quicktransfer.MainActivity;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.MessageHelper;
import com.welsalia.quicktransfer.util.ViewUtils;

public abstract class BaseController extends RxController {

    protected abstract void initView(@NonNull final View view);

    protected abstract void initData();

    public    MainActivity mainActivity;
    public Toolbar toolbar;
    MessageHelper dialogHelper;

    protected abstract int getLayoutId();

    public BaseController() {
    }

    public BaseController(Bundle args) {
        super(args);
    }

    private Unbinder unbinder;

    @NonNull
    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {

        // attachToRoot is false because Conductor adds the returned view to the container itself.
        View view = inflater.inflate(getLayoutId(), container, false);

        unbinder = ButterKnife.bind(this, view);

        // The cast requires the hosting activity to be MainActivity; the toolbar below comes from
        // its public field.
        mainActivity = (MainActivity) getActivity();

        // Runs for every controller view built, so a flag set by one screen is cleared when the
        // next controller's view is created.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

        dialogHelper = MessageHelper.getInstance();
        toolbar = mainActivity.toolbar;
        // The toolbar is shared by all controllers, so menu items left by the previous screen are
        // removed before this one adds its own.
        toolbar.getMenu().clear();
        BaseApp.getInstance().setRxController(this);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With one controller left, popping would leave the router empty, so the whole
                // task is moved to the background instead.
                if(getRouter().getBackstack().size()==1){
                    mainActivity.moveTaskToBack(true);
                }else {
                    getRouter().handleBack();
                }
            }
        });

        // The -48 shift applies only on non-tablet screens when the toolbar is already visible
        // here; a subclass that makes it visible later in initView, as BaseWebController does,
        // skips it.
        if (!CommUtils.isTabletScreen(mainActivity) && toolbar.getVisibility() == View.VISIBLE)
            ViewUtils.setupToolbarOffset(toolbar, -48.0F);
        // Both hooks run after every field above is set, so subclasses may use toolbar,
        // mainActivity and bound views in either.
        initView(view);
        initData();

        return view;
    }

    public void setTitle(String tString) {
        toolbar.setTitle(tString);
    }

    public void setTitle(int tid) {
        setTitle(mainActivity.getString(tid));
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);

    }

    @Override
    protected void onActivityResumed(Activity activity) {
        // Re-registered on resume so BaseApp points at the controller in front again after the
        // activity comes back.
        BaseApp.getInstance().setRxController(this);
        super.onActivityResumed(activity);
    }

    public void showLongToast(String toast) {
        showToast(toast, true);
    }

    public void showToast(String toast, Boolean longTime) {
        dialogHelper.showToast(mainActivity, toast);
    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);
        /*取消正在显示的对话框*/
        dialogHelper.dismissLoading();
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

    public void showToast(String toast) {
        dialogHelper.showToast(mainActivity, toast);
    }

    public void hideLoading() {
        dialogHelper.dismissLoading();
    }

    public void pushController(Controller controller) {
        getRouter().pushController(RouterTransaction.with(controller));
    }

    /**
     * Replaces the top entry instead of pushing, so back from the new controller skips the current
     * one.
     */
    public void replaceController(BaseController controller) {
        getRouter().replaceTopController(RouterTransaction.with(controller));
    }

    @Override
    protected void onDestroyView(View view) {
        super.onDestroyView(view);
        // unbind clears the bound fields; the binder is dropped so the next onCreateView creates a
        // fresh one.
        unbinder.unbind();
        unbinder = null;
    }

}
