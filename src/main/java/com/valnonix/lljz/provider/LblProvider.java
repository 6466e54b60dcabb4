/*
 * Routes content URIs for four tables to their SQLTable handlers. registerTable gives each table
 * path an even match code and its "/#" item path the next odd code. insert, query, update and
 * delete clear the low bit to find the table, and for item URIs on delete, query and update they
 * AND an "_id = n" clause onto the caller's selection. Those methods, getType and applyBatch are
 * synchronized on the provider and take the writable database from Lbldb. Insert, update and
 * delete notify observers after a write, and applyBatch runs a whole batch in one transaction.
 */
package com.valnonix.lljz.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.valnonix.lljz.db.Lbldb;
import com.valnonix.lljz.db.datasets.CommunitySQLTable;
import com.valnonix.lljz.db.datasets.ConfSQLTable;
import com.valnonix.lljz.db.datasets.PraiseSQLTable;
import com.valnonix.lljz.db.datasets.SQLTable;
import com.valnonix.lljz.db.datasets.UserSQLTable;

import java.util.ArrayList;

public class LblProvider extends ContentProvider {
		
	/**
	 * The URL content string
	 */
	public final static String urlcontent = "com.valnonix.lljz.LblProvider";
	
	/**
	 * Path segments under the authority; each becomes a table URI and an item URI ending in a
	 * numeric row id.
	 */
	private interface Paths {
		final static String USER = "user";
		final static String CONF = "conf";
		final static String COMMUNITY = "community";
		final static String PRAISE = "praise";
	}
	
	/**
	 * The URL base string to access the db tables
	 */
	public final static Uri USER_URL = Uri
			.parse("content://com.valnonix.lljz.LblProvider/user");
	
	public final static Uri CONF_URL = Uri
			.parse("content://com.valnonix.lljz.LblProvider/conf");
	
	/**
	 * The URL string to access the db tables 
	 */
	public final static Uri COMMUNITY_URL = Uri
			.parse("content://com.valnonix.lljz.LblProvider/community");
	
	
	/**
	 * The URL to access the praise table
	 */
	public final static Uri PRAISE_URL = Uri
			.parse("content://com.valnonix.lljz.LblProvider/praise");
	
	
	/**
	 * Static matcher filled by registerTable during onCreate; a URI it does not know matches as
	 * NO_MATCH, which is -1.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	
	/**
	 * Keyed only by the even table codes; odd item codes are never stored, so callers subtract one
	 * before looking up.
	 */
	private static SparseArray<SQLTable> sUriMatchToSQLTableMap = new SparseArray<SQLTable>();	
	
	private Lbldb lbldb;
	
	/**
	 * Next match code to assign; even codes are tables, odd codes are single items
	 */
	private int URI_MATCH = 0;

	/**
	 * Call when the provider is first started
	 */
	public synchronized boolean onCreate() {
		lbldb = new Lbldb(getContext());
		// Registration order fixes the codes: user 0/1, conf 2/3, community 4/5, praise 6/7.
		registerTable(Paths.USER, UserSQLTable.getInstance());
		registerTable(Paths.CONF, ConfSQLTable.getInstance());
		registerTable(Paths.COMMUNITY, CommunitySQLTable.getInstance());	
		registerTable(Paths.PRAISE, PraiseSQLTable.getInstance());
		return true;
	}
	
	/**
	 * Add the base and item of the table to the urlmatcher
	 * @param baseURI The path identifying a table
	 * @param sqltable The sqltable instance
	 */
	private void registerTable(String baseURI, SQLTable sqltable) {
		// Post-increment: the table path takes the current even code, the map key URI_MATCH - 1 is
		// that same code, and the item path takes the next odd one. For user this gives table 0,
		// "user/#" 1, and the counter ends at 2.
		sUriMatcher.addURI(urlcontent, baseURI, URI_MATCH++);
		sUriMatchToSQLTableMap.put(URI_MATCH - 1, sqltable);
		sUriMatcher.addURI(urlcontent, baseURI + "/#", URI_MATCH++);
	}
	
	public synchronized String getType(Uri uri) {
		return null;
	}

	public synchronized int delete(Uri uri, String selection,
			String[] selectionArgs) {
		int count = 0;
		int match = sUriMatcher.match(uri);

		// An odd code marks an item URI. NO_MATCH (-1) also has its low bit set, so it becomes -2,
		// which has no table, and the call returns 0 without notifying.
		boolean isItem = (match & 1) != 0;
		if (isItem) {
			match -= 1;
		}
		SQLTable target = getSQLTable(match, uri);
		if (target != null) {			
			if (isItem) {
				// For ".../user/5" with selection "name = ?", the table sees "(_id = 5) AND (name
				// = ?)".
				String itemSelection = concatenateWhere(
						"_id = "
								+ ContentUris.parseId(uri), selection);
				count = target.delete(getDB(), uri, itemSelection,
						selectionArgs);
			} else {
				count = target.delete(getDB(), uri, selection, selectionArgs);
			}
			// Observers of the given URI are told even when no row was deleted.
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		Uri newUri = null;
		int match = sUriMatcher.match(uri);
		boolean isItem = (match & 1) != 0;
		if (isItem) {
			match -= 1;
		}
		SQLTable target = getSQLTable(match, uri);
		if (target != null) {
			long _id = target.insert(getDB(), uri, values);
			// Only a positive row id counts as success; otherwise null is returned and nobody is
			// notified.
			if (_id > 0) {
				newUri = ContentUris.withAppendedId(uri, _id);
				getContext().getContentResolver().notifyChange(newUri, null);
			}
		}
		return newUri;
		
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		int match = sUriMatcher.match(uri);
		boolean isItem = (match & 1) != 0;
		if (isItem) {
			match -= 1;
		}
		Cursor cursor = null;
		SQLTable target = getSQLTable(match, uri);
		if (target != null) {
			if (isItem) {
				// an item URI reads only the row id in its last segment, as delete does
				selection = concatenateWhere("_id = " + ContentUris.parseId(uri), selection);
			}
			cursor = target.query(getDB(), uri, projection, selection,
					selectionArgs, sortOrder);
			// Ties the cursor to this URI, so the notifyChange calls made by insert, update and
			// delete on it reach the cursor's observers.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		// Null when the URI matches no registered table.
		return cursor;
		
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		int match = sUriMatcher.match(uri);
		boolean isItem = (match & 1) != 0;
		if (isItem) {
			match -= 1;
		}
		int count = 0;
		SQLTable target = getSQLTable(match, uri);
		if (target != null) {
			if (isItem) {
				// an item URI updates only the row id in its last segment, as delete does
				selection = concatenateWhere("_id = " + ContentUris.parseId(uri), selection);
			}
			count = target.update(getDB(), uri, values, selection,
					selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	private static synchronized SQLTable getSQLTable(int match, Uri uri) {
		SQLTable target = null;
		// Returns null for codes with no table, such as the -2 left by an unmatched URI.
		if (sUriMatchToSQLTableMap.indexOfKey(match) >= 0) {
			target = sUriMatchToSQLTableMap.get(match);
		}
		return target;
	}
	
	private synchronized SQLiteDatabase getDB() {
		// Every operation opens the writable database, including plain queries.
		return lbldb.getWritableDatabase();
	}
	
	@Override
	public synchronized ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		
		// The operations run through this provider's insert, update and delete, which also call
		// getDB. Their synchronized methods re-enter the lock this thread already holds. If any
		// operation throws, setTransactionSuccessful is skipped and endTransaction rolls back the
		// batch.
		SQLiteDatabase db = getDB();
		
		// run the whole batch in a single transaction
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * A null or empty side returns the other side unchanged, which may itself be null. Each side
	 * is parenthesised, so "a = 1 OR b = 2" keeps its meaning when ANDed with "_id = 5".
	 */
	public static String concatenateWhere(String a, String b) {

		if (TextUtils.isEmpty(a)) {
			return b;
		}
		if (TextUtils.isEmpty(b)) {
			return a;
		}
		return "(" + a + ") AND (" + b + ")";

	}
	
}
