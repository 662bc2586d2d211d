// Stand-in for AndBase's AbTaskListListener: getList() runs in the background, update(List) on the UI thread.
package com.ab.task;

import java.util.List;

public interface AbTaskListListener {
    List<?> getList();

    void update(List<?> results);
}
