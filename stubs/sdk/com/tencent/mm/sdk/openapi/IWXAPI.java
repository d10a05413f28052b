// Stand-in for Tencent's WeChat SDK: the app-facing API, only the member the app calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);
}
