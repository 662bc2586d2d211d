// Stand-in for AndBase's task runner (obfuscated com.ab.k.a_2): AbTask under its obfuscated name; it runs a b_2 item like any AbTaskItem.
package com.ab.k;

import com.ab.task.AbTask;

public class a_2 extends AbTask {
}
