/*
 * Opens one greenDAO database on first use and answers per-user lookups through UserInfoDao. All
 * access goes through the single instance from getInstance, whose getDaoSession or
 * getSQLiteDatabase builds the helper, database, master and session the first time either is
 * called. Most methods find the row for the merchant id and user id held by BaseApp and take the
 * first match. They read or write string fields of AccountDetail that hold gesture state: status
 * holds the fail count, openDate the lock switch and lastUpdate the drawing switch.
 * queryAllUserInfo instead runs a raw query from a string resource and maps its columns by name.
 */
package com.welsalia.quicktransfer.util;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.welsalia.greendao.DaoMaster;
import com.welsalia.greendao.DaoSession;
import com.welsalia.greendao.UserInfoDao;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.model.AccountDetail;

import java.util.ArrayList;
import java.util.List;

public class DbManager {

    /**
     * 1.数据库相关操作
     */

    private SQLiteDatabase database;
    private DaoMaster.DaoOpenHelper dbHelper;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    /**
     * Created on the first call to getInstance and kept for the life of the process; the fields
     * above stay null until initDatabase runs.
     */
    private static DbManager instance;

    private DbManager() {
    }

    public static DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    // 初始化数据库
    private void initDatabase() {

        // Opens the database named "welsalia-db" with the application context, not an activity
        // context.
        dbHelper = new DaoMaster.DaoOpenHelper(BaseApp.getInstance()
            .getApplicationContext(), "welsalia-db", null);
        database = dbHelper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();

    }

    /**
     * This method checks daoMaster, while getSQLiteDatabase checks database; initDatabase sets
     * both together, so either call prepares the other.
     */
    public DaoSession getDaoSession() {
        if (daoMaster == null) {
            initDatabase();
        }
        return daoSession;
    }

    /**
     * @return 获取手势密码错误次数
     */
    public int getGestureFailCount() {
        // Only the first row for the current merchant and user counts; if there is no row, the
        // count is 0.
        List<AccountDetail> infos =
            getDaoSession().getUserInfoDao().queryBuilder()
                .where(UserInfoDao.Properties.MerchantId.eq(BaseApp.getInstance().getMerchantId()),
                    UserInfoDao.Properties.UserId.eq(BaseApp.getInstance().getCurrentUserId())).list();
        if ((null != infos) && (infos.size() > 0)) {
            AccountDetail userInfo = infos.get(0);
            if (userInfo != null) {
                // The fail count is stored as text in status. A null becomes "0", and text that is
                // not a number makes Integer.parseInt throw.
                String value =
                    userInfo.getStatus() == null ? "0" : userInfo.getStatus();
                return Integer.parseInt(value);
            }
        }
        return 0;
    }

    // 查询所有数据
    public static List<AccountDetail> queryAllUserInfo(Activity mContext) {

        List<AccountDetail> infos = new ArrayList<AccountDetail>();

        // The SQL text comes from the string resource Db_Qurey, so every column read below must be
        // in its result or getColumnIndexOrThrow throws. That exception is caught below, and the
        // rows mapped so far are returned.
        String dbQurey = mContext.getString(R.string.Db_Qurey);

        Cursor cursor = getInstance().getDaoSession().getDatabase().rawQuery(dbQurey, null);
        if (cursor != null) {

            try {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    AccountDetail userInfo = new AccountDetail();
                    userInfo.setAccountId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                    // MERCHANT_ID holds ciphertext and is decrypted with the normal key into
                    // holderName. A failed decryption gives an empty name and also runs the
                    // decrypt error handler through decrypt3DES.
                    userInfo.setHolderName(CryptoUtils.decrypt3DES(
                        cursor.getString(cursor.getColumnIndexOrThrow("MERCHANT_ID")),
                        CommUtils.getNormalKey()));
                    // The remaining columns are copied as they stand: USER_ID to bankName,
                    // GESTURE_SWITCH to openDate, GESTURE_VALUE to status, GESTURE_PAINT to
                    // lastUpdate, IS_SHOW to remark, max_time to balance and MODIFY_PWD to
                    // channel.
                    userInfo.setBankName(cursor.getString(cursor
                        .getColumnIndexOrThrow("USER_ID")));
                    userInfo.setOpenDate(cursor.getString(cursor
                        .getColumnIndexOrThrow("GESTURE_SWITCH")));
                    userInfo.setStatus(cursor.getString(cursor
                        .getColumnIndexOrThrow("GESTURE_VALUE")));
                    userInfo.setLastUpdate(cursor.getString(cursor
                        .getColumnIndexOrThrow("GESTURE_PAINT")));
                    userInfo.setRemark(cursor.getString(cursor.getColumnIndexOrThrow(
                        "IS_SHOW")));

                    userInfo.setBalance(cursor.getLong(cursor
                        .getColumnIndexOrThrow("max_time")));

                    userInfo.setChannel(cursor.getString(cursor.getColumnIndexOrThrow(
                        "MODIFY_PWD")));

                    infos.add(userInfo);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed even when mapping stops part way.
                cursor.close();
            }
        }

        return infos;

    }

    // 查询当前用户在本地数据库的存储信息
    public AccountDetail getCurrentUserInfo() {
        String merchantId = BaseApp.getInstance().getMerchantId();
        String userId = BaseApp.getInstance().getCurrentUserId();
        List<AccountDetail> infos =
            getDaoSession().getUserInfoDao().queryBuilder()
                .where(UserInfoDao.Properties.MerchantId.eq(merchantId),
                    UserInfoDao.Properties.UserId.eq(userId)).list();
        if (infos != null && infos.size() > 0) {
            return infos.get(0);
        }
        // Returns null when the current user has no stored row, so callers must check.
        return null;
    }

    // 更新当前的数据库信息
    public void updateCurrentUserInfo(AccountDetail account) {

        List<AccountDetail> infos =
            getDaoSession().getUserInfoDao().queryBuilder()
                .where(UserInfoDao.Properties.MerchantId.eq(BaseApp.getInstance().getMerchantId()),
                    UserInfoDao.Properties.UserId.eq(BaseApp.getInstance().getCurrentUserId())).list();
        if (infos != null && infos.size() > 0) {
            // The passed account takes the id of the stored row so that update overwrites that
            // row; without a stored row nothing is written.
            account.setAccountId(infos.get(0).getAccountId());
            getDaoSession().getUserInfoDao().update(account);
        }

    }

    // 当前用户的手势锁开关: 1 开启, 2 关闭, 0 未设置
    public int getLoginState() {
        AccountDetail account = getCurrentUserInfo();
        // No row, or an empty openDate, gives 0 (not set). Otherwise the text is parsed, so a
        // non-number throws.
        if (account == null || SignUtils.isEmpty(account.getOpenDate())) {
            return 0;
        }
        return Integer.parseInt(account.getOpenDate());
    }

    // 查询当前的手势锁开关的状态
    public String getGestureSwitch() {
        String merchantId = BaseApp.getInstance().getMerchantId();
        String userId = BaseApp.getInstance().getCurrentUserId();
        List<AccountDetail> infos =
            getDaoSession().getUserInfoDao().queryBuilder()
                .where(UserInfoDao.Properties.MerchantId.eq(merchantId),
                    UserInfoDao.Properties.UserId.eq(userId)).list();
        if ((null != infos) && (infos.size() > 0)) {
            AccountDetail userInfo = infos.get(0);
            if (userInfo != null) {
                // A stored row with a null lastUpdate gives "0", while a missing row gives "1".
                String value = userInfo.getLastUpdate() == null
                    ? "0"
                    : userInfo.getLastUpdate();
                return value;
            }
        }
        return "1";

    }

    /**
     * 获取数据库的实体
     * 
     * @return
     */
    public SQLiteDatabase getSQLiteDatabase() {
        if (database == null) {
            initDatabase();
        }
        return database;
    }

    // main页面底部的修改和查询当前的数据库信息
    public void updateGestureInfo(String lfailCount, String isGeGesture, String status) {
        List<AccountDetail> infos =
            getDaoSession().getUserInfoDao().queryBuilder()
                .where(UserInfoDao.Properties.MerchantId.eq(BaseApp.getInstance().getMerchantId()),
                    UserInfoDao.Properties.UserId.eq(BaseApp.getInstance().getCurrentUserId())).list();
        // Each argument that SignUtils.isEmpty rejects leaves its field unchanged, so callers can
        // update only some fields. Nothing is written if the current user has no stored row.
        if (infos != null && infos.size() > 0) {
            AccountDetail account = infos.get(0);

            // 手势错误次数
            if (!SignUtils.isEmpty(lfailCount)) {
                account.setStatus(lfailCount);
            }

            // 手势锁的开关
            if (!SignUtils.isEmpty(isGeGesture)) {
                account.setOpenDate(isGeGesture);
            }

            // 画手势的开关
            if (!SignUtils.isEmpty(status)) {
                account.setLastUpdate(status);
            }

            getDaoSession().getUserInfoDao().update(account);

        }

    }
}
