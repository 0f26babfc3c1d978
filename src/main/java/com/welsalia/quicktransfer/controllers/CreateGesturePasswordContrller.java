/*
 * Lets the user draw and confirm a new gesture lock pattern, stores it through DbManager and then
 * routes to the next screen. The LockPatternView reports each drawing to patternListener, which
 * drives the Stage state machine in setStage. A first drawing of at least six cells is kept in
 * chosenPattern, and a matching second drawing reaches ChoiceConfirmed, where onPatternConfirmed
 * saves it. positionType and the "sFlag" argument, read in initData, decide which toolbar items
 * show and where back, skip and save navigate. stage and chosenPattern are saved with the instance
 * state, so an interrupted setup resumes at the same step.
 */
package com.welsalia.quicktransfer.controllers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCallback;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.DbManager;
import com.welsalia.quicktransfer.util.NavigationUtil;
import com.welsalia.quicktransfer.util.SignUtils;
import com.welsalia.quicktransfer.util.ViewUtils;
import com.welsalia.quicktransfer.view.LockPatternView;
import com.welsalia.quicktransfer.view.LockRingView;
import com.welsalia.quicktransfer.view.PatternUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建手势密码.
 */
public class CreateGesturePasswordContrller extends BaseController implements View.OnClickListener {
    private String merchantId;
    private String userId;
    @BindView(R.id.gesturepwd_face)
    LockRingView gesturepwd_face;
    @BindView(R.id.gesturepwd_create_text_set)
    TextView text_set;
    @BindView(R.id.gesturepwd_create_text)
    TextView mHeaderText;
    @BindView(R.id.gesturepwd_create_lockview)
    LockPatternView mLockPatternView;
    @BindView(R.id.gesturepwd_reset)
    TextView tvReset;
    /**
     * Read from SPUtil in initData. The value 1 sends skip and save to the get-money page; any
     * other value leads to MainController or back.
     */
    int positionType;
    /**
     * Holds the "sFlag" argument, which is null when the bundle lacks that key, so the checks test
     * for both null and empty.
     */
    String sourceFlag = "";
    /**
     * The accepted first drawing, kept until the confirming attempt; null means no first choice
     * has been accepted yet.
     */
    protected List<LockPatternView.Cell> chosenPattern = null;
    private static final int NO_VALUE = -1;
    private Stage stage = Stage.Introduction;
    private static final String KEY_UI_STAGE = "uiStage";
    private static final String KEY_CHOSEN_PATTERN = "chosenPattern";
    private Context context;
    private String language;

    public CreateGesturePasswordContrller(Bundle args) {
        super(args);
    }

    /**
     * 创建ChildController带Target控制器.
     *
     * @param target 目标控制器.
     * @使用说明: 本构造方法用于创建带回调的ChildController, 回调通过ResultCallback返回
     */
    public CreateGesturePasswordContrller(Controller target) {
        // Back and toolbar navigation cast this target to ResultCallback, so the target must
        // implement that interface.
        setTargetController(target);
    }

    @Override
    protected void initView(@NonNull View view) {
        toolbar.setVisibility(View.VISIBLE);
        merchantId = BaseApp.getInstance().getDEmerchantId();
        userId = BaseApp.getInstance().getCurrentUserId();

        // Makes the pattern view a square with sides of 72% of the screen width; on a screen 1080
        // pixels wide, both sides become 777 pixels (777.6 truncated).
        ViewGroup.LayoutParams lp = mLockPatternView.getLayoutParams();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        lp.width = (int) (screenWidth * 0.72);
        lp.height = (int) (screenWidth * 0.72);
        mLockPatternView.setLayoutParams(lp);
        mLockPatternView.setOnPatternListener(patternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);
        tvReset.setOnClickListener(this);
        setTitle(R.string.gesturePass_setting);
        toolbar.inflateMenu(R.menu.gesture_toolbar_menu);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        if (!CommUtils.isTabletScreen(mainActivity) && toolbar.getVisibility() == View.VISIBLE)
            ViewUtils.setupToolbarOffset(toolbar, -48.0F);
    }

    @Override
    protected void initData() {
        positionType = SPUtil.getIntValue("positionType");
        if (getArgs() != null)
            sourceFlag = getArgs().getString("sFlag");
        // A non-empty sFlag shows the first menu item, hides the second and hides the reset text;
        // otherwise only the first item is hidden.
        if (sourceFlag != null && !sourceFlag.equals("")) {
            toolbar.getMenu().getItem(0).setVisible(true);
            toolbar.getMenu().getItem(1).setVisible(false);
            tvReset.setVisibility(View.GONE);
        } else {
            toolbar.getMenu().getItem(0).setVisible(false);
        }
        language = SPUtil.getStringValue("language");
        // Only the exact value "en" shrinks the header text, setting the content_fonts_size_14
        // dimension as a pixel size.
        if (language != null && !language.equals("") && !language.equals(" ") && language.equals("en")) {
            mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.content_fonts_size_14));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SignUtils.isEmpty(sourceFlag)) {
                    // When sourceFlag is empty (login flow), the target gets a map whose only
                    // entry uses 234 as both key and value before this controller pops; otherwise
                    // the controller just pops. handleBack sends the same map.
                    Map map = new HashMap<>();
                    map.put(234, 234);
                    ((ResultCallback) getTargetController()).resultCallback(map);
                    getRouter().popController(CreateGesturePasswordContrller.this);
                } else {
                    getRouter().popController(CreateGesturePasswordContrller.this);
                }
            }
        });

        // The click listeners go on each item's action view: mIgnoreText asks for confirmation
        // before skipping, and aginText resets the drawing.
        toolbar.getMenu().findItem(R.id.mIgnoreText).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        toolbar.getMenu().findItem(R.id.aginText).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping chosenPattern before setStage(Introduction) makes the next drawing
                // count as a first choice; gesturepwd_face then gets setPattern(null) and is redrawn.
                chosenPattern = null;
                mLockPatternView.clearPattern();
                setStage(Stage.Introduction);
                gesturepwd_face.setPattern(null);
                gesturepwd_face.invalidate();

            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.gesturepassword_create;
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // With no saved state the flow starts at Introduction; otherwise chosenPattern is rebuilt
        // from its string form.
        if (savedInstanceState == null) {
            // if there's no saved state, start from the beginning
            setStage(Stage.Introduction);
        } else {
            // restore the saved pattern and stage
            final String patternString = savedInstanceState.getString(KEY_CHOSEN_PATTERN);
            if (patternString != null) {
                chosenPattern = PatternUtils
                        .stringToPattern(patternString);
            }
            // The stage comes back by ordinal, so reordering the Stage constants would restore the
            // wrong step from state saved earlier; a missing key reads as 0, which is
            // Introduction.
            setStage(Stage.values()[savedInstanceState.getInt(KEY_UI_STAGE)]);
        }
    }

    /**
     * The delegate can and should use this to save UI state during a call to
     * {@link Activity#onSaveInstanceState(Bundle)}. This is separate from
     * {@link #onSaveState(Bundle)} in that this is controller-specific whereas
     * onSaveState should only be for view-specific state. This method is not guaranteed to
     * be called, and {@link #onRestoreInstanceState(Bundle)}} should be able to handle empty Bundles.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the ordinal and the pattern string lets onRestoreInstanceState resume a
        // half-finished setup, for example in NeedToConfirm with the first drawing intact.
        outState.putInt(KEY_UI_STAGE, stage.ordinal());
        if (chosenPattern != null) {
            outState.putString(KEY_CHOSEN_PATTERN,
                    PatternUtils.patternToString(chosenPattern));
        }
    }

    /**
     * 提示是否确定退出
     */
    public void showExitDialog() {
        // One callback stores a null pattern through updateGestureInfo with "2" instead of the
        // "1" used for a real pattern. It then opens the get-money page when positionType is 1, or
        // else makes MainController, tagged "Main", the router root. The other callback only
        // dismisses the dialog.
        String alertMessage = getResources().getString(R.string.lockscreen_close);
        new MaterialDialog.Builder(mainActivity).content(alertMessage).negativeText(R.string.app_sure).positiveText(R.string.app_cancle)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        DbManager.getInstance().updateGestureInfo(null, "2", null);

                        if (positionType == 1) {
                            NavigationUtil.openGetMoneyPage(CreateGesturePasswordContrller.this);
                        } else {
                            getRouter().setRoot(RouterTransaction.with(new MainController()).tag("Main"));

                        }
                        dialog.dismiss();
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public boolean handleBack() {
        // Reports to the target under the same condition and with the same map as toolbar
        // navigation, then lets the base class handle the back press.
        if (SignUtils.isEmpty(sourceFlag)) {
            Map map = new HashMap<>();
            map.put(234, 234);
            ((ResultCallback) getTargetController()).resultCallback(map);
        }
        return super.handleBack();
    }

    /**
     * The pattern listener that responds according to a user choosing a new
     * lock pattern.
     */
    protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // Starting a new drawing cancels any pending delayed clear, so the cleanup of a
            // rejected drawing cannot wipe the stroke being drawn now.
            mLockPatternView.removeCallbacks(clearPatternRunnable);
            showRecordingHeader();
        }

        @Override
        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(clearPatternRunnable);
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // NeedToConfirm and ConfirmWrong compare the drawing with chosenPattern, and
            // Introduction and ChoiceTooShort take a first choice; any other stage throws. Stages
            // with patternEnabled false have their input disabled in setStage.
            if(pattern!=null) {
                    if (stage == Stage.NeedToConfirm || stage == Stage.ConfirmWrong) {
                        if (chosenPattern == null)
                            throw new IllegalStateException("null chosen pattern in stage 'need to confirm");
                        // List.equals compares element by element in order, so the same cells
                        // drawn in a different order move to ConfirmWrong.
                        if (chosenPattern.equals(pattern)) {
                            setStage(Stage.ChoiceConfirmed);
                        } else {
                            setStage(Stage.ConfirmWrong);
                        }
                    } else if (stage == Stage.Introduction || stage == Stage.ChoiceTooShort) {
                        // A four-cell drawing moves to ChoiceTooShort, shows Wrong mode and is
                        // cleared after 500 ms. Six or more cells are copied into chosenPattern,
                        // so later changes to the listener's list cannot alter the stored choice.
                        if (pattern.size() < 6) {
                            setStage(Stage.ChoiceTooShort);
                        } else {
                            chosenPattern = new ArrayList<LockPatternView.Cell>(
                                    pattern);
                            setStage(Stage.FirstChoiceValid);
                        }
                    } else {
                        throw new IllegalStateException("Unexpected stage " + stage
                                + " when " + "entering the pattern.");
                    }
            }
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            // Each added cell passes the current partial pattern to gesturepwd_face.setPattern.
            for (int i = 0; i < pattern.size(); i++) {
                gesturepwd_face.setPattern(pattern);
            }
        }

        private void showRecordingHeader() {
            mHeaderText.setText(R.string.lockpattern_recording_inprogress);
        }
    };
    /**
     * The states of the left footer button.
     */
    enum LeftAction {
        /**
         * Clear the pattern.
         */
        Cancel(android.R.string.cancel, true),

        /**
         * Clear the pattern.
         */
        CancelDisabled(android.R.string.cancel, false),

        /**
         * Allow the user to re-draw their pattern.
         */
        Retry(R.string.lockpattern_retry_button_text, true),

        /**
         * Allow the user to re-draw their pattern.
         */
        RetryDisabled(R.string.lockpattern_retry_button_text, false),

        /**
         * Don't show the footer button.
         */
        Gone(-1, false);

        /**
         * textRes is a string resource id, or -1 for Gone, which has no label.
         */
        final int textRes;
        final boolean enabled;

        /**
         * @param textRes the resource id of the text to use for the button label.
         * @param enabled Whether the button should be enabled.
         */
        private LeftAction(int textRes, boolean enabled) {
            this.textRes = textRes;
            this.enabled = enabled;
        }
    }

    /**
     * The states for the right footer button.
     */
    enum RightAction {
        /**
         * Move to the next stage.
         */
        Continue(R.string.lockpattern_continue_button_text, true),

        /**
         * Move to the next stage (disabled).
         */
        ContinueDisabled(R.string.lockpattern_continue_button_text, false),

        /**
         * Save the current number sequence.
         */
        Confirm(R.string.lockpattern_confirm_button_text, true),

        /**
         * Save the current number sequence (disabled).
         */
        ConfirmDisabled(R.string.lockpattern_confirm_button_text, false),

        /**
         * Exit the activity saying that the number sequence has been set.
         */
        Ok(android.R.string.ok, true);

        final int textRes;
        final boolean enabled;

        /**
         * @param textRes the resource id of the text to use for the button label.
         * @param enabled Whether the button should take an "enabled" state.
         */
        private RightAction(int textRes, boolean enabled) {
            this.textRes = textRes;
            this.enabled = enabled;
        }
    }

    /**
     * The possible stages in the creation of a pattern lock.
     */
    protected enum Stage {

        /**
         * 初始化界面.
         */
        Introduction(R.string.lockpattern_recording_intro_header,
                LeftAction.Cancel, RightAction.ContinueDisabled,
                NO_VALUE, true),

        /**
         * 没有输入6个点.
         */
        ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short, LeftAction.Retry,
                RightAction.ContinueDisabled, NO_VALUE, true),

        /**
         * 第一次输入有效.
         */
        FirstChoiceValid(R.string.lockpattern_pattern_entered_header,
                LeftAction.Retry, RightAction.Continue, NO_VALUE, false),

        /**
         * 需要确认密码.
         */
        NeedToConfirm(R.string.lockpattern_need_to_confirm, LeftAction.Cancel,
                RightAction.ConfirmDisabled, NO_VALUE, true),

        /**
         * 密码错误.
         */
        ConfirmWrong(R.string.lockpattern_need_to_unlock_wrong, LeftAction.Cancel,
                RightAction.ConfirmDisabled, NO_VALUE, true),

        /**
         * 密码正确.
         */
        ChoiceConfirmed(R.string.lockpattern_pattern_confirmed_header,
                LeftAction.Cancel, RightAction.Confirm,
                NO_VALUE, false);

        /**
         * @param headerMessage  The message displayed at the top.
         * @param leftAction     The left button state.
         * @param rightAction    The right button state.
         * @param menuRes        The menu resource items or -1 if there is no menu.
         * @param patternEnabled Indicates whether the pattern widget is enabled.
         */
        Stage(int headerMessage, LeftAction leftAction, RightAction rightAction,
              int menuRes, boolean patternEnabled) {
            // Every stage passes NO_VALUE as menuRes. patternEnabled is false only for
            // FirstChoiceValid and ChoiceConfirmed, and setStage turns that into disabled input.
            headerTextRes = headerMessage;
            this.leftAction = leftAction;
            this.rightAction = rightAction;
            this.menuRes = menuRes;
            this.patternEnabled = patternEnabled;
        }

        final int headerTextRes;
        final LeftAction leftAction;
        final RightAction rightAction;
        final int menuRes;
        final boolean patternEnabled;
    }

    /**
     * 界面状态管理
     */
    private void setStage(Stage stage) {
        this.stage = stage;
        // Both branches show the stage's headerTextRes; for ChoiceTooShort it is resolved to a
        // string first.
        if (stage == Stage.ChoiceTooShort) {
            mHeaderText.setText(
                    getResources().getString(stage.headerTextRes));
        } else {
            mHeaderText.setText(stage.headerTextRes);
        }
        if (stage.patternEnabled) {
            mLockPatternView.enableInput();
        } else {
            mLockPatternView.disableInput();
        }
        // Correct mode is set on every stage change and is overridden to Wrong only for
        // ChoiceTooShort and ConfirmWrong.
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);


        switch (this.stage) {
            case Introduction:
                // 清空已选的view
                mLockPatternView.clearPattern();
                break;
            case ChoiceTooShort:
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                clearPatternDelayed();
                break;
            // FirstChoiceValid never stays current: it recurses straight into NeedToConfirm, whose
            // case clears the drawing and re-enables input for the confirming attempt.
            case FirstChoiceValid:
                setStage(Stage.NeedToConfirm);
                break;
            case NeedToConfirm:
                // 清空数据选中view
                mLockPatternView.clearPattern();
                break;
            case ConfirmWrong:
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                clearPatternDelayed();
                break;
            // Reaching ChoiceConfirmed saves and navigates at once, with input already disabled
            // because patternEnabled is false.
            case ChoiceConfirmed:
                onPatternConfirmed();
                break;

        }

    }


    /**
     * 清除手势
     */
    private Runnable clearPatternRunnable = new Runnable() {
        public void run() {
            // The null check covers a clear that runs after unbind has set mLockPatternView to
            // null.
            if (mLockPatternView != null) {
                mLockPatternView.clearPattern();
            }
        }
    };

    private void clearPatternDelayed() {
        // Removing the callback first keeps at most one clear pending, so repeated wrong drawings
        // restart the 500 ms delay instead of stacking clears.
        mLockPatternView.removeCallbacks(clearPatternRunnable);
        mLockPatternView.postDelayed(clearPatternRunnable, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 重置
            case R.id.gesturepwd_reset:
                // Performs the same reset as the aginText menu action.
                chosenPattern = null;
                mLockPatternView.clearPattern();
                setStage(Stage.Introduction);
                gesturepwd_face.setPattern(null);
                gesturepwd_face.invalidate();
                break;
        }
    }


    /**
     * 保存手势密码
     */
    private void onPatternConfirmed() {
        // Stores the pattern string with "1" and then routes by positionType and sourceFlag. With
        // positionType 1, a non-empty sFlag pops this controller; otherwise the get-money page
        // opens.
        String patternString = PatternUtils
                .patternToString(chosenPattern);
        DbManager.getInstance().updateGestureInfo(patternString, "1", null);

        if (positionType == 1) {
            if (sourceFlag != null && !sourceFlag.equals(""))
                getRouter().popController(CreateGesturePasswordContrller.this);
            else
                NavigationUtil.openGetMoneyPage(CreateGesturePasswordContrller.this);
        } else {
            // When sourceFlag is empty (login flow), the controller at the bottom of the back
            // stack is popped, MainController tagged "Main" is pushed, this controller is popped,
            // and the login flag is set in both SPUtil and BaseApp. Otherwise only the top
            // controller is popped.
            if (SignUtils.isEmpty(sourceFlag)) {
                getRouter().popController(getRouter().getBackstack().get(0).controller());
                getRouter().pushController(RouterTransaction.with(new MainController()).tag("Main"));
                getRouter().popController(CreateGesturePasswordContrller.this);
                SPUtil.setValue("isInLogin", true);
                BaseApp.getInstance().isInlogin = true;
            } else {
                getRouter().popCurrentController();
            }

        }
    }
}
