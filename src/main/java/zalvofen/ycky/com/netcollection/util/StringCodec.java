package zalvofen.ycky.com.netcollection.util;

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
		str = org.a.a.a.b.a_2.c(data);
		return org.a.a.a.a.d.f(str.getBytes());
	}

	/**
	 * 编码
	 */
	public static String encode(String data) {
		String str = "";
		str = org.a.a.a.a.d.f(data.getBytes());
		return str;
	}
	/**
	 * 解码
	 */
	public static String decode(String data) {
		// Both directions use the platform default charset. decode(encode(s)) returns s only when
		// that charset can represent s.
		byte[] b = org.a.a.a.a.d.b(data);
		return new String(b);
	}

}
