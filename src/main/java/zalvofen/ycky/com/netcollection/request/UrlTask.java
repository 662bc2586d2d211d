/*
 * Declares a single abstract hook, execute, and keeps no state.
 */
package zalvofen.ycky.com.netcollection.request;

/**
 * A task that works on one URL; the subclass says what execute does with it.
 */
public abstract class UrlTask {

    public abstract void execute(String url);
}
