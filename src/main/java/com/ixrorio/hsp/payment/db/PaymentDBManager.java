/*
 * Keeps payment orders and their unreported gateway steps in two SQLite tables: one row per order
 * in the record table, and one row per order and tx_level in the state table. Every public method
 * is synchronized on the singleton and gets its database through db. Orders move by status through
 * insert, update, select and delete. Steps are replaced when inserted again, renamed by
 * updatePurchaseState, and listed until their retry count reaches DBConstant.MAX_SEND_STATE_RETRY.
 */
package com.ixrorio.hsp.payment.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrorio.hsp.payment.constant.DBConstant;
import com.ixrorio.hsp.payment.model.PurchaseData;
import com.ixrorio.hsp.payment.model.PurchaseState;

import java.util.ArrayList;
import java.util.List;

/**
 * The client's payment records in payment.db: the orders (purchase_record) and the order steps not
 * yet reported to the gateway (purchase_state).
 */
public class PaymentDBManager {
	private static final PaymentDBManager instance = new PaymentDBManager();
	private static final String RECORD = DBConstant.DB_TABLE_PURCHASE_RECORD;
	private static final String STATE = DBConstant.DB_TABLE_PURCHASE_STATE;

	/**
	 * The application context the current helper was built for; db compares it by identity.
	 */
	private Context helperContext;
	private SQLiteOpenHelper helper;

	public static PaymentDBManager getInstance() {
		return instance;
	}

	private SQLiteDatabase db(Context context) {
		Context app = context.getApplicationContext();
		// A helper is built on the first call or when a different application context arrives;
		// otherwise the existing helper is reused.
		if (helper == null || helperContext != app) {
			helperContext = app;
			helper = new SQLiteOpenHelper(app, DBConstant.DB_NAME, null, DBConstant.DB_VERSION) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL("CREATE TABLE " + RECORD + " (order_seq INTEGER PRIMARY KEY, status INTEGER, retry INTEGER DEFAULT 0, reg_time INTEGER)");
					db.execSQL("CREATE TABLE " + STATE + " (order_seq INTEGER, tx_level TEXT, req_id INTEGER, retry INTEGER DEFAULT 0, add_info TEXT, reg_time INTEGER, PRIMARY KEY(order_seq, tx_level))");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					db.execSQL("DROP TABLE IF EXISTS " + RECORD);
					db.execSQL("DROP TABLE IF EXISTS " + STATE);
					onCreate(db);
				}
			};
		}
		return helper.getWritableDatabase();
	}

	/**
	 * Builds one placeholder per value; for example, status with two values gives status IN (?,?),
	 * and the values are passed as selection arguments.
	 */
	private static String in(String column, String[] values) {
		StringBuilder sb = new StringBuilder(column).append(" IN (");
		for (int i = 0; i < values.length; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.append(')').toString();
	}

	/** Stores a new order; throws when SQLite refuses it. */
	public synchronized long insert(Context context, PurchaseData data) throws Exception {
		ContentValues values = new ContentValues();
		values.put("order_seq", data.getOrderSeq());
		values.put("status", data.getStatus());
		values.put("retry", data.getRetry());
		values.put("reg_time", System.currentTimeMillis());
		long row = db(context).insert(RECORD, null, values);
		// insert reports a refused row, such as a duplicate order_seq primary key, as
		// DBConstant.INSERT_ERROR, which is turned into an exception here.
		if (row == DBConstant.INSERT_ERROR) {
			throw new Exception("purchase record not stored: " + data.getOrderSeq());
		}
		return row;
	}

	public synchronized int update(Context context, PurchaseData data) {
		return update(context, data, false);
	}

	/** Sets the order's status, and its retry count with updateRetry. */
	public synchronized int update(Context context, PurchaseData data, boolean updateRetry) {
		ContentValues values = new ContentValues();
		values.put("status", data.getStatus());
		if (updateRetry) {
			values.put("retry", data.getRetry());
		}
		// Returns the number of rows changed, which is 0 when no order has that orderSeq.
		return db(context).update(RECORD, values, "order_seq = ?", new String[] { String.valueOf(data.getOrderSeq()) });
	}

	public synchronized int delete(Context context, long orderSeq) {
		return db(context).delete(RECORD, "order_seq = ?", new String[] { String.valueOf(orderSeq) });
	}

	/** The orders with one of the statuses, oldest first. */
	public synchronized List<PurchaseData> select(Context context, String[] statuses) {
		List<PurchaseData> list = new ArrayList<PurchaseData>();
		// Results are ordered by reg_time, the time of insert. Columns are read by position in
		// this projection: order_seq, status, retry.
		Cursor c = db(context).query(RECORD, new String[] { "order_seq", "status", "retry" }, in("status", statuses), statuses, null, null, "reg_time");
		try {
			while (c.moveToNext()) {
				list.add(new PurchaseData(c.getLong(0), c.getInt(1), c.getInt(2)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Deletes the orders with one of the statuses stored more than days days ago. */
	public synchronized int deleteOldData(Context context, String[] statuses, int days) {
		String[] args = new String[statuses.length + 1];
		System.arraycopy(statuses, 0, args, 0, statuses.length);
		// The cutoff is now minus days in milliseconds. The L suffix keeps the product in long: 30
		// days gives 2592000000, which is above the int range.
		args[statuses.length] = String.valueOf(System.currentTimeMillis() - days * 86400000L);
		return db(context).delete(RECORD, in("status", statuses) + " AND reg_time < ?", args);
	}

	/** Stores an order step, replacing the same step of the order. */
	public synchronized long insertPurchaseState(Context context, PurchaseState state) {
		ContentValues values = new ContentValues();
		values.put("order_seq", state.getOrderSeq());
		values.put("tx_level", state.getTxLevel());
		values.put("req_id", state.getRequestId());
		values.put("retry", state.getRetry());
		values.put("add_info", state.getAddInfo());
		values.put("reg_time", System.currentTimeMillis());
		// CONFLICT_REPLACE on the (order_seq, tx_level) key replaces an existing step, resetting
		// its retry, req_id and reg_time to the new values.
		return db(context).insertWithOnConflict(STATE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Turns the order's step whereTxLevel into the state's step and text; counts a retry with increaseRetry. */
	public synchronized void updatePurchaseState(Context context, PurchaseState state, String whereTxLevel, boolean increaseRetry) {
		// Adding 1 or 0 keeps the retry count in SQL, and nothing changes if the order has no step
		// whereTxLevel. Renaming to a tx_level the order already has violates the primary key, and
		// execSQL throws.
		db(context).execSQL("UPDATE " + STATE + " SET tx_level = ?, add_info = ?, retry = retry + ? WHERE order_seq = ? AND tx_level = ?",
				new Object[] { state.getTxLevel(), state.getAddInfo(), increaseRetry ? 1 : 0, state.getOrderSeq(), whereTxLevel });
	}

	public synchronized int deletePurchaseState(Context context, long orderSeq, String txLevel) {
		return db(context).delete(STATE, "order_seq = ? AND tx_level = ?", new String[] { String.valueOf(orderSeq), txLevel });
	}

	/** The order steps still to report: those not yet retried DBConstant.MAX_SEND_STATE_RETRY times. */
	public synchronized List<PurchaseState> selectAllPurchaseState(Context context) {
		List<PurchaseState> list = new ArrayList<PurchaseState>();
		// Steps whose retry has reached MAX_SEND_STATE_RETRY stay stored but are no longer
		// returned; the rest come oldest first.
		Cursor c = db(context).query(STATE, new String[] { "order_seq", "retry", "tx_level", "req_id", "add_info" }, "retry < ?",
				new String[] { String.valueOf(DBConstant.MAX_SEND_STATE_RETRY) }, null, null, "reg_time");
		try {
			while (c.moveToNext()) {
				// Constructor arguments follow the projection order: orderSeq, retry, txLevel,
				// reqId, addInfo.
				list.add(new PurchaseState(c.getLong(0), c.getInt(1), c.getString(2), c.getLong(3), c.getString(4)));
			}
		} finally {
			c.close();
		}
		return list;
	}
}
