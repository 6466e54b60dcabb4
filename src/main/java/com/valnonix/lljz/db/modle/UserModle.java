/*
 * Caches the user profile in the provider's table at LblProvider.USER_URL, with rows keyed on the
 * uid column. insertUserInfo stores a whole LoginResult converted by UserSQLTable. Each update
 * method rewrites a single column for the rows matching a uid. Each single-column query reads one
 * column from the first matching row and returns "" when nothing is found. query rebuilds a full
 * LoginResult and returns null when nothing is found. All reads close their cursor in a finally
 * block and swallow read errors.
 */
package com.valnonix.lljz.db.modle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valnonix.lljz.db.datasets.UserSQLTable;
import com.valnonix.lljz.modle.response.LoginResult;
import com.valnonix.lljz.provider.LblProvider;

import java.util.HashMap;
import java.util.Map;

public class UserModle {
	
	
	
	/**
	 * The row must be inserted before the update methods below are used: update only changes
	 * existing rows matching uid, and never creates one.
	 */
	public static void insertUserInfo(Context mContext,LoginResult userInfo){
		ContentValues values = UserSQLTable.getContentValuesUserInfo(userInfo);
		mContext.getContentResolver().insert(LblProvider.USER_URL, values);
	}
	
	
	/**
	 * Returns the nickname from the first row for uid. It returns "" when there is no cursor, no
	 * row, or reading fails, but a stored SQL NULL comes back as null from getString.
	 */
	public static String queryUidWithNickname(Context mContext,String uid){
		String name ="";
		String columns[] =new String[] {"nickname"};
		String where = "uid=?";
		String [] selectionArgs = {uid};
		Cursor cursor =mContext.getContentResolver().query(LblProvider.USER_URL, columns, where, selectionArgs, null);
		if(null!=cursor){
		   try{
			if(cursor.moveToFirst()){
				name =cursor.getString(0);
			}
		   } catch (Exception mE) {
				
	         } 
		   finally {
				try {
					if(cursor!=null){
					cursor.close();
				}} catch (Exception mE) {
					
				}
			}
		}
		
		return name;
		
	}
	
	/**
	 * Only the nickname column is written. uid is bound as a selection argument rather than
	 * spliced into the where text.
	 */
	public static void updateUidWithNickname(Context mContext,String uid,String value){
		ContentValues values =new ContentValues();
		values.put("nickname", value);
		String where ="uid=?";
		String[] args ={uid};
		mContext.getContentResolver().update(LblProvider.USER_URL, values, where, args);
	}
	
	public static void updateUidWithSignature(Context mContext,String uid,String value){
		ContentValues values =new ContentValues();
		values.put("signature", value);
		String where ="uid=?";
		String[] args ={uid};
		mContext.getContentResolver().update(LblProvider.USER_URL, values, where, args);
	}
	
	/**
	 * Writes the realname column, which queryRealName reads back.
	 */
	public static void updateUidWithName(Context mContext,String uid,String value){
		ContentValues values =new ContentValues();
		values.put("realname", value);
		String where ="uid=?";
		String[] args ={uid};
		mContext.getContentResolver().update(LblProvider.USER_URL, values, where, args);
	}
	
	/**
	 * Writes the birth column.
	 */
	public static void updateUidWithBrith(Context mContext,String uid,String value){
		ContentValues values =new ContentValues();
		values.put("birth", value);
		String where ="uid=?";
		String[] args ={uid};
		mContext.getContentResolver().update(LblProvider.USER_URL, values, where, args);
	}
	
	public static void updateUidWithPhone(Context mContext,String uid,String value){
		ContentValues values =new ContentValues();
		values.put("phone", value);
		String where ="uid=?";
		String[] args ={uid};
		mContext.getContentResolver().update(LblProvider.USER_URL, values, where, args);
	}
	
	public static void updateUidWithHobby(Context mContext,String uid,String value){
		ContentValues values =new ContentValues();
		values.put("hobby", value);
		String where ="uid=?";
		String[] args ={uid};
		mContext.getContentResolver().update(LblProvider.USER_URL, values, where, args);
	}
	
	/**
	 * Writes the header column, which queryUidWithHead reads back.
	 */
	public static void updateUidWithHead(Context mContext,String uid,String value){
		ContentValues values =new ContentValues();
		values.put("header", value);
		String where ="uid=?";
		String[] args ={uid};
		mContext.getContentResolver().update(LblProvider.USER_URL, values, where, args);
	}
	
	/**
	 * Writes the gender column, which queryGender reads back.
	 */
	public static void updateUidWithSex(Context mContext,String uid,String value){
		ContentValues values =new ContentValues();
		values.put("gender", value);
		String where ="uid=?";
		String[] args ={uid};
		mContext.getContentResolver().update(LblProvider.USER_URL, values, where, args);
	}
	
	/**
	 * Reads the header column of the first row for uid. It uses the same fallbacks as
	 * queryUidWithNickname: "" for no cursor, no row, or a failed read, and null for a stored SQL
	 * NULL.
	 */
	public static String queryUidWithHead(Context mContext,String uid){
		String name ="";
		String columns[] =new String[] {"header"};
		String where = "uid=?";
		String [] selectionArgs = {uid};
		Cursor cursor =mContext.getContentResolver().query(LblProvider.USER_URL, columns, where, selectionArgs, null);
		if(null!=cursor){
		   try{
			if(cursor.moveToFirst()){
				name =cursor.getString(0);
			}
		   } catch (Exception mE) {
				
	         } 
		   finally {
				try {
					if(cursor!=null){
					cursor.close();
				}} catch (Exception mE) {
					
				}
			}
		}
		
		return name;
		
	}
	
	/**
	 * Reads the realname column, with the same "" and null fallbacks as the other single-column
	 * queries.
	 */
	public static String queryRealName(Context mContext,String uid){
		String name ="";
		String columns[] =new String[] {"realname"};
		String where = "uid=?";
		String [] selectionArgs = {uid};
		Cursor cursor =mContext.getContentResolver().query(LblProvider.USER_URL, columns, where, selectionArgs, null);
		if(null!=cursor){
		   try{
			if(cursor.moveToFirst()){
				name =cursor.getString(0);
			}
		   } catch (Exception mE) {
				
	         } 
		   finally {
				try {
					if(cursor!=null){
					cursor.close();
				}} catch (Exception mE) {
					
				}
			}
		}
		
		return name;
		
	}
	
	/**
	 * Reads the phone column, with the same "" and null fallbacks.
	 */
	public static String queryphone(Context mContext,String uid){
		String name ="";
		String columns[] =new String[] {"phone"};
		String where = "uid=?";
		String [] selectionArgs = {uid};
		Cursor cursor =mContext.getContentResolver().query(LblProvider.USER_URL, columns, where, selectionArgs, null);
		if(null!=cursor){
		   try{
			if(cursor.moveToFirst()){
				name =cursor.getString(0);
			}
		   } catch (Exception mE) {
				
	         } 
		   finally {
				try {
					if(cursor!=null){
					cursor.close();
				}} catch (Exception mE) {
					
				}
			}
		}
		
		return name;
		
	}
	
	/**
	 * Reads the gender column, with the same "" and null fallbacks.
	 */
	public static String queryGender(Context mContext,String uid){
		String name ="";
		String columns[] =new String[] {"gender"};
		String where = "uid=?";
		String [] selectionArgs = {uid};
		Cursor cursor =mContext.getContentResolver().query(LblProvider.USER_URL, columns, where, selectionArgs, null);
		if(null!=cursor){
		   try{
			if(cursor.moveToFirst()){
				name =cursor.getString(0);
			}
		   } catch (Exception mE) {
				
	         } 
		   finally {
				try {
					if(cursor!=null){
					cursor.close();
				}} catch (Exception mE) {
					
				}
			}
		}
		
		return name;
		
	}
	
	/**
	 * Builds a LoginResult from the first row for uid, reading each field by column name through
	 * makeIndexes. It returns null when there is no cursor or no row.
	 */
	public static LoginResult query(Context mContext,String uid){
		String where = "uid=?";
		String [] selectionArgs = {uid};
		Cursor cursor =mContext.getContentResolver().query(LblProvider.USER_URL, null, where, selectionArgs, null);
		LoginResult userInfo = null;
		if(null!=cursor){
		   try{
			   Map<String, Integer> indexes = makeIndexes(cursor);
			// Only the first row is read, so any further rows for the same uid are ignored.
			// userInfo is assigned before the fields are filled in. If a column is missing,
			// unboxing the null index throws, and the partly filled object is returned rather than
			// null.
			if(cursor.moveToFirst()){
				userInfo = new LoginResult();
				userInfo.setUid(cursor.getString(indexes.get("uid")));
				userInfo.setSignature(cursor.getString(indexes.get("signature")));
				userInfo.setBirth(cursor.getString(indexes.get("birth")));
				userInfo.setHobby(cursor.getString(indexes.get("hobby")));
				userInfo.setGender(cursor.getString(indexes.get("gender")));
				userInfo.setHeader(cursor.getString(indexes.get("header")));
				userInfo.setNickname(cursor.getString(indexes.get("nickname")));
				userInfo.setPhone(cursor.getString(indexes.get("phone")));
				userInfo.setRealname(cursor.getString(indexes.get("realname")));
				
			}
		   } catch (Exception mE) {
				
	         } 
		   finally {
				try {
					if(cursor!=null){
					cursor.close();
				}} catch (Exception mE) {
					
				}
			}
		}
		
		return userInfo;
		
	}
	
	
	/**
	 * Maps each column name to its cursor position so query can read fields by name. With the null
	 * projection used there, this covers every column the provider returns.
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
