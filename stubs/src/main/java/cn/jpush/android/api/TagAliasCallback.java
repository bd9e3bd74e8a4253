package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for JPush's TagAliasCallback (push service SDK): answers JPushInterface.setAlias.
 */
public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
