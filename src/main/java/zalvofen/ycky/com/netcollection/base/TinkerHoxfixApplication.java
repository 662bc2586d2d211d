/*
 * Real Application entry that gives Tinker fixed flags and delegates the work to the application
 * class in this package.
 */
package zalvofen.ycky.com.netcollection.base;

import com.tencent.tinker.loader.app.TinkerApplication;

public class TinkerHoxfixApplication extends TinkerApplication {

    public TinkerHoxfixApplication() {
        super(7, "zalvofen.ycky.com.netcollection.base.application", "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
