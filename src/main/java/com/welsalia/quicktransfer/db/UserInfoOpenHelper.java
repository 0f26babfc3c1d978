/*
 * Opens the greenDAO user info database, and when its schema version rises it hands the upgrade to
 * MigrationHelper for the UserInfoDao table, whatever the old and new version numbers are.
 */
package com.welsalia.quicktransfer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welsalia.greendao.DaoMaster;
import com.welsalia.greendao.UserInfoDao;

import org.greenrobot.greendao.database.Database;

public class UserInfoOpenHelper extends DaoMaster.OpenHelper {

    public UserInfoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        MigrationHelper.migrate(db, UserInfoDao.class);
    }
}
