// Stand-in for AndBase's task runner (obfuscated com.ab.k.a_2): the item's background part on a worker thread, then its result on the UI thread.
package com.ab.k;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class a_2 {
    public void execute(final b_2 item) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<?> result = item.listener.a();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        item.listener.a(result);
                    }
                });
            }
        }).start();
    }
}
