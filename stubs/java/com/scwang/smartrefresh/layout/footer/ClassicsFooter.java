// Stand-in for SmartRefreshLayout's ClassicsFooter: a text line that shows the load state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.a.d;

public class ClassicsFooter extends TextView implements d {
    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }
}
