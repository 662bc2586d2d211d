// Stand-in for SmartRefreshLayout's RefreshHeader interface (obfuscated a.e): a header view that shows the refresh state text.
package com.scwang.smartrefresh.layout.a;

public interface e {
}
