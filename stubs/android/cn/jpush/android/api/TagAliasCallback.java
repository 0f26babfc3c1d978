/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.TagAliasCallback), which no registry serves.
 * Answers a setAliasAndTags call: 0 is success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
