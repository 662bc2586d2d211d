// Stand-in for SmartRefreshLayout's load-more listener (obfuscated d.b_2): b(layout) on pull-up load.
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.h;

public interface b_2 {
    void b(h refreshlayout);
}
