/*
 * HTTP response listener that holds a context and an upload flag. It takes no action on success,
 * failure, server error or local error; the only branch it has, on a fixed url value, has an empty
 * body.
 */
package zalvofen.ycky.com.netcollection.f;

import android.content.Context;

import com.vallelia.IdoHttpUtil.OnHttpResListener;

public class UploadHttpListener implements OnHttpResListener {
	private Context context;
	private boolean uploadFlag;

	public UploadHttpListener(Context context, boolean uploadFlag){
		this.context = context;
		this.uploadFlag = uploadFlag;
	}
	@Override
	public void doSuccess(String style, String todoJson, String seqNo, String reason) {
	}
	
	@Override
	public void serveError(String message, String url) {
		if ("上传坐标".equals(url)) {

		}

	}

	@Override
	public void doFailure(String todoJson, String seqNo, String url, String reason) {
	}

	@Override
	public void localError(String errTitle, String errMsg) {

	}

}
