/*
 * Reconfigures the tab host for orders. It fills the parent's fragment, title, icon and layout
 * fields, then calls super.onCreate, which builds one text-only tab per title. After that it wires
 * the header. The running instance is kept in a static field.
 */
package com.caltenor.dabai.act;

import android.os.Bundle;
import android.view.View;

import com.caltenor.dabai.R;
import com.caltenor.dabai.fragment.FragmFive;
import com.caltenor.dabai.fragment.FragmFour;
import com.caltenor.dabai.fragment.FragmOne;
import com.caltenor.dabai.fragment.FragmThree;
import com.caltenor.dabai.fragment.FragmTwo;
import com.caltenor.dabai.view.HeaderLayout;

/**
 * 订单管理：每类订单一个标签页；ShowLay 显示支付面板
 */
public class MainActivityManage extends MainTabActivity {
	public static MainActivityManage activityManage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityManage = this;
		fragments = new Class<?>[] { FragmOne.class, FragmTwo.class, FragmThree.class, FragmFour.class, FragmFive.class };
		titles = new String[] { "全部", "待付款", "待服务", "待完成", "待评价" };
		// With null icons, the parent hides each tab's image instead of setting one.
		icons = null;
		layout = R.layout.total_order_activity;
		// Must come after the field assignments above, because the parent reads them while
		// building the tabs.
		super.onCreate(savedInstanceState);
		HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.total_order_header);
		headerLayout.setHeaderTitle("我的订单");
		headerLayout.mIvLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void ShowLay() {
		findViewById(R.id.my_play_lay).setVisibility(View.VISIBLE);
	}
}
