// Stand-in for Umeng's update SDK: the update check's result listener.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int status, UpdateResponse info);
}
