// Stand-in for an AndBase type (obfuscated com.ab.i.c_2) that YDAddressActivity holds and releases with m(); only the type is used.
package com.ab.i;

public interface c_2 {
    void m();
}
