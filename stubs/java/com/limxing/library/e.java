// Stand-in for limxing's date-picker listener (obfuscated e): a(date) receives the picked date as "yyyy-MM-dd".
package com.limxing.library;

public interface e {
    void a(String date);
}
