// Stand-in for SmartRefreshLayout's RefreshLayout interface (obfuscated a.h): the layout handed to listeners and creators.
package com.scwang.smartrefresh.layout.a;

public interface h {
}
