// Stand-in for an AndBase type (obfuscated com.ab.i.a.u) that YDAddressActivity declares a field of; only the type is used.
package com.ab.i.a;

public interface u {
}
