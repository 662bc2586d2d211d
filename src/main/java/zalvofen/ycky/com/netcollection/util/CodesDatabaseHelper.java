/*
 * Opens a local SQLite file holding a single codes table of auto-numbered rows with one text code
 * column.
 */
package zalvofen.ycky.com.netcollection.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 单号缓存数据库
 */
public class CodesDatabaseHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "DSAddress2.db";
    /**
     * Android calls onUpgrade only when this number is raised above the version stored in the
     * file, so at 1 onUpgrade never runs for files this class created.
     */
    private static final int DATABASE_VERSION = 1;

    public CodesDatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        //数据库中存在2个字段,_id,code
        db.execSQL("CREATE TABLE IF NOT EXISTS codes(_id INTEGER PRIMARY KEY AUTOINCREMENT, code VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // 表中添加字段;
        db.execSQL("ALTER TABLE person ADD COLUMN other STRING");
    }
}
