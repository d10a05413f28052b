/*
 * Starts the write-car-info flow as order type "2" by writing that extra onto the launch intent
 * before the parent's onCreate runs.
 */
package com.caltenor.dabai.act;

import android.os.Bundle;

/**
 * 快捷上门服务：即上门（order_type 2）的填写信息流程；订单详情页完成后关闭它
 */
public class FastServiceAct extends WriteCarInfoAct {
	public static FastServiceAct fastServiceAct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fastServiceAct = this;
		getIntent().putExtra("order_type", "2");
		super.onCreate(savedInstanceState);
	}
}
