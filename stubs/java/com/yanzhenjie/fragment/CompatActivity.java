// Stand-in for com.yanzhenjie:fragment 1.0.1 (not served): the activity album 2.0.2's picker (AlbumActivity) extends; it keeps a stack of NoFragments in one container.
package com.yanzhenjie.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class CompatActivity extends AppCompatActivity {

    private final List<NoFragment> stack = new ArrayList<>();

    /** The id of the container the fragments are shown in. */
    protected abstract int fragmentLayoutId();

    @SuppressWarnings("unchecked")
    public <T extends NoFragment> T fragment(Class<T> type, android.os.Bundle arguments) {
        return (T) Fragment.instantiate(this, type.getName(), arguments);
    }

    public void startFragment(NoFragment fragment) {
        startFragmentForResult(fragment, NoFragment.NO_REQUEST);
    }

    void startFragmentForResult(NoFragment fragment, int requestCode) {
        fragment.requestCode = requestCode;
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!stack.isEmpty()) {
            transaction.hide(stack.get(stack.size() - 1));
        }
        stack.add(fragment);
        transaction.add(fragmentLayoutId(), fragment).commit();
    }

    /** Closes the top fragment when another lies under it; false when the top one is the last. */
    public boolean onBackStackFragment() {
        if (stack.size() < 2) {
            return false;
        }
        finishFragment(stack.get(stack.size() - 1));
        return true;
    }

    /** Removes the fragment and hands its result to the one under it; the last one closes the activity. */
    void finishFragment(NoFragment fragment) {
        int index = stack.indexOf(fragment);
        if (index <= 0) {
            finish();
            return;
        }
        stack.remove(index);
        NoFragment under = stack.get(index - 1);
        getSupportFragmentManager().beginTransaction().remove(fragment).show(under).commit();
        if (fragment.requestCode != NoFragment.NO_REQUEST) {
            under.onFragmentResult(fragment.requestCode, fragment.resultCode, fragment.result);
        }
    }
}
