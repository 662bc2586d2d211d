// Stand-in for SmartRefreshLayout's RefreshFooter interface (obfuscated a.d): a footer view that shows the load state text.
package com.scwang.smartrefresh.layout.a;

public interface d {
}
