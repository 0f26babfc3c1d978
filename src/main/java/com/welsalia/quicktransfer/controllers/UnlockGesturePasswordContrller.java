/*
 * Gesture unlock screen: the user draws a pattern on a LockPatternView, and it is compared with
 * the pattern string stored in the current account's status field, read through DbManager.
 * initView sizes and wires the pattern view and the two text buttons, initData fills in the header
 * and avatar, and patternListener decides the outcome of each drawn pattern. A match marks the app
 * as logged in through SPUtil and BaseApp, then routes to the money page, a push notification
 * target or the main screen. Five wrong patterns of six or more cells send the user to
 * LoginController. The wrong-attempt counter and the SPUtil push keys are state shared across
 * these steps.
 */
package com.welsalia.quicktransfer.controllers;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.model.AccountDetail;
import com.welsalia.quicktransfer.util.DbManager;
import com.welsalia.quicktransfer.util.NavigationHelper;
import com.welsalia.quicktransfer.util.NavigationUtil;
import com.welsalia.quicktransfer.view.LockPatternView;
import com.welsalia.quicktransfer.view.PatternUtils;

import java.util.List;

/**
 * 解锁界面
 */

public class UnlockGesturePasswordContrller extends BaseController {

    @BindView(R.id.gesture_lay_bottom)
    LinearLayout gestureLayBottom;
    @BindView(R.id.gesturepwd_unlock_face)
    ImageView ivUserIc;

    @BindView(R.id.gesturepwd_unlock_text)
    TextView mHeadTextView;
    @BindView(R.id.gesturepwd_unlock_lockview)
    LockPatternView mLockPatternView;
    @BindView(R.id.gesturepwd_unlock_forget)
    TextView tv_forget;
    @BindView(R.id.gesturepwd_others_login)
    TextView tv_others;

    /**
     * Loaded in initView and played on the header text each time a counted wrong pattern leaves
     * attempts remaining.
     */
    private Animation shakeAnimation;

    /**
     * Counts wrong patterns of six or more cells only; shorter patterns get a toast and are not
     * counted. Nothing in this class resets it, and the fifth one ends on the login screen.
     */
    private int wrongAttempts = 0;

    /**
     * Set from the "backRun" argument in initView; when true, Back opens the exit dialog instead
     * of popping this controller.
     */
    private boolean backRun = false;
    private String merchantId;
    private String userId;

    @Override
    public boolean handleBack() {
        // Returning true consumes the Back event, so the router never pops the unlock screen while
        // the dialog decides.
        if (backRun) {
            showExitDialog();
            return true;
        }
        return super.handleBack();
    }

    //退出应用的对话框
    public void showExitDialog() {
        String message = getResources().getString(R.string.lockscreen_isExit);

        // The negative button, labelled with app_sure, finishes the whole activity; the positive
        // button, labelled with app_cancle, only dismisses the dialog and leaves the user on this
        // screen.
        new MaterialDialog.Builder(mainActivity)
                .content(message)
                .negativeText(R.string.app_sure)
                .positiveText(R.string.app_cancle)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mainActivity.finish();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    //需要重新登录的对话框
    public void showReLoginDialog() {
        String message = getResources().getString(R.string.lockscreen_need_login);
        new MaterialDialog.Builder(mainActivity).content(message)
                .negativeText(R.string.app_sure)
                .positiveText(R.string.app_cancle)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The same gesture reset call is made after the fifth wrong attempt, so
                        // forgetting the pattern and running out of attempts leave the stored
                        // gesture data in the same state.
                        DbManager.getInstance().updateGestureInfo(null, "0", null);
                        // setRoot replaces the whole back stack, so Back from the login screen
                        // cannot return to this unlock screen.
                        getRouter().setRoot(RouterTransaction.with(new LoginController()));
                        dialog.dismiss();
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    public UnlockGesturePasswordContrller() {
    }

    public UnlockGesturePasswordContrller(Bundle args) {
        super(args);
    }


    /**
     * Posted two seconds after a wrong pattern so the error stays visible briefly; the
     * isBeingDestroyed check keeps it from touching the view once the controller is going away.
     */
    private Runnable clearPatternRunnable = new Runnable() {
        public void run() {
            if (!isBeingDestroyed()) {
                mLockPatternView.clearPattern();
            }
        }
    };
    PatternUtils passwordChecker;

    @Override
    protected void initView(@NonNull View view) {
        toolbar.setVisibility(View.GONE);
        // FLAG_SECURE stops screenshots and hides the window content in the recent-apps preview
        // while the unlock screen is shown.
        mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        passwordChecker = new PatternUtils(mainActivity);
        ViewGroup.LayoutParams layoutParams = mLockPatternView.getLayoutParams();
        int width = getResources().getDisplayMetrics().widthPixels;
        // Makes the pattern grid a square of 72% of the screen width; for example, 1080 px gives
        // 777.6, cast down to 777 px for both sides.
        layoutParams.width = (int) (width * 0.72);
        layoutParams.height = (int) (width * 0.72);

        mLockPatternView.setLayoutParams(layoutParams);
        mLockPatternView.setOnPatternListener(patternListener);
        //设置可以有触感
        mLockPatternView.setTactileFeedbackEnabled(true);
        // Stealth mode hides the drawn path while the user draws; it is turned on only when the
        // stored gesture switch equals "2".
        mLockPatternView.setInStealthMode("2".equals(DbManager.getInstance().getGestureSwitch()));
        shakeAnimation = AnimationUtils.loadAnimation(mainActivity, R.anim.shake_x);
        // Controllers built with the no-argument constructor may have no args, so backRun keeps
        // its default of false.
        if (getArgs() != null) {
            backRun = getArgs().getBoolean("backRun", false);
        }
        tv_forget.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                showReLoginDialog();
            }
        });

        tv_others.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // Goes to login without the gesture reset call that the forget option makes.
                replaceController(new LoginController());
            }
        });
    }

    @Override
    protected void initData() {
        // The header shows the current user id, and keeps its layout text when the id is null or
        // empty.
        String userName = BaseApp.getInstance().getCurrentUserId();
        if (userName != null && !userName.equals("")) {
            mHeadTextView.setText(userName);
        }
        merchantId = BaseApp.getInstance().getDEmerchantId();
        userId = BaseApp.getInstance().getCurrentUserId();

        // Chooses the avatar from the stored "position" value: "1", "2" and "3" map to their own
        // drawables, and any other value, including a missing one, falls back to the
        // administrators image.
        String position = SPUtil.getStringValue("position");
        if ("1".equals(position)) {
            ivUserIc.setImageResource(R.drawable.director);
        } else if ("2".equals(position)) {
            ivUserIc.setImageResource(R.drawable.treasurer);
        } else if ("3".equals(position)) {
            ivUserIc.setImageResource(R.drawable.business_manager);
        } else {
            ivUserIc.setImageResource(R.drawable.administrators);
        }
    }

    protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Cancels any pending clear, so a clear scheduled by the previous wrong attempt cannot
            // wipe a new pattern halfway through drawing.
            mLockPatternView.removeCallbacks(clearPatternRunnable);
            resetPattern();
        }

        @Override
        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(clearPatternRunnable);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern != null) {

                String patternString = null;
                AccountDetail account = DbManager.getInstance().getCurrentUserInfo();
                // With no account or an empty status there is nothing to compare against, so the
                // method returns with no feedback and no counted attempt.
                if (account != null && !TextUtils.isEmpty(account.getStatus())) {
                    patternString = account.getStatus();
                }
                if (patternString == null) {
                    return;
                }

                List<LockPatternView.Cell> stored = PatternUtils.stringToPattern(patternString);
                if (passwordChecker.matches(pattern, stored)) { // 手势密码通过
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    // positionType 1 goes straight to the money page; any other value, including
                    // an unset one, takes the push or main-screen path below.
                    int positionType = SPUtil.getIntValue("positionType");
                    SPUtil.setValue("isInLogin", true);
                    BaseApp.getInstance().isInlogin = true;
                    if (positionType == 1) { // 返回到首页
                        NavigationUtil.openGetMoneyPage(UnlockGesturePasswordContrller.this);
                    } else {
                        //如果是从推送信息进入
                        boolean isPush = SPUtil.getBooleanValue("isPush");
                        if (isPush){
                            // Main becomes the root first so the push target opens on top of it.
                            // The push keys are read as arguments before they are removed, which
                            // makes each notification route only once.
                            final Router router = getRouter();
                            router.setRoot(RouterTransaction.with(new MainController())
                                    .tag("Main"));
                            NavigationHelper.navigate(getRouter(),SPUtil.getStringValue("pushType"),SPUtil.getStringValue("announceId"));
                            SPUtil.remove("isPush");
                            SPUtil.remove("pushType");
                            SPUtil.remove("announceId");
                        }else {
                            UnlockGesturePasswordContrller.this.getRouter().pushController(RouterTransaction.with(new MainController())
                                    .tag("Main"));
                            // Pushing Main and then popping this controller leaves no unlock
                            // screen beneath Main in the back stack.
                            UnlockGesturePasswordContrller.this.getRouter().popController(UnlockGesturePasswordContrller.this);
                        }
                        // Cleared only on this branch; the money-page route above leaves "backrun"
                        // in SPUtil.
                        SPUtil.remove("backrun");
                    }
                } else { // 手势密码错误
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    if (pattern.size() >= 6) {//6个点以上
                        wrongAttempts++;
                        // Example: after the third counted wrong pattern, wrongAttempts is 3, so 2
                        // is shown; the fifth gives 0, which triggers the login redirect.
                        int attemptsLeft = 5 - wrongAttempts;
                        if (attemptsLeft >= 0) {
                            if (attemptsLeft == 0) {
                                // The toast is delayed by 500 ms and posted on the header view, so
                                // it appears after the controller has been replaced with the login
                                // screen.
                                mHeadTextView.postDelayed(new Runnable() {
                                    public void run() {
                                        showToast(getResources().getString(R.string.lockscreen_need_aginlogin));
                                    }
                                }, 500);
                                //如果是从推送信息进入
                                boolean isPush = SPUtil.getBooleanValue("isPush");
                                if (isPush){
                                    // The push keys are passed to LoginController in a Bundle,
                                    // then removed from SPUtil, so the notification target
                                    // survives the forced re-login.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("announceId",SPUtil.getStringValue("announceId"));
                                    bundle.putString("pushType",SPUtil.getStringValue("pushType"));
                                    bundle.putBoolean("isPush", true);
                                    replaceController(new LoginController(bundle));
                                    SPUtil.remove("isPush");
                                    SPUtil.remove("pushType");
                                    SPUtil.remove("announceId");
                                }else {
                                    replaceController(new LoginController());
                                }
                                DbManager.getInstance().updateGestureInfo(null, "0", null);
                            }
                            //开始闪动
                            if (attemptsLeft != 0) {
                                mHeadTextView.setText(getResources().getString(R.string.lockscreen_pwd_wrong) + " " + attemptsLeft + " " + getResources().getString(R.string.lockscreen_number));
                                mHeadTextView.setTextColor(Color.RED);
                                mHeadTextView.startAnimation(shakeAnimation);
                            }
                        }
                    } else {
                        showToast(getResources().getString(R.string.lockscreen_length_NotEnough));
                    }

                    // After the fifth counted failure no clear is scheduled, because the
                    // controller has already been replaced.
                    if (wrongAttempts < 5) {
                        mLockPatternView.postDelayed(clearPatternRunnable, 2000);
                    }
                }
            }
        }

        private void resetPattern() {
        }


    };

    @Override
    public int getLayoutId() {
        return R.layout.gesturepassword_unlock;
    }
}
