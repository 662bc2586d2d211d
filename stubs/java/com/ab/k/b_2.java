// Stand-in for AndBase's task item (obfuscated com.ab.k.b_2): AbTaskItem under its obfuscated name; a() sets its listener.
package com.ab.k;

import com.ab.task.AbTaskItem;

public class b_2 extends AbTaskItem {

    public void a(c_2 listener) {
        setListener(listener);
    }
}
