/*
 * Keeps key/value settings in the provider's conf table at LblProvider.CONF_URL. Rows are written
 * through ConfSQLTable and read back by key.
 */
package com.valnonix.lljz.db.modle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valnonix.lljz.db.datasets.ConfSQLTable;
import com.valnonix.lljz.provider.LblProvider;

public class ConfModle {

	public static void insertkeyvalue(Context mContext, String key,
			String value) {
		ContentValues values = ConfSQLTable.getContentValues(key, value);
		mContext.getContentResolver().insert(LblProvider.CONF_URL, values);
	}

	public static String queryValue(Context mContext, String key) {
		String name = null;
		String columns[] = new String[] { "value" };
		String where = "key=?";
		String[] selectionArgs = { key };
		Cursor cursor = mContext.getContentResolver().query(
				LblProvider.CONF_URL, columns, where, selectionArgs, null);
		try {
			// A null cursor is not checked here. The call throws NullPointerException, which is
			// caught, so the method returns null, just as it does when no row matches.
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} catch (Exception mE) {

		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception mE) {

			}
		}
		return name;

	}

}
