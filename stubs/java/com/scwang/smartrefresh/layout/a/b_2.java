// Stand-in for SmartRefreshLayout's default header creator (obfuscated a.b_2).
package com.scwang.smartrefresh.layout.a;

import android.content.Context;

public interface b_2 {
    e a(Context context, h layout);
}
