/*
 * Single-method callback that receives one string result.
 */
package zalvofen.ycky.com.netcollection.f;

public interface ResultCallback {
	void onResult(String result);
}
