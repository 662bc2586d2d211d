// Stand-in for AndBase's task list listener (obfuscated com.ab.k.c_2): a() runs in the background, a(List) on the UI thread.
package com.ab.k;

import java.util.List;

public interface c_2 {
    List<?> a();

    void a(List<?> result);
}
