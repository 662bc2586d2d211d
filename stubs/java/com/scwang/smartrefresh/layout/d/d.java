// Stand-in for SmartRefreshLayout's refresh listener (obfuscated d.d): a(layout) on pull-down refresh.
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.h;

public interface d {
    void a(h refreshlayout);
}
