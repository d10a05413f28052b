package com.caltenor.dabai.fragment;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.caltenor.dabai.R;
import com.caltenor.dabai.act.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class NoticeFragmentsTest {

	@Test
	public void bothNoticeFragmentsInflate() {
		MainTabActivity host = Robolectric.setupActivity(MainTabActivity.class);
		NoticeFrigement1 first = new NoticeFrigement1();
		NoticeFragment2 second = new NoticeFragment2();
		host.getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, first)
				.add(R.id.realtabcontent, second).commit();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(first.getView() != null && second.getView() != null);
	}
}
