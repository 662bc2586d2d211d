// Stand-in for AndBase's AbTask: the item's getList() on a worker thread, then update() with its result on the UI thread.
package com.ab.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AbTask {
    public void execute(final AbTaskItem item) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<?> results = item.listener.getList();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        item.listener.update(results);
                    }
                });
            }
        }).start();
    }
}
