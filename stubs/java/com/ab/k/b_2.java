// Stand-in for AndBase's task item (obfuscated com.ab.k.b_2): carries the listener a task runs.
package com.ab.k;

public class b_2 {
    c_2 listener;

    public void a(c_2 listener) {
        this.listener = listener;
    }
}
