/*
 * Turns log arguments into a single string. formatArgs joins the arguments with a full-width bar
 * and flattens nested arrays. toLogString renders nulls, throwables, input streams and other
 * objects. unwrapCause follows the cause chain to its end, so a printed stack trace shows the
 * innermost error.
 */
package zalvofen.ycky.com.netcollection.g;

import android.util.Log;

import zalvofen.ycky.com.netcollection.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class LogFormatter {
	private static final String logTag = LogFormatter.class.getSimpleName();

	public final static String formatArgs(Object... args) {

		StringBuilder sb = new StringBuilder();

		boolean first = true;

		// 用｜分隔各参数，拼接为日志串
		for (Object v : args) {
			if (first)
				first = false;
			else
				sb.append("｜");

			// Nested arrays are flattened recursively. For example, formatArgs("a", new
			// Object[]{"b", null}) first appends a, then the inner result b｜[null], giving
			// a｜b｜[null].
			if (v instanceof Object[]) {
				sb.append(formatArgs((Object[]) v));
			} else
				sb.append(toLogString(v));
		}

		return sb.toString();
	}

	public final static String toLogString(Object v) {

		String result = null;

		if (v == null) {
			result = "[null]";
		} else if (v instanceof Throwable) {
			// Only the innermost cause's stack trace is printed; the wrapping exceptions are left
			// out.
			Throwable t = unwrapCause((Throwable) v);

			StringWriter writer = new StringWriter();
			PrintWriter out = new PrintWriter(writer);
			t.printStackTrace(out);

			result = writer.toString();
		} else if (v instanceof InputStream) {
			try {
				// Reading consumes the stream. If the read fails, the exception's stack trace is
				// logged in place of the content.
				result = StreamUtils.readToString((InputStream) v, "UTF-8");
			} catch (IOException e) {
				result = toLogString(e);
			}
		} else {
			result = v.toString();
		}

		return result;
	}

	/**
	 * 递归剖析出原始错误对象
	 */
	public final static Throwable unwrapCause(Throwable e) {
		Throwable cause = null;
		try {
			// A null input returns null. An exception with no cause is returned as is; otherwise
			// the method recurses into the cause.
			cause = e == null ? null : e.getCause();
			if (cause == null)
				return e;
			else
				cause = unwrapCause(cause);
		} catch (Exception ex) {
			// If getCause throws, that exception is returned in place of the cause.
			cause = ex;
			Log.e(logTag, "getCause(); 出现死循环 !!!");
		}
		return cause;
	}

}
