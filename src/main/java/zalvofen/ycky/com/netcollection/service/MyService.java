/*
 * A started service with no work of its own. It only sets its restart policy and refuses binding.
 */
package zalvofen.ycky.com.netcollection.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 签收页面存在期间保持运行的服务：签收页面的图片压缩和上传在普通线程里进行，
 * 服务在运行时应用进程按服务进程的优先级保留，页面退到后台时上传不会随进程被回收而中断。
 * 签收页面 onCreate 启动、onDestroy 停止。
 */
public class MyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 进程被系统回收后不再重启：签收页面已不在，无需保持
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means this service cannot be bound, so only startService and stopService
        // apply to it.
        return null;
    }
}
