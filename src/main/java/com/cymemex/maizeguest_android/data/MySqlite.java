/*
 * Keeps one SQLite table, shopcar, with one row per store (store id, store name, sendfree value
 * and an object text column), and offers helpers to empty it, insert, delete by store id, check
 * whether a store has a row, and list all rows. onCreate builds the table and onUpgrade drops and
 * rebuilds it, so a schema change discards every stored row. Each helper gets its own database
 * handle from the helper; all but the two select methods close it before returning.
 */
package com.cymemex.maizeguest_android.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cymemex.maizeguest_android.entity.MenuOrderItemEntity;

import java.util.ArrayList;
import java.util.List;

public class MySqlite extends SQLiteOpenHelper
{
	/**
	 * Raising this number makes onUpgrade run on devices that already have the file, which drops
	 * shopcar and all its rows.
	 */
	public static final int VERSION = 5;
	public static final String DB_NAME = "yumi.db";

	public MySqlite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public MySqlite(Context context) {
		// Uses DB_NAME and VERSION; the four-argument constructor lets a caller choose another
		// file or version.
		super(context, DB_NAME, null, VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists shopcar( id INTEGER PRIMARY KEY autoincrement, storeid TEXT, storename TEXT, sendfree TEXT, object TEXT);");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		   // Both version numbers are ignored: any upgrade drops and rebuilds the table the same
		   // way.
		   db.execSQL("drop table if exists shopcar;");
		   onCreate(db);
	}

	/** 删除所有表*/
	public void deleteShopCarTable(){
		// Drops and recreates the table; because id is AUTOINCREMENT, dropping also clears
		// SQLite's sequence for it, so new ids start over, unlike deleteTable.
		SQLiteDatabase sqLiteDatabase2 = this.getWritableDatabase();
		   String sql2 = "drop table if exists shopcar;";
		   sqLiteDatabase2.execSQL(sql2);
		   // Must follow the drop, or later inserts and queries would find no shopcar table.
		   onCreate(sqLiteDatabase2);
		   sqLiteDatabase2.close();  
	}
	
	public void deleteTable(){
		SQLiteDatabase sqLiteDatabase2 = this.getWritableDatabase();
		   // Removes every row but keeps the table and its id sequence, so the next insert
		   // continues numbering after the highest id used.
		   String sql2 = "delete from shopcar;";
		   sqLiteDatabase2.execSQL(sql2);
		   sqLiteDatabase2.close();  
	}
	
	/** 插入*/
	public void insert(String object){
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		   String sql = "insert into shopcar(storeid,storename,sendfree,object) values(?,?,?,?)";
		   sqLiteDatabase.execSQL(sql, new Object[]{object});
		   sqLiteDatabase.close();
	}	

	/** 删除指定店铺的记录*/
	public void deleteLast(String storeid){
		SQLiteDatabase sqLiteDatabase2 = this.getWritableDatabase();
		   // Removes every row whose storeid matches, however many there are.
		   String sql2 = "delete from shopcar where storeid=?;";
		   sqLiteDatabase2.execSQL(sql2, new Object[]{storeid});
		   sqLiteDatabase2.close();
	}

	/** 查找并返回*/
	public boolean select(String storeid){
		SQLiteDatabase sqLiteDatabase1 = this.getReadableDatabase();
		String sql1="select * from shopcar where storeid=?";
		Cursor cursor1 = sqLiteDatabase1.rawQuery(sql1, new String[]{storeid});
		// True when at least one row has this storeid, false when none does.
		return cursor1.moveToNext();
	}

	public List<MenuOrderItemEntity> selectList(){
		SQLiteDatabase sqLiteDatabase1 = this.getReadableDatabase();
		// AUTOINCREMENT ids grow with each insert, so descending id puts the newest rows first.
		String sql1="select * from shopcar order by id desc";
		Cursor cursor1 = sqLiteDatabase1.rawQuery(sql1, null);
		List<MenuOrderItemEntity>menuOrderList=new ArrayList<MenuOrderItemEntity>();
		while (cursor1.moveToNext()) {
			MenuOrderItemEntity currentMenu=new MenuOrderItemEntity();
			// getColumnIndexOrThrow throws IllegalArgumentException if a column is absent from the
			// result.
			String storeid=cursor1.getString(cursor1.getColumnIndexOrThrow("storeid"));
			String storename=cursor1.getString(cursor1.getColumnIndexOrThrow("storename"));
			String sendfree=cursor1.getString(cursor1.getColumnIndexOrThrow("sendfree"));
			String object=cursor1.getString(cursor1.getColumnIndexOrThrow("object"));

			currentMenu.setStore_id(storeid);
			currentMenu.setStore_name(storename);
			currentMenu.setSend_free(sendfree);
			menuOrderList.add(currentMenu);
		}
		sqLiteDatabase1.close();
		cursor1.close();
		return menuOrderList;
	}
}
