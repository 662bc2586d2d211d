/*
 * Permission helpers that act only on API 19 and above. One asks the user for a fixed set of
 * runtime permissions. The other two read app-op modes from AppOpsManager through reflection. On
 * older releases nothing is requested and both checks return their default codes.
 */
package zalvofen.ycky.com.netcollection.util;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PermissionUtils {

    /**
     * 先判断有没有权限，没有就请求权限
     */

    public static void requestPermissions(Activity activity){
        if (Build.VERSION.SDK_INT >= 19) {
            // If any one permission in this check is not granted, the whole list below is
            // requested, including ones already held; the system shows dialogs only for those
            // still missing.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives in the activity's onRequestPermissionsResult with request
                // code 0.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.CALL_PHONE,
                                Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.READ_CONTACTS,
                                Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        },
                        0);
            }

        }
    }
    /**
     * 通过反射查询某个操作的授权状态，无法查询时返回-1
     */
    public static int checkAppOp(Context context,int op, String permission) {
        // -1 stays the result below API 19, and also below API 23 when the reflective call fails,
        // because the fallback needs API 23.
        int mode = -1;
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
            Class clazz = appOpsManager.getClass();
            try {
                    // checkOp(int, int, String) is looked up by name on the runtime class; any
                    // failure of the lookup or the invocation lands in the catch below.
                    Method checkOpMethod = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                    // Binder.getCallingUid() returns this process's own uid when the call is not
                    // inside a binder transaction.
                    mode = (Integer)checkOpMethod.invoke(appOpsManager, op, Binder.getCallingUid(), context.getPackageName());} catch (Exception e) {
                    e.printStackTrace();
                    if (Build.VERSION.SDK_INT>=23){
                        // The fallback checks the permission by name against the app's own uid;
                        // noteOp also records the access, unlike a plain check.
                        mode = AppOpsManagerCompat.noteOp(context,permission, context.getApplicationInfo().uid, context.getPackageName());
                    }
            }
        }
        return mode;
    }

    /**
     * 按AppOpsManager中的常量名查询授权状态，出错时返回1
     */
    public static int checkAppOpByName(Context context,String op) {
        // 1 is the value of AppOpsManager.MODE_IGNORED, so any failure, and any release below API
        // 19, reads as not allowed rather than allowed (MODE_ALLOWED is 0).
        int mode =1;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                String packageName = context.getApplicationContext().getPackageName();
                int uid = context.getApplicationInfo().uid;
                Class<?> clazz = Class.forName(AppOpsManager.class.getName());
                Method checkOpMethod = clazz.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                // op must be the exact name of a static int field of AppOpsManager; an unknown
                // name throws NoSuchFieldException and the default 1 is returned.
                Field opValue = clazz.getDeclaredField(op);
                // Because the field is static, the argument passed to get is ignored.
                int value = (Integer) opValue.get(Integer.class);
                // checkOpNoThrow returns the mode instead of throwing for a denied op.
                mode = (Integer) checkOpMethod.invoke(appOpsManager, value, uid, packageName);

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
            return mode;
    }
}
