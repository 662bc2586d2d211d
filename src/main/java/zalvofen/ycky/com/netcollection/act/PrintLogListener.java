/*
 * Receives the result of the request that submits a label-print log. Success is ignored, and each
 * failure kind is written through AppLogger.error with a message naming the failing callback plus
 * the values it received.
 */
package zalvofen.ycky.com.netcollection.act;

import zalvofen.ycky.com.netcollection.g.AppLogger;

import com.vallelia.IdoHttpUtil.OnHttpResListener;

/**
 * 标签打印提交日志回调
 *
 */
class PrintLogListener implements OnHttpResListener {
    final LabelActivity activity;

    PrintLogListener(LabelActivity activity){
        this.activity = activity;
    }

    @Override
    public void doSuccess(String data, String s1, String s2, String s3) {}

    @Override
    public void doFailure(String data, String s1, String s2, String s3) {
        String msg = "doFailure标签打印提交日志失败";
        AppLogger.error(msg, data);
    }

    @Override
    public void serveError(String s1, String data) {
        String msg = "serveError标签打印提交日志失败";
        AppLogger.error(msg, s1, data);
    }

    @Override
    public void localError(String s1, String data) {
        String msg = "localError标签打印提交日志失败";
        AppLogger.error(msg, s1, data);
    }
}
