/*
 * Stores and reads per-file records in the fileList table through the helper shared by
 * MainApplication, opening the database on each call and closing it before returning. savaData
 * writes a row keyed by fileId, and selectDataFormFileId reads one back into a BookBean.
 */
package com.lorrerix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrerix.DoctorYH.MainApplication;

public class FileDbUtils {
    public static void savaData(ContentValues values) {
        SQLiteDatabase db = MainApplication.getInstance().fileDbHepler.getWritableDatabase();
        if (db.isOpen()) {
            Cursor cs = db.rawQuery("select fileId from fileList where fileId =?",
                    new String[]{String.valueOf(values.getAsString("fileId"))});
            // With no match the row is inserted; otherwise every row with this fileId is updated,
            // since fileId has no unique constraint.
            if (cs.getCount() == 0) {
                db.insert("fileList", null, values);
            } else {
                db.update("fileList", values, "fileId=?", new String[]{values.getAsString("fileId")});
            }
            cs.close();
            db.close();
        }
    }

    public static BookBean selectDataFormFileId(String FileId) {
        SQLiteDatabase db = MainApplication.getInstance().fileDbHepler.getWritableDatabase();
        BookBean mBookBean = null;
        if (db.isOpen()) {
            Cursor cs = db.rawQuery("select fileId,pos,start,IsLoadAll from fileList where fileId=?",
                    new String[]{String.valueOf(FileId)});
            cs.getCount();
            // Only the first matching row is read, with columns taken by index in select order,
            // fileId at 0 through IsLoadAll at 3.
            if (cs.moveToNext()) {
                mBookBean = new BookBean();
                String fileId = cs.getString(0);
                String pos = cs.getString(1);
                String start = cs.getString(2);
                String IsLoadAll = cs.getString(3);
                mBookBean.setFileId(fileId);
                mBookBean.setPos(pos);
                mBookBean.setStart(start);
                mBookBean.setIsLoadAll(IsLoadAll);
            }
            cs.close();
            db.close();
        }
        // Returns null when no row matches or the database is not open.
        return mBookBean;
    }
}
