/*
 * Wraps one Android SharedPreferences file and adds a flat "directory" scheme: a non-empty dirName
 * becomes the file-name prefix "_D_<dir>_N_", so a directory's files all sit in shared_prefs and
 * are found by that prefix. Each object opens its file and keeps a single Editor. The protected
 * get helpers read through mPreferences, while the put helpers only stage writes in the Editor,
 * which reach the file when commit() or clear() runs. ValuesEntity objects are stored as JSON of
 * their ContentValues.
 */
package zalvofen.ycky.com.netcollection.base;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import zalvofen.ycky.com.netcollection.g.AppLogger;

import com.vallelia.util.JsonSerializer;
import com.vallelia.util.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class SharedPrefs {

    protected Context mContext;
    protected SharedPreferences mPreferences;
    protected SharedPreferences.Editor mEditor;

    /**namespace, directory of states file*/
    protected String mDirName;
    protected String mName;

    /**
     * Uses application.getInstance(), so these constructors need application.onCreate to have run
     * first.
     */
    public SharedPrefs(String name) {
        this(application.getInstance(), name);
    }

    /**support the directory naming in shared_prefs*/
    public SharedPrefs(String dirName, String name) {
        this(application.getInstance(), dirName, name);
    }

    public SharedPrefs(Context context, String name) {
        this(context, null, name);
    }

    /**support the directory naming in shared_prefs*/
    public SharedPrefs(Context context, String dirName, String name) {
        this.mContext = context;
        this.mDirName = dirName;
        this.mName = name;
        // Example: dirName "user" with name "login" opens "_D_user_N_login"; a null or empty
        // dirName opens plain "login".
        this.mPreferences = mContext.getSharedPreferences(getNewName(dirName, name), Context.MODE_PRIVATE);
        this.mEditor = mPreferences.edit();
    }

    //==静态方法, clear shared_prefs
    /**
     * Clear a directory in shared_prefs
     * @param context
     * @param dirName name of directory
     */
    public static void clearStateDir (Context context, final String dirName) {
        // An empty dirName would make listStateDirFiles return every file in shared_prefs, so it
        // is rejected.
        if (dirName == null || dirName.length() == 0) {
            throw new RuntimeException("禁止清空整个shared_prefs目录");
        }

        File[] delFiles = listStateDirFiles(context, dirName);

        if (delFiles != null && delFiles.length > 0) {
            for (File delFile : delFiles) {

                // Each preference object is cleared and committed before its file is deleted, so
                // an instance already held in this process for that name also reads as empty; a
                // failed delete is only logged.
                context.getSharedPreferences(delFile.getName().replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();

                if (!delFile.delete()) {
                    AppLogger.error("clearDir", delFile);
                }
            }
        }
    }

    private static final String getNewDirName(String dirName) {
        // The trailing "_N_" ends the prefix, so dir "us" ("_D_us_N_") never matches the files of
        // dir "user" ("_D_user_N_").
        return (dirName == null || dirName.length() == 0) ? "" : "_D_" + dirName + "_N_";
    }

    private static final String getNewName(String dirName, String name) {
        if (dirName == null || dirName.length() == 0) {//根目录
            return name;
        } else {//子目录
            return getNewDirName(dirName) + name;
        }
    }

    public static final String[] listStateDirFileNames (Context context, final String dirName) {
        File[] files = listStateDirFiles(context, dirName);
        if (files != null && files.length != 0) {
            final String prefix = getNewDirName(dirName);
            List<String> names = new ArrayList<>(files.length);

            for (File file : files) {
                // Example: "_D_user_N_login.xml" becomes "login"; with no dirName the prefix is
                // empty and only ".xml" is stripped.
                names.add(file.getName().replace(prefix, "").replace(".xml", ""));
            }

            return names.toArray(new String[files.length]);
        }
        // Returns null, not an empty array, when nothing is found or the folder can't be listed.
        return null;
    }


    /**
     * List files in a directory of shared_prefs
     * @param context
     * @param dirName name of directory
     * @return
     */
    private static final File[] listStateDirFiles (Context context, final String dirName) {
        File dataDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        if (dirName == null || dirName.length() == 0) {
            return dataDir.listFiles();
        }
        return dataDir.listFiles(new FileFilter() {
            String prefix = getNewDirName(dirName);

            @Override
            public boolean accept(File file) {
                return file != null && file.getName().startsWith(prefix);
            }
        });
    }

    /**
     * Remove all properties in state file
     * @return Whether save successfully
     */
    public final boolean clear() {
        // Empties the file and writes at once through the shared Editor, so puts staged on it are
        // committed in the same step.
        return mEditor.clear().commit();
    }

    /**
     * Save properties into state file
     */
    public final boolean commit() {
        return mEditor.commit();
    }

    protected final boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    /**
     * Returns null when the key is absent, the JSON is empty, it parses to no values, or any step
     * throws (bad JSON, or clazz lacks an accessible no-arg constructor).
     */
    protected final <T extends ValuesEntity> T getEntityFromJson(String key, Class<T> clazz) {
        T value = null;
        try {
            String json = getString(key, null);

            if (!StringUtils.isEmpty(json)) {
                ContentValues values = JsonSerializer.getInstance().fromJson(json, ContentValues.class);
                if (values != null && values.size() != 0) {
                    value = clazz.newInstance();
                    value.setValues(values);
                }
            }
        } catch (Exception e) {
            AppLogger.error("getEntityFromJson", e);
            value = null;
        }

        return value;
    }

    protected final String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    protected final SharedPreferences.Editor putAsJson(String key, ValuesEntity value) {
        // A null entity removes the key; putAsJson(key, null) resolves to this more specific
        // overload, so it deletes rather than storing "null".
        return value == null ? mEditor.remove(key) : mEditor.putString(key, JsonSerializer.getInstance().toJson(value.getValues()));
    }

    protected final SharedPreferences.Editor putAsJson(String key, Object obj) {
        return mEditor.putString(key, JsonSerializer.getInstance().toJson(obj));
    }

    protected final SharedPreferences.Editor putBoolean(String key, boolean value) {
        return mEditor.putBoolean(key, value);
    }

    protected final SharedPreferences.Editor putInt(String key, int value) {
        return mEditor.putInt(key, value);
    }

    protected final SharedPreferences.Editor putLong(String key, Long value) {
        // The boxed Long is unboxed for putLong, so a null value throws NullPointerException.
        return mEditor.putLong(key, value);
    }

    protected final SharedPreferences.Editor putString(String key, String value) {
        return mEditor.putString(key, value);
    }

    protected final SharedPreferences.Editor remove(String key) {
        return mEditor.remove(key);
    }

    /**
     * Get properties size
     * @return
     */
    public final int size() {
        // Counts the keys stored in the file; puts staged but not yet committed aren't included.
        return mPreferences.getAll() == null ? 0 : mPreferences.getAll().size();
    }

}
