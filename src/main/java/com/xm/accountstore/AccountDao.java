/*
 * Stores remembered accounts in the local SQLite Account table, keeping each token encrypted with
 * DesCipher and a seconds timestamp for recency. One instance and one writable database are shared
 * statically, and the first getInstance call opens them. The static methods use that same
 * database, so getInstance must run before them. saveAccount inserts or refreshes a row,
 * getAccounts returns the newest rows and deletes older ones, and getAccount and deleteAccount
 * look up or remove a row by username.
 */
package com.xm.accountstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xm.bean.UserInfo;
import com.xm.crypto.DesCipher;

import java.util.ArrayList;

/**
 * 账号本地数据存储操作类
 * 
 * 单例
 */
public final class AccountDao {


	private static String tableName = "Account";
	private static String columnUsername = "username";
	private static String columnUid = "uid";
	private static String columnToken = "token";
	private static String columnTimestamp = "timestamp";
	private static String orderByTimeDesc = "timestamp DESC";
	/**
	 * Passed to DesCipher both to encrypt tokens on save and to decrypt them on read. Changing it
	 * leaves existing rows unreadable as tokens.
	 */
	private static final String PASSWORD_KEY = "xm___pwd";
	private static SQLiteDatabase database;
	private static AccountDao instance;

	/**
	 * The number of accounts getAccounts returns; rows beyond this count in newest-first order are
	 * deleted when read.
	 */
	private static int MAX_ACCOUNTS = 2;
	private AccountDao() {

	}

	/**
	 * Not synchronized. The context is used only on the first call, to open the database, and
	 * later contexts are ignored.
	 */
	public static AccountDao getInstance(Context context) {
		if (null == instance) {
			instance = new AccountDao();
			database = new AccountDbHelper(context).getWritableDatabase();
		}
		return instance;
	}

	/**
	 * 更新或是增加一个账号
	 * 
	 * @param userInfo
	 */
	public void saveAccount(UserInfo userInfo) {
		// An exception in either branch skips setTransactionSuccessful, so endTransaction rolls
		// back. userInfo.token is overwritten with its encrypted form, so the caller's object no
		// longer holds the plain token afterwards.
		database.beginTransaction();
		ContentValues values = new ContentValues();
		// A new uid is inserted with all four columns. For a known uid only the token and
		// timestamp are updated, and that update matches on username, not uid.
		if (findByUid(userInfo.uid) == null) {
			try {
				userInfo.token = DesCipher.encrypt(userInfo.token, PASSWORD_KEY);
				values.put(columnUsername, userInfo.username);
				values.put(columnToken, userInfo.token);
				values.put(columnTimestamp, currentTimeSeconds());
				values.put(columnUid, userInfo.uid);
				database.insert(tableName, "", values);
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				userInfo.token = DesCipher.encrypt(userInfo.token, PASSWORD_KEY);
				values.put(columnToken, userInfo.token);
				values.put(columnTimestamp, currentTimeSeconds());
				database.update(tableName, values, columnUsername + "=?", new String[] { userInfo.username });
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		database.endTransaction();

	}

	/**
	 * 查询所有账号信息
	 */
	public ArrayList<UserInfo> getAccounts() {
		database.beginTransaction();
		ArrayList<UserInfo> uiList = new ArrayList<UserInfo>();
		// Rows come newest first, so positions 0 and 1 are kept. For example, with rows at
		// timestamps 300, 200 and 100, the first two are returned and the row at 100 is deleted
		// inside this same transaction.
		try (Cursor cursor = database.query(tableName, null, null, null, null, null, orderByTimeDesc)) {
			// The transaction is marked successful before reading, so deletions done in the loop
			// still commit even if a later row throws and the method returns null.
			database.setTransactionSuccessful();
			while (cursor.moveToNext()) {
				if (cursor.getPosition() < MAX_ACCOUNTS) {
					UserInfo ui = new UserInfo();
					ui.username = cursor.getString(cursor.getColumnIndex(columnUsername));
					ui.token = DesCipher.decrypt(cursor.getString(cursor.getColumnIndex(columnToken)), PASSWORD_KEY);
					ui.uid = cursor.getString(cursor.getColumnIndex(columnUid));
					uiList.add(ui);
				} else {
					deleteByUsername(cursor.getString(cursor.getColumnIndex(columnUsername)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			database.endTransaction();
		}
		return uiList;
	}

	/**
	 * saveAccount uses this only as an existence check, inside its own open transaction. The token
	 * comes back as stored, still encrypted.
	 */
	private static UserInfo findByUid(String uid) {
		try (Cursor cursor = database.query(tableName, null, columnUid + "=?", new String[] { uid }, null, null,
				null)) {
			while (cursor.moveToNext()) {
				UserInfo ui = new UserInfo();
				ui.username = cursor.getString(cursor.getColumnIndex(columnUsername));
				ui.token = cursor.getString(cursor.getColumnIndex(columnToken));
				ui.uid = cursor.getString(cursor.getColumnIndex(columnUid));
				return ui;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the first row with this username, with its token decrypted, or null when no row
	 * matches or any step throws.
	 */
	public static UserInfo getAccount(String username) {
		database.beginTransaction();
		try (Cursor cursor = database.query(tableName, null, columnUsername + "=?", new String[] { username }, null,
				null, null)) {
			while (cursor.moveToNext()) {
				UserInfo ui = new UserInfo();
				ui.username = cursor.getString(cursor.getColumnIndex(columnUsername));
				ui.token = DesCipher.decrypt(cursor.getString(cursor.getColumnIndex(columnToken)), PASSWORD_KEY);
				ui.uid = cursor.getString(cursor.getColumnIndex(columnUid));
				database.setTransactionSuccessful();
				return ui;
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			database.endTransaction();
		}
		return null;
	}

	/**
	 * Has no transaction of its own; getAccounts calls it inside its open transaction.
	 */
	private static void deleteByUsername(String username) {
		try {
			database.delete(tableName, columnUsername + "=?", new String[] { username });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void deleteAccount(String username) {
		database.beginTransaction();
		try {
			database.delete(tableName, columnUsername + "=?", new String[] { username });
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	private static long currentTimeSeconds() {
		// Integer division truncates, so 12,999 ms gives 12 s.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Refreshes a row's timestamp by uid, which moves that row to the front of the getAccounts
	 * order.
	 */
	private void updateTimestamp(UserInfo userInfo) {
		database.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(columnTimestamp, currentTimeSeconds());
			database.update(tableName, values, columnUid + "=?", new String[] { userInfo.uid });
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

}
