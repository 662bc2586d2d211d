/*
 * Wraps the person table of the file opened through PersonDatabaseHelper, converting its rows to
 * and from Message objects. The constructor opens one writable connection that every method
 * shares, so close must be the last call made on an instance. queryAll builds on queryCursor and
 * closes the cursor itself, while a cursor taken straight from queryCursor must be closed by its
 * caller.
 */
package zalvofen.ycky.com.netcollection.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import zalvofen.ycky.com.netcollection.enity.Message;

import java.util.LinkedList;
import java.util.List;

public class PersonDao
{

    private PersonDatabaseHelper dbHelper;
    //数据库提供对数据库的增删改等的功能
    private SQLiteDatabase database;

    public PersonDao(Context context)
    {
        dbHelper = new PersonDatabaseHelper(context);
        // Opening here creates the file or runs the helper's onCreate or onUpgrade as needed on
        // the first DAO construction.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * 将一个list集合添加进数据库
     */
    public void insertAll(List<Message> persons)
    {

        // All inserts run in one transaction: they become visible together, and if any execSQL
        // throws, endTransaction without setTransactionSuccessful rolls every row back. An empty
        // list commits nothing.
        database.beginTransaction();
        try
        {
            for (Message person : persons)
            {
                database.execSQL("INSERT INTO person VALUES(null, ?, ?)", new Object[]
                        {person.name, person.code});
            }
            database.setTransactionSuccessful();

        }
        finally
        {
            database.endTransaction();
        }
    }

    /**
     * 将当前数据库的所有数据清空
     * 这个清空后的数据不可恢复,请慎用!
     */
    public void deleteAll()
    {
        database.execSQL("DELETE FROM person");
    }

    /**
     * 根据name更新对应列的code
     */
    public void updateCode(Message person)
    {
        ContentValues values = new ContentValues();
        values.put("code", person.code);
        // Every row whose name equals person.name gets the new code, so duplicate names all
        // change; no match changes nothing.
        database.update("person", values, "name = ?", new String[]
                {person.name});
    }

    /**
     * 删除code大于等于给定值的行
     */
    public void deleteByCode(Message person)
    {
        // The code column is text and the argument is bound as a string, so the comparison is
        // textual: with a bound value of 5, a row holding 10 stays because 1 sorts before 5.
        database.delete("person", "code >= ?", new String[]
                {String.valueOf(person.code)});
    }

    /**
     * 将数据库存储的数据封装成List<Message>返回
     */
    public List<Message> queryAll()
    {
        List<Message> persons = new LinkedList<Message>();
        Cursor cursor = queryCursor();
        // The cursor starts before the first row, so the loop reads every row and an empty table
        // yields an empty list.
        while (cursor.moveToNext())
        {
            Message person = new Message();
            // Columns are found by name, so their order in the table does not matter when reading.
            person._id = cursor.getInt(cursor.getColumnIndex("_id"));
            person.name = cursor.getString(cursor.getColumnIndex("name"));
            person.code = cursor.getString(cursor.getColumnIndex("code"));
            persons.add(person);
        }

        cursor.close();
        return persons;
    }

    /**
     * 返回数据库的查询光标
     * 光标使用方法:取到光标属性后,向下移动,直到MOVE失败,此时表示到了表的结尾
     */
    public Cursor queryCursor()
    {
        Cursor cursor = database.rawQuery("SELECT * FROM person", null);
        return cursor;
    }

    /**
     * 关闭数据库
     */
    public void close()
    {
        database.close();
    }
}
