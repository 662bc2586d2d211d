/*
 * A compile-time false constant that code can test to gate debug-only behavior.
 */
package zalvofen.ycky.com.netcollection.base;

public abstract class DebugFlags {

    public static final boolean DEBUG = false;

}
