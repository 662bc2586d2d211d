/*
 * Activity base that RouterFragment calls with each attaching fragment's id.
 */
package zalvofen.ycky.com.netcollection.SC;

import zalvofen.ycky.com.netcollection.base.BaseActivity;

public abstract class TestBaseActivity extends BaseActivity {

    public abstract void attachFragment(int fragmentKey) ;

}
