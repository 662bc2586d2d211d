/*
 * Delegates to commons-codec DigestUtils.md5Hex, so equal input text always gives the same
 * 32-character hex string.
 */
package com.vallelia.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 摘要
 */
public class Md5Digest {

    /**
     * 32 位小写十六进制 MD5，按 UTF-8 取字节
     */
    public static String md5Hex(String text) {
        return DigestUtils.md5Hex(text);
    }
}
