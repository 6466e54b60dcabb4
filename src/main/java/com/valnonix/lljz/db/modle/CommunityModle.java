/*
 * Stores and reads community rows for a user through the content provider at
 * LblProvider.COMMUNITY_URL, matching rows on the uid column. insertCommunityInfo turns each
 * Community into ContentValues with CommunitySQLTable and submits them all as one batch. The query
 * methods rebuild a Community from every matching row, use makeIndexes to find column positions by
 * name, and move one chosen row to the front of the list. They return null only when the provider
 * returns no cursor. Errors while reading are swallowed, and the rows gathered up to that point
 * are returned.
 */
package com.valnonix.lljz.db.modle;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.valnonix.lljz.cache.UserCache;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.db.datasets.CommunitySQLTable;
import com.valnonix.lljz.modle.response.Community;
import com.valnonix.lljz.provider.LblProvider;
import com.valnonix.lljz.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityModle {

	/**
	 * Builds one insert operation per community, each tagged with the same uid, and sends them
	 * together in one applyBatch call. A RemoteException or OperationApplicationException is only
	 * printed, so the caller gets no signal that the write failed. An empty list still reaches
	 * applyBatch, with no operations.
	 */
	public static void insertCommunityInfo(Context mContext,
			List<Community> communities, String uid) {
		try {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (int i = 0; i < communities.size(); i++) {
				ContentValues values = CommunitySQLTable
						.getContentValuesCommunityInfo(communities.get(i), uid);
				ContentProviderOperation insert_op = ContentProviderOperation
						.newInsert(LblProvider.COMMUNITY_URL)
						.withValues(values).build();
				operations.add(insert_op);
			}
			// applyBatch routes the whole list by this authority string rather than by each
			// operation's URI, so it must name the provider that serves COMMUNITY_URL.
			mContext.getContentResolver().applyBatch("com.valnonix.lljz.LblProvider",
					operations);
		} catch (RemoteException e) {

			e.printStackTrace();
		} catch (OperationApplicationException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Returns the name column of the first row whose uid matches. It returns "" when there is no
	 * cursor, no row, or reading fails, but a stored SQL NULL comes back as null. No sort order is
	 * given, so with several matching rows the provider's default order decides which one is
	 * first.
	 */
	public static String queryUidWithName(Context mContext, String uid) {
		String name = "";
		String columns[] = new String[] { "name" };
		String where = "uid=?";
		String[] selectionArgs = { uid };
		Cursor cursor = mContext.getContentResolver().query(
				LblProvider.COMMUNITY_URL, columns, where, selectionArgs, null);
		if (null != cursor) {
			try {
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
		}

		return name;

	}

	/**
	 * Returns every community stored for uid. The row whose id equals the saved address id is put
	 * first, and the other rows keep cursor order. Example: rows with ids 3, 7 and 9 and a saved
	 * id of 7 give 3, then 7 at index 0 giving 7, 3, and then 9 appended, for a final order of 7,
	 * 3, 9.
	 */
	public static List<Community> query(Context mContext, String uid) {
		String where = "uid=?";
		String[] selectionArgs = { uid };
		Cursor cursor = mContext.getContentResolver().query(
				LblProvider.COMMUNITY_URL, null, where, selectionArgs, null);
		List<Community> communityInfo = null;
		String comid = null;
		// The saved address id is looked up under "addressid" plus the uid of the user held in
		// UserCache, not the uid parameter. When no user is cached or that uid is empty, comid
		// stays null and no row is promoted.
		if (UserCache.getInstance().getUserinfo() != null
				&& !StringUtil.isEmpty(UserCache.getInstance().getUserinfo()
						.getUid())) {
			comid = ConfKeyValue.queryAppSet("addressid"
					+ UserCache.getInstance().getUserinfo().getUid());
		}
		if (null != cursor) {
			try {
				communityInfo = new ArrayList<Community>();
				// Column positions are resolved once per cursor. If an expected column is missing,
				// indexes.get returns null and unboxing it throws. The catch absorbs this, leaving
				// only the rows read before it.
				Map<String, Integer> indexes = makeIndexes(cursor);
				Community info;
				while (cursor.moveToNext()) {
					info = new Community();

					info.setBuild_num(cursor.getString(indexes
							.get("build_num")));
					info.setId(cursor
							.getString(indexes.get("id")));
					info.setImg(cursor.getString(indexes
							.get("image")));
					info.setLink_name(cursor.getString(indexes
							.get("link_name")));
					info.setName(cursor.getString(indexes
							.get("name")));
					info.setTel(cursor.getString(indexes
							.get("tel")));
					info.setRoom_num(cursor.getString(indexes
							.get("room_num")));
					info.setAddress(cursor.getString(indexes
							.get("address")));
					info.setArea(cursor.getString(indexes
							.get("area")));
					info.setCity(cursor.getString(indexes
							.get("city")));
					info.setCity_id(cursor.getString(indexes
							.get("city_id")));
					info.setCom_id(cursor.getString(indexes
							.get("com_id")));
					info.setDistrict_id(cursor.getString(indexes
							.get("district_id")));
					info.setStatus(cursor.getString(indexes
							.get("status")));
					// Every matching row is inserted at index 0, so if two rows shared the saved
					// id, the later one would end up first.
					if (!StringUtil.isEmpty(comid)
							&& comid.equals(info.getId())) {
						communityInfo.add(0, info);
					} else {
						communityInfo.add(info);
					}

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

		return communityInfo;
	}

	/**
	 * Builds the same list as query, but the row put first is chosen by the id argument instead of
	 * the saved setting. With a null id, id.equals throws on the first row, the catch absorbs it,
	 * and the result is an empty list.
	 */
	public static List<Community> queryid(Context mContext, String uid, String id) {
		String where = "uid=?";
		String[] selectionArgs = { uid };
		Cursor cursor = mContext.getContentResolver().query(
				LblProvider.COMMUNITY_URL, null, where, selectionArgs, null);
		List<Community> communityInfo = null;

		if (null != cursor) {
			try {
				communityInfo = new ArrayList<Community>();
				Map<String, Integer> indexes = makeIndexes(cursor);
				Community info;
				while (cursor.moveToNext()) {
					info = new Community();

					info.setBuild_num(cursor.getString(indexes
							.get("build_num")));
					info.setId(cursor
							.getString(indexes.get("id")));
					info.setImg(cursor.getString(indexes
							.get("image")));
					info.setLink_name(cursor.getString(indexes
							.get("link_name")));
					info.setName(cursor.getString(indexes
							.get("name")));
					info.setTel(cursor.getString(indexes
							.get("tel")));
					info.setRoom_num(cursor.getString(indexes
							.get("room_num")));
					info.setAddress(cursor.getString(indexes
							.get("address")));
					info.setArea(cursor.getString(indexes
							.get("area")));
					info.setCity(cursor.getString(indexes
							.get("city")));
					info.setCity_id(cursor.getString(indexes
							.get("city_id")));
					info.setCom_id(cursor.getString(indexes
							.get("com_id")));
					info.setDistrict_id(cursor.getString(indexes
							.get("district_id")));
					info.setStatus(cursor.getString(indexes
							.get("status")));
					if (id.equals(info.getId())) {
						communityInfo.add(0, info);
					} else {
						communityInfo.add(info);
					}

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

		return communityInfo;
	}

	/**
	 * Maps each column name of the cursor to its position, so rows can be read by name whatever
	 * the projection order. Callers pass a null projection, so every column the provider returns
	 * appears in the map.
	 */
	private static Map<String, Integer> makeIndexes(Cursor cursor) {
		Map<String, Integer> indexes = new HashMap<String, Integer>();
		final String[] cols = cursor.getColumnNames();
		if (null != cols) {
			for (String col : cols) {
				indexes.put(col, cursor.getColumnIndex(col));
			}
		}
		return indexes;
	}

}
