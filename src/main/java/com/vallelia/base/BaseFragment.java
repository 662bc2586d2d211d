/*
 * Fragment base that keeps the host context from onAttach, so subclasses and showToast can use it
 * without asking for it again.
 */
package com.vallelia.base;

import android.app.Fragment;
import android.content.Context;
import android.widget.Toast;

/**
 * Fragment 基类：保存宿主上下文，提供提示
 */
public class BaseFragment extends Fragment {

    /**
     * Set in onAttach; null before the fragment is attached.
     */
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Call only while the fragment is attached, because context is set in onAttach.
     */
    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
