/*
 * Opens the local SQLite file that PersonDao uses and, on first creation, makes its person table
 * with an auto-numbered id and text code and name columns.
 */
package zalvofen.ycky.com.netcollection.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PersonDatabaseHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "DSAddress.db";
    /**
     * onUpgrade runs only when this number is raised above the one stored in the file; raising it
     * adds an other column to person.
     */
    private static final int DATABASE_VERSION = 1;

    public PersonDatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        //数据库中存在3个字段,_id,code,name
        db.execSQL("CREATE TABLE IF NOT EXISTS person(_id INTEGER PRIMARY KEY AUTOINCREMENT, code VARCHAR, name VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // 表中添加字段;
        db.execSQL("ALTER TABLE person ADD COLUMN other STRING");
    }
}
