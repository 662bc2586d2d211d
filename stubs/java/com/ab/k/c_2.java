// Stand-in for AndBase's task list listener (obfuscated com.ab.k.c_2): a() runs in the background, a(List) on the UI thread; AbTask calls them under their plain names.
package com.ab.k;

import com.ab.task.AbTaskListListener;

import java.util.List;

public interface c_2 extends AbTaskListListener {
    List<?> a();

    void a(List<?> result);

    @Override
    default List<?> getList() {
        return a();
    }

    @Override
    default void update(List<?> results) {
        a(results);
    }
}
