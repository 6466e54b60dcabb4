/*
 * Records praise marks for a (uid, tid) pair in the provider's table at LblProvider.PRAISE_URL and
 * checks whether one exists. The statue value is stored on insert, but the check ignores it and
 * looks only at whether any row for the pair is present.
 */
package com.valnonix.lljz.db.modle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valnonix.lljz.db.datasets.PraiseSQLTable;
import com.valnonix.lljz.provider.LblProvider;

public class PraiseModle {

	public static void insertPraiseInfo(Context mContext, String uid,
			String tid, String statue) {
		ContentValues values = PraiseSQLTable
				.getContentValuesPraiseInfo(uid, tid, statue);
		mContext.getContentResolver().insert(LblProvider.PRAISE_URL, values);
	}

	/**
	 * Returns true if at least one row matches both uid and tid. It returns false when the
	 * provider gives no cursor, when no row matches, or when counting fails.
	 */
	public static boolean querUidAndTidWithStatue(Context mContext, String uid,
			String tid) {
		String where = "uid=? and tid=?";
		String[] selectionArgs = { uid, tid };
		boolean praised = false;
		Cursor cursor = mContext.getContentResolver().query(
				LblProvider.PRAISE_URL, null, where, selectionArgs, null);
		if (null != cursor) {
			try {
				// getCount counts rows without moving the cursor, so whatever the statue column
				// holds, any row for the pair makes the result true.
				if(cursor.getCount()>0){
					praised = true;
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
		}

		return praised;

	}

}
