package zalvofen.ycky.com.netcollection.touch;

/**
 * Callback for success, failure with its exception, and finish.
 */
public interface ResultCallback {

    void onSuccess();
    void onError(Exception e);
    void onFinish();
}
