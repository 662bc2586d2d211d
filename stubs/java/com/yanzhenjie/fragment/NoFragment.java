// Stand-in for com.yanzhenjie:fragment 1.0.1 (not served): the fragment album 2.0.2's picker pages extend; results between pages, toolbar menu and back.
package com.yanzhenjie.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class NoFragment extends Fragment {

    static final int NO_REQUEST = Integer.MIN_VALUE;

    int requestCode = NO_REQUEST;
    int resultCode = Activity.RESULT_CANCELED;
    Bundle result;
    private Toolbar toolbar;

    private CompatActivity compat() {
        return (CompatActivity) getActivity();
    }

    public <T extends NoFragment> T fragment(Class<T> type, Bundle arguments) {
        return compat().fragment(type, arguments);
    }

    public void startFragmentForResult(NoFragment fragment, int requestCode) {
        compat().startFragmentForResult(fragment, requestCode);
    }

    /** The result of a fragment this one started, when that one finishes. */
    public void onFragmentResult(int requestCode, int resultCode, Bundle result) {
    }

    public void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    public void setResult(int resultCode, Bundle result) {
        this.resultCode = resultCode;
        this.result = result;
    }

    public void finish() {
        compat().finishFragment(this);
    }

    /** The page's own toolbar: its menu is this fragment's options menu. */
    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        onCreateOptionsMenu(toolbar.getMenu(), getActivity().getMenuInflater());
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
    }

    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    public void displayHomeAsUpEnabled(int iconRes) {
        displayHomeAsUpEnabled(getResources().getDrawable(iconRes));
    }

    /** The toolbar's back arrow does what the back key does. */
    public void displayHomeAsUpEnabled(Drawable icon) {
        toolbar.setNavigationIcon(icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }
}
