/*
 * Lists the merchant's users and lets the operator enable, disable or delete each one, or open the
 * detail and add-user screens. initData builds the adapter over userList and calls loadUserList,
 * which signs the stored credentials and replaces the list with the server's answer;
 * pull-to-refresh and an RxBus FunctionEntry labelled UserManagement reload it the same way.
 * Enable and disable buttons call changeUserState straight away, while delete first saves
 * pendingUserId and pendingPosition and shows a dialog whose confirm button comes back through
 * onClick. On success changeUserState edits userList by position and then calls
 * notifyDataSetChanged on the adapter.
 */
package com.welsalia.quicktransfer.controllers;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.adapter.UserManageAdapter;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.dialog.DialogHelper;
import com.welsalia.quicktransfer.model.UserManageInfo;
import com.welsalia.quicktransfer.model.UserManageList;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.FunctionEntry;
import com.welsalia.quicktransfer.util.SignUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserManagementController extends BaseController implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    @BindView(R.id.swipeLayout_user_List)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_user_List)
    RecyclerView mRecyclerView;//用户列表
    @BindView(R.id.tv_addUser_noContent)
    TextView tv_addUser_noContent;
    /**
     * Holds the rows last received from the server; it is indexed by the adapter positions handed
     * to the click handlers and to changeUserState.
     */
    private List<UserManageInfo> userList;
    private UserManageAdapter userAdapter;
    //删除用户的参数
    private AlertDialog deleteDialog;
    /**
     * Login name and row index of the user picked for deletion, saved when the delete button is
     * pressed and read in onClick once the dialog is confirmed; each new delete press overwrites
     * both.
     */
    private String pendingUserId;
    private int pendingPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_management;
    }

    /**
     * Toolbar setup sits here rather than in initView so that it is redone every time this
     * controller's view is attached again, for example when the screen becomes visible after
     * AddUserController is popped.
     */
    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        //先清空菜单，避免每次附加时重复添加
        toolbar.getMenu().clear();
        setTitle(R.string.user_management);
        // 不允许在栈里停留的时候销毁视图
        setRetainViewMode(RetainViewMode.RETAIN_DETACH);
        toolbar.inflateMenu(R.menu.add_user);
        // getActionView() is used without a null check, so the add_user_item entry in the add_user
        // menu must define an action view.
        MenuItem addUserItem = toolbar.getMenu().findItem(R.id.add_user_item);
        //点击事件设置在菜单项的ActionView上
        addUserItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushController(new AddUserController());
            }
        });
    }

    /**
     * Lays the list out vertically and routes pull-to-refresh gestures to this controller's
     * onRefresh.
     */
    @Override
    protected void initView(@NonNull View view) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        // Starts delivery of RxBus events to doSubscribeRefresh; onDestroy unregisters, so the two
        // calls belong together.
        RxBus.get().register(this);

        // The adapter gets an empty list first, so it has data before the first response arrives.
        userList = new ArrayList<>();
        userAdapter = new UserManageAdapter(userList);
        mRecyclerView.setAdapter(userAdapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // isFastDoubleClick filters repeated taps, so one quick double tap pushes only one
                // detail screen.
                if (!CommUtils.isFastDoubleClick()) {
                    UserManageInfo theUser = (UserManageInfo) userAdapter.getData().get(position);
                    //将某个用户的信息传到用户详情界面
                    Bundle args = new Bundle();
                    // Putting the user into the args Bundle, rather than a field, lets Conductor
                    // keep it as part of the new controller's arguments.
                    args.putSerializable("theUser", theUser);
                    pushController(new UserDetailController(args));
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                if (!CommUtils.isFastDoubleClick()) {
                    // The enable/disable and delete buttons inside a row are told apart by view
                    // id.
                    switch (view.getId()) {
                        case R.id.ll_stopOrOpen_account:
                            if (null == userList) {
                                break;
                            }
                            // Status 9 is disabled and 1 is enabled, while the operate codes sent
                            // are 1 to enable and 2 to disable; so a row with status 9 sends 1, a
                            // row with status 1 sends 2, and any other status sends nothing.
                            if (userList.get(position).getStatus().equals("9")) { //状态为停用，执行启用
                                changeUserState("1", userList.get(position).getLoginName(), position);

                            } else if (userList.get(position).getStatus().equals("1")) { //状态为启用，执行停用
                                changeUserState("2", userList.get(position).getLoginName(), position);
                            }

                            break;
                        case R.id.ll_delete_account:
                            //删除账户点击事件
                            pendingUserId = userList.get(position).getLoginName();
                            pendingPosition = position;
                            deleteDialog = DialogHelper.showDeleteUserDialog(mainActivity, userList.get(position).getLoginName(), UserManagementController.this);
                            break;
                    }
                }
            }
        });

        // The first load runs only after the adapter exists, because the success handler writes
        // into it.
        loadUserList();
    }

    /**
     * Builds the signing map from stored credentials, then calls getUserList with the signature,
     * the decrypted merchantId and the plain userId; authCode reaches the server only inside the
     * signature.
     */
    private void loadUserList() {
        // 接口需要参数
        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        Map<String, String> paramsEnc = new HashMap<>();
        // merchantId and authCode are stored in encrypted form and pass through decrypt3DES before
        // signing, while userId is used exactly as stored.
        paramsEnc.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
        paramsEnc.put("userId", userId);
        paramsEnc.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        String sign = SignUtils.sign(paramsEnc, 0);
        // 请求接口
        ServiceFactory.getMerchantService()
                .getUserList(sign, CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()), userId)
                .compose(RxObserver.applySchedulers()).subscribe(new RxObserver() {
            @Override
            protected void onError(ResultCode model, String errorCode) {
                handleUserListError((UserManageList) model, errorCode);
            }

            @Override
            public void onSuccess(ResultCode model) {
                handleUserListSuccess((UserManageList) model);
            }

            public void handleUserListSuccess(UserManageList resultBean) {
                // A response status of 0 is success; any other status shows the empty-state text
                // instead of the list.
                if (resultBean.getResponseStatus().equals("0")) {
                    if (resultBean.getUsers() != null) {
                        // userList is then set to the returned users, so the position lookups in
                        // the click handlers and changeUserState index the same rows the adapter
                        // was given.
                        userAdapter.setNewData(resultBean.getUsers());
                        userList = resultBean.getUsers();
                        // A non-null but empty user list changes no visibility, so the views keep
                        // whatever state they were already in.
                        if (userList.size() > 0) {
                            tv_addUser_noContent.setVisibility(View.INVISIBLE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_addUser_noContent.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.INVISIBLE);
                    }

                } else {
                    tv_addUser_noContent.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                }
                // The null check matters because unbinding the views sets mSwipeRefreshLayout to
                // null.
                if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            // Any failed request shows the empty-state text and hides the list.
            protected void handleUserListError(UserManageList model, String errorCode) {
                tv_addUser_noContent.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 商户账号列表中，启用，停用，删除账户
     */
    private void changeUserState(final String operate, final String queryUserId, final int position) {
        // With an empty operate code or user id, no request is sent.
        if (TextUtils.isEmpty(operate) || TextUtils.isEmpty(queryUserId)) {
            return;
        }
        // 接口需要参数
        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        //加密
        Map<String, String> paramsEnc = new HashMap<String, String>();
        paramsEnc.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
        paramsEnc.put("userId", userId);
        paramsEnc.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        paramsEnc.put("queryUserId", queryUserId);  //被操作者用户号，非密文
        paramsEnc.put("operate", operate);//操作 1-启用。2-停用。3-删除
        // queryUserId and operate reach the server only through this signature, because
        // operateUser itself takes just the signature, the decrypted merchantId and userId.
        String sign = SignUtils.sign(paramsEnc, 0);
        // 请求接口
        ServiceFactory.getMerchantService()
                .operateUser(sign, CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()), userId)
                .compose(RxObserver.applySchedulers()).subscribe(new RxObserver<ResultCode>() {
            @Override
            public boolean isNeedDialog() {
                return false;
            }

            @Override
            public void onSuccess(ResultCode model) {
                //请求成功
                if (model.getResponseStatus().equals("0")) { //不加密字段为0成功
                    // The status values written here match the ones the row click checks: enabling
                    // stores 1 and disabling stores 9, so a second tap on the same row sends the
                    // opposite operation.
                    if (operate.equals("1")) {
                        userList.get(position).setStatus("1");
                        showToast(R.string.success_start);
                    } else if (operate.equals("2")) {
                        userList.get(position).setStatus("9");
                        showToast(R.string.success_stop);
                    } else if (operate.equals("3")) {
                        // position is the index captured when the delete button was pressed, so it
                        // assumes the list has not been reloaded since then.
                        userList.remove(position);
                        showToast(R.string.success_delete);
                        // When the last user is deleted, the list is replaced by the empty-state
                        // text.
                        if (userList.size() <= 0) {
                            tv_addUser_noContent.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.INVISIBLE);
                        }
                    }
                    // One full adapter refresh covers all three operations, including the removal
                    // of a row.
                    userAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onError(ResultCode model, String errorCode) {
                //请求失败
                if (errorCode.equals("B000060")) {
                    showToast(R.string.fail_changeUserStates_b000060);
                } else if (errorCode.equals("B000062")) {
                    showToast(R.string.fail_changeUserStates_b000062);
                } else if (errorCode.equals("B000063")) {
                    showToast(R.string.fail_changeUserStates_b000063);
                } else if (errorCode.equals("B000065")) {
                    showToast(R.string.fail_changeUserStates_b000065);
                } else if (errorCode.equals("B000066")) {
                    showToast(R.string.fail_changeUserStates_b000066);
                    // For this code the list is also reloaded from the server, so the rows are
                    // replaced rather than edited in place.
                    loadUserList();
                } else if (errorCode.equals("B000067")) {
                    showToast(R.string.fail_changeUserStates_b000067);
                } else {
                    // Codes not matched above fall back to a generic failure message chosen by the
                    // operation that was attempted.
                    if (operate.equals("1")) {
                        showToast(R.string.fail_start);
                    } else if (operate.equals("2")) {
                        showToast(R.string.fail_stop);
                    } else if (operate.equals("3")) {
                        showToast(R.string.fail_delete);
                    }
                }
            }
        });
    }

    @Subscribe
    public void doSubscribeRefresh(FunctionEntry fun) {
        // Every FunctionEntry posted while this controller is registered arrives here, but only
        // the label UserManagement triggers a reload.
        if (fun.getLabel().equals("UserManagement")) {
            loadUserList();
        }
    }

    @Override
    public void onClick(View v) {
        if (CommUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.delete_user_validate_ok:

                // The delete runs only while the dialog is still showing; cancelling it first
                // means a second confirm tap finds it closed and cannot send a second delete
                // request.
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.cancel();
                    changeUserState("3", pendingUserId, pendingPosition);
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends RxBus delivery so that no events reach this controller after it is destroyed.
        RxBus.get().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the initial load, and handleUserListSuccess turns the spinner
        // off.
        loadUserList();
    }
}
