/*
 * Tests the store list for a self-chosen service. The city id and the customer id are written to
 * preferences before the screen opens, and the list request's single reply decides what it shows.
 * Customer 1 gets two stores, and the first opens MainComment with store id 3. Customer 3 gets a
 * toast saying there is no car.
 */
package com.caltenor.dabai.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YourselfSelectActTest {

	@Before
	public void city() throws Exception {
		Server.get();
		RuntimeEnvironment.getApplication().getSharedPreferences("citycarinfo", Context.MODE_PRIVATE).edit()
				.putString("cityid", "440300").commit();
	}

	/**
	 * Writes only the customer id the screen reads; there is no login request.
	 */
	private void login(String customer) {
		RuntimeEnvironment.getApplication().getSharedPreferences("customer_info", Context.MODE_PRIVATE).edit()
				.putString("customer_id", customer).commit();
	}

	@Test
	public void listsStoresForTheCustomerAndOpensOne() throws Exception {
		login("1");
		YourselfSelectAct select = Robolectric.setupActivity(YourselfSelectAct.class);
		Server.awaitReplies(1);
		ListView list = (ListView) select.findViewById(R.id.store_list);
		assertEquals(2, list.getCount());
		assertEquals("车之家宝安店", ((TextView) Server.row(list, 0).findViewById(R.id.store_name)).getText().toString());
		// Tapping the first store's image starts MainComment with that store's id.
		Server.row(list, 0).findViewById(R.id.storeimage).performClick();
		Intent store = shadowOf(select).getNextStartedActivity();
		assertEquals(MainComment.class.getName(), store.getComponent().getClassName());
		assertEquals("3", store.getStringExtra("id"));
	}

	@Test
	public void aCustomerWithoutACarIsTold() throws Exception {
		// The seeded data gives customer 3 no car, so the list request ends in a toast.
		login("3");
		Robolectric.setupActivity(YourselfSelectAct.class);
		Server.awaitReplies(1);
		assertEquals("该用户还没有添加车辆", ShadowToast.getTextOfLatestToast());
	}
}
