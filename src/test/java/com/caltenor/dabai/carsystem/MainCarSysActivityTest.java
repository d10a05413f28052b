/*
 * Checks that the series screen for make 3 lists each maker followed by its series, with maker
 * rows disabled as headers. It also checks that tapping a series opens CarSystemAct with that
 * series' id and name.
 */
package com.caltenor.dabai.carsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;
import com.caltenor.dabai.carlist.CarSystemAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainCarSysActivityTest {

	@Test
	public void listsBrandsWithTheirSeriesAndOpensASeries() throws Exception {
		Server.get();
		Intent make = new Intent(RuntimeEnvironment.getApplication(), MainCarSysActivity.class)
				.putExtra("id", "3").putExtra("name", "大众");
		MainCarSysActivity activity = Robolectric.buildActivity(MainCarSysActivity.class, make).setup().get();
		Server.awaitReplies(1);
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		String[] rows = { "一汽-大众", "速腾", "迈腾", "上汽大众", "帕萨特" };
		assertEquals(rows.length, list.getCount());
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], list.getAdapter().getItem(i));
		}
		// Row 3 is the second maker's header, so it cannot be clicked.
		assertFalse(list.getAdapter().isEnabled(3));

		// Position 4 is the second maker's first series, 帕萨特, whose id is 103.
		list.performItemClick(null, 4, 4);
		Intent series = shadowOf(activity).getNextStartedActivity();
		assertEquals(CarSystemAct.class.getName(), series.getComponent().getClassName());
		assertEquals("103", series.getStringExtra("id"));
		assertEquals("帕萨特", series.getStringExtra("name"));
	}
}
