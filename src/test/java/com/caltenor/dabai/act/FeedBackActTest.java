/*
 * Exercises the feedback screen with customer 1 logged in. A filled form is posted, lands in the
 * server's suggestions table and closes the screen with a thank-you toast. An empty form is
 * refused with a toast, and nothing is sent. open() writes the customer id before the activity is
 * set up.
 */
package com.caltenor.dabai.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.TextView;


import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;
import com.caltenor.dabai.server.ApiServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActTest {
	private ApiServer server;
	private FeedBackAct feedback;

	@Before
	public void open() throws Exception {
		server = Server.get();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("customer_info", Context.MODE_PRIVATE).edit().putString("customer_id", "1").commit();
		feedback = Robolectric.setupActivity(FeedBackAct.class);
	}

	@Test
	public void sendsTheSuggestionAndCloses() throws Exception {
		// The table is fetched before posting, and the new suggestion is read from its last entry
		// once the reply has arrived.
		final JSONArray stored = server.table("suggestions");
		((EditText) feedback.findViewById(R.id.feedback_detail)).setText("预约时间太少");
		((EditText) feedback.findViewById(R.id.feedback_call)).setText("13800000001");
		TextView button = (TextView) feedback.findViewById(R.id.feed_back_order);
		// The send button must carry the theme colour as a plain ColorDrawable; any other
		// background type makes the cast fail.
		assertEquals(feedback.getResources().getColor(R.color.theme_color), ((ColorDrawable) button.getBackground()).getColor());
		button.performClick();
		Server.awaitReplies(1);
		// A reply count of exactly 1 after one post shows that the screen sent no request while
		// opening.
		assertEquals("opening posts nothing", 1, Server.replies());
		assertTrue(feedback.isFinishing());
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals("预约时间太少", stored.getJSONObject(stored.length() - 1).getString("content"));
		assertEquals("13800000001", stored.getJSONObject(stored.length() - 1).getString("contact_info"));
	}

	@Test
	public void refusesEmptyContent() throws Exception {
		// Counting rows first proves that nothing was added, without relying on the table's
		// starting size.
		int before = server.table("suggestions").length();
		((TextView) feedback.findViewById(R.id.feed_back_order)).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(server.table("suggestions").length() == before);
		assertFalse(feedback.isFinishing());
	}
}
