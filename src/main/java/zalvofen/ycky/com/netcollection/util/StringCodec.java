/*
 * Base64 helpers over commons-codec, plus a one-way digest made by MD5 and then Base64; decode
 * reverses encode only, not encryptAndEncode.
 */
package zalvofen.ycky.com.netcollection.util;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

import java.io.Serializable;

/** 编码工具
 */
public class StringCodec implements Serializable {

	private static final long serialVersionUID = -3063318512161179435L;

	/**
	 * 先做摘要，再编码
	 */
	public static String encryptAndEncode(String data) {
		String str = "";
		str = DigestUtils.md5Hex(data);
		// The 32 hex characters become 32 bytes, which Base64 turns into 44 characters; the string
		// and byte conversions in this class use the platform default charset.
		return Base64.encodeBase64String(str.getBytes());
	}

	/**
	 * 编码
	 */
	public static String encode(String data) {
		String str = "";
		str = Base64.encodeBase64String(data.getBytes());
		return str;
	}
	/**
	 * 解码
	 */
	public static String decode(String data) {
		byte[] b = Base64.decodeBase64(data);
		return new String(b);
	}

}
