// Stand-in for Umeng's update SDK: the update dialog's button listener (the stand-in shows no dialog).
package com.umeng.update;

public interface UmengDialogButtonListener {
	void onClick(int status);
}
