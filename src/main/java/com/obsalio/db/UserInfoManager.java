package com.obsalio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obsalio.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who logged in on this device, kept in SQLite. The current user is the one saved last.
 */
public final class UserInfoManager {

    private static final String DB_NAME = "sdk7477_users.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "users";

    private static UserInfoManager instance;

    private final DbHelper helper;

    private UserInfoManager(Context context) {
        helper = new DbHelper(context.getApplicationContext());
    }

    public static synchronized void init(Context context) {
        instance = new UserInfoManager(context);
    }

    public static synchronized UserInfoManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("UserInfoManager.init(context) has not been called");
        }
        return instance;
    }

    /**
     * The user saved last, or null when no user is stored.
     */
    public synchronized UserInfo getCurrentUser() {
        List<UserInfo> users = query("1");
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * All stored users, the one saved last first.
     */
    public synchronized List<UserInfo> getAllUsers() {
        return query(null);
    }

    /**
     * Stores the user under its uid, replacing an earlier row of the same uid, and makes it the
     * current user.
     */
    public synchronized void save(UserInfo user) {
        ContentValues values = new ContentValues();
        values.put("uid", user.getUid());
        values.put("username", user.getUsername());
        values.put("token", user.getToken());
        values.put("prinfo", user.getPrinfo());
        values.put("nickname", user.getNickname());
        values.put("phone", user.getPhone());
        values.put("phone_status", user.getPhoneStatus());
        values.put("id_card", user.getIdCard());
        values.put("type", user.getType());
        values.put("save_time", System.currentTimeMillis());
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    private List<UserInfo> query(String limit) {
        List<UserInfo> users = new ArrayList<UserInfo>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null,
                "save_time DESC, _id DESC", limit);
        try {
            while (cursor.moveToNext()) {
                UserInfo user = new UserInfo();
                user.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
                user.setUsername(cursor.getString(cursor.getColumnIndexOrThrow("username")));
                user.setToken(cursor.getString(cursor.getColumnIndexOrThrow("token")));
                user.setPrinfo(cursor.getString(cursor.getColumnIndexOrThrow("prinfo")));
                user.setNickname(cursor.getString(cursor.getColumnIndexOrThrow("nickname")));
                user.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
                user.setPhoneStatus(cursor.getInt(cursor.getColumnIndexOrThrow("phone_status")));
                user.setIdCard(cursor.getString(cursor.getColumnIndexOrThrow("id_card")));
                user.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
                users.add(user);
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    private static final class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "uid TEXT NOT NULL UNIQUE, "
                    + "username TEXT, "
                    + "token TEXT, "
                    + "prinfo TEXT, "
                    + "nickname TEXT, "
                    + "phone TEXT, "
                    + "phone_status INTEGER NOT NULL DEFAULT 0, "
                    + "id_card TEXT, "
                    + "type INTEGER NOT NULL DEFAULT 0, "
                    + "save_time INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
