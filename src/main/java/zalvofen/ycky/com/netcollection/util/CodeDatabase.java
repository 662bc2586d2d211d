/*
 * Wraps one SQLite table of code strings. The constructor opens a writable database through
 * CodesDatabaseHelper and keeps that handle for every later call until close(). Inserts, updates,
 * deletes and reads each go straight to that handle, and getAllCodes reads its rows through
 * queryCodes.
 */
package zalvofen.ycky.com.netcollection.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import zalvofen.ycky.com.netcollection.enity.Message;

import java.util.ArrayList;
import java.util.List;

public class CodeDatabase {
    private CodesDatabaseHelper dbHelper;
    private SQLiteDatabase      database;

    public CodeDatabase(Context context) {
        dbHelper = new CodesDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * 插入code到数据库
     */
    public void insertCode(Message message) {
        database.beginTransaction();
        try {
            // The VALUES list is positional, so the table must have exactly two columns: null goes
            // into the first (_id) and the code into the second.
            database.execSQL("INSERT INTO codes VALUES(null, ?)", new Object[] { message.code });
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 清空所有数据
     */
    public void clearCodes() {
        database.execSQL("DELETE FROM codes");
    }

    /**
     * 按_id更新数据库中的code
     */
    public void updateCode(Message message) {
        ContentValues values = new ContentValues();
        values.put("code", message.code);
        // The row whose _id equals message._id gets the new code. If nothing matches, nothing
        // is updated and no error is raised.
        database.update("codes", values, "_id = ?", new String[] { String.valueOf(message._id) });
    }

    /**
     * 删除不小于给定code的记录
     */
    public void deleteCode(Message message) {
        // This removes every row whose code compares greater than or equal to the given code, not
        // only the matching row.
        database.delete("codes", "code >= ?", new String[] { String.valueOf(message.code) });
    }

    /**
     * 从数据库中查询所有code
     */
    public List<String> getAllCodes() {
        List<String> codes = new ArrayList<>();
        // Rows come back in whatever order SQLite gives for a plain SELECT, since the query has no
        // ORDER BY.
        Cursor cursor = queryCodes();
        while (cursor.moveToNext()) {
            Message codeMessage = new Message();
            codeMessage._id = cursor.getInt(cursor.getColumnIndex("_id"));
            codeMessage.code = cursor.getString(cursor.getColumnIndex("code"));
            codes.add(codeMessage.code);
        }
        cursor.close();
        return codes;
    }

    /**
     * 查询所有code记录
     */
    public Cursor queryCodes() {
        // The caller owns the returned cursor and must close it, as getAllCodes does.
        Cursor cursor = database.rawQuery("SELECT * FROM codes", null);
        return cursor;
    }

    /**
     * 关闭数据库，释放资源
     */
    public void close() {
        // After this the handle is closed, so any other method on this object will fail.
        database.close();
    }

}
