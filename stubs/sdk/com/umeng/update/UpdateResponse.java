// Stand-in for Umeng's update SDK: the update check's result (there is never one here).
package com.umeng.update;

public class UpdateResponse {
}
