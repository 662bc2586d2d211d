/*
 * Base fragment that holds a FunctionRouter handed in by its host and, on attach to a
 * TestBaseActivity, reports its own id to that activity.
 */
package zalvofen.ycky.com.netcollection.SC;

import android.content.Context;

import zalvofen.ycky.com.netcollection.base.TitleBar;

/**
 * Function router manager for Fragment .
 */
public abstract class RouterFragment extends TitleBar {
    protected FunctionRouter router;
    protected TestBaseActivity activity;

    public void setRouter(FunctionRouter router) {
        this.router = router;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Other host types leave activity null and get no attach report.
        if (context instanceof TestBaseActivity) {
            activity = (TestBaseActivity) context;
            activity.attachFragment(this.getId());
        }
    }

}
