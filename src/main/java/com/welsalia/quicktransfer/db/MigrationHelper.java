package com.welsalia.quicktransfer.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.welsalia.greendao.DaoMaster;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Upgrades a DAO's table and keeps its rows: the old table is renamed, the new one created, the
 * columns both have are copied across, and the old table is dropped.
 */
public class MigrationHelper {

    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        DaoConfig config = new DaoConfig(db, daoClass);
        String table = "\"" + config.tablename + "\"";
        String temp = "\"" + config.tablename + "_TEMP\"";
        db.execSQL("ALTER TABLE " + table + " RENAME TO " + temp);
        DaoMaster.createAllTables(db, true);
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + temp + " LIMIT 0", null);
        for (String column : config.allColumns) {
            if (cursor.getColumnIndex(column) >= 0) {
                columns.add("\"" + column + "\"");
            }
        }
        cursor.close();
        String list = TextUtils.join(",", columns);
        db.execSQL("INSERT INTO " + table + " (" + list + ") SELECT " + list + " FROM " + temp);
        db.execSQL("DROP TABLE " + temp);
    }
}
