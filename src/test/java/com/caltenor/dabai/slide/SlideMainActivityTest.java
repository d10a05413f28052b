package com.caltenor.dabai.slide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;
import com.caltenor.dabai.carsystem.MainCarSysActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlideMainActivityTest {

	@Test
	public void listsMakesByPinyinLetterAndOpensTheTappedOne() throws Exception {
		Server.get();
		SlideMainActivity slide = Robolectric.setupActivity(SlideMainActivity.class);
		Server.awaitReplies(1);
		ListView list = (ListView) slide.findViewById(R.id.country_lvcountry);
		String[] names = { "奥迪", "宝马", "大众", "丰田", "MINI", "9号汽车" };
		String[] letters = { "A", "B", "D", "F", "M", "#" };
		for (int i = 0; i < names.length; i++) {
			ExampleModel make = (ExampleModel) list.getAdapter().getItem(i);
			assertEquals(names[i], make.getName());
			assertEquals(letters[i], make.getSortLetters());
		}
		View row = Server.row(list, 1);
		assertEquals("B", ((TextView) row.findViewById(R.id.ui_adapter_sortlist_topletter)).getText().toString());

		SideBar bar = (SideBar) slide.findViewById(R.id.sidrbar);
		float y = bar.getHeight() * 12.5f / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		TextView letter = (TextView) slide.findViewById(R.id.dialog);
		assertEquals("M", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());

		list.performItemClick(row, 2, 2);
		Intent series = shadowOf(slide).getNextStartedActivity();
		assertEquals(MainCarSysActivity.class.getName(), series.getComponent().getClassName());
		assertEquals("3", series.getStringExtra("id"));
		assertEquals("大众", series.getStringExtra("name"));
	}
}
