// Stand-in for JPush's TagAliasCallback: the result of setAlias (code 0 = success, the alias, the tags).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
