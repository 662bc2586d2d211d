// Stand-in for SmartRefreshLayout's ClassicsHeader: a text line that shows the refresh state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.a.e;

/**
 * Text only, without the real header's arrow and progress icon.
 */
public class ClassicsHeader extends TextView implements e {
    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }
}
