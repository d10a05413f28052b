/*
 * Tests the store page with its comment tabs. Opening costs three replies, after which the header
 * shows the store details and tab 0 lists the comments, and switching to tab 3 loads more. A store
 * without comments shows the empty view, rebinding rows across ratings must leave exactly one star
 * band visible, and the collection icon adds and removes a row in the collections table. Customer
 * 1 is logged in for every test, and tab lists are found through the "android:switcher:" tags that
 * FragmentPagerAdapter gives its pages.
 */
package com.caltenor.dabai.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;
import com.caltenor.dabai.server.ApiServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainCommentTest {
	private ApiServer server;

	@Before
	public void login() throws Exception {
		server = Server.get();
		RuntimeEnvironment.getApplication().getSharedPreferences("customer_info", Context.MODE_PRIVATE).edit()
				.putString("customer_id", "1").commit();
	}

	/**
	 * The store id travels in the "id" extra, and each caller awaits the three replies of opening.
	 */
	private MainComment open(String store) {
		return Robolectric.buildActivity(MainComment.class, new Intent().putExtra("id", store)).setup().get();
	}

	/** The list of a comment tab, once it has been shown. */
	private static View tab(MainComment page, int index) {
		ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
		// The tag is "android:switcher:" + pager id + ":" + index. A page not yet created has no
		// fragment, so getView on the null result throws.
		return page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + index).getView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheStoreWithItsCommentTabs() throws Exception {
		final MainComment page = open("1");
		Server.awaitReplies(3);
		assertEquals("车之家南山店", text(page.getWindow().getDecorView(), R.id.store_name));
		assertEquals("深圳市南山区科技园路1号", text(page.getWindow().getDecorView(), R.id.store_address));
		assertEquals(View.VISIBLE, page.findViewById(R.id.start_5).getVisibility());
		// The first indicator's count must equal the number of comment rows the server holds for
		// store 1.
		assertEquals(String.valueOf(server.rows("comments", "company_id", "1").size()), text(((ViewGroup) page.findViewById(R.id.pagerindicator)).getChildAt(0), R.id.tab_title_sum));
		assertTrue(text(page.getWindow().getDecorView(), R.id.good_common).endsWith("%"));

		ListView all = (ListView) tab(page, 0).findViewById(R.id.list);
		// Row 1 is the visitor's comment, and layout_three is its visible band.
		View visitor = Server.row(all, 1);
		assertEquals("游客", text(visitor, R.id.common_name));
		assertEquals("还可以", text(visitor, R.id.common_detail));
		assertEquals(View.VISIBLE, visitor.findViewById(R.id.layout_three).getVisibility());

		((ViewGroup) page.findViewById(R.id.pagerindicator)).getChildAt(3).performClick();
		// Selecting tab 3 adds two replies. Tab 2 can then be read as well, because the ViewPager
		// keeps the page beside the current one.
		Server.awaitReplies(5);
		assertEquals(3, ((ViewPager) page.findViewById(R.id.pager)).getCurrentItem());
		View good = Server.row((ListView) tab(page, 3).findViewById(R.id.list), 0);
		assertEquals("服务很好，师傅专业", text(good, R.id.common_detail));
		assertEquals(View.VISIBLE, good.findViewById(R.id.layout_five).getVisibility());
		View middle = Server.row((ListView) tab(page, 2).findViewById(R.id.list), 0);
		assertEquals("还可以", text(middle, R.id.common_detail));

		page.findViewById(R.id.header_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void aStoreWithoutCommentsShowsTheEmptyView() throws Exception {
		MainComment page = open("3");
		Server.awaitReplies(3);
		assertEquals("a store not yet rated shows", "车之家宝安店", text(page.getWindow().getDecorView(), R.id.store_name));
		assertEquals(View.GONE, page.findViewById(R.id.start_1).getVisibility());
		assertEquals(View.VISIBLE, tab(page, 0).findViewById(R.id.flist_nodata).getVisibility());
	}

	@Test
	public void aRowReusedWhileScrollingShowsOnlyItsOwnStars() throws Exception {
		// Six comments for store 4, with stars 5, 4, 3.5, 3, 2 and 1, each using its star value as
		// its content.
		for (String stars : new String[] { "5", "4", "3.5", "3", "2", "1" }) {
			server.table("comments").put(new JSONObject().put("company_id", "4").put("customer_id", "")
					.put("customer_name", "").put("content", stars).put("stars", stars));
		}
		MainComment page = open("4");
		Server.awaitReplies(3);
		((ViewGroup) page.findViewById(R.id.pagerindicator)).getChildAt(3).performClick();
		Server.awaitReplies(5);
		for (int i = 0; i < 4; i++) {
			ListView list = (ListView) tab(page, i).findViewById(R.id.list);
			// Binds the tab's last comment into row 0's view. Exactly one of the five bands must
			// end up visible, whatever row 0 had shown.
			View row = list.getAdapter().getView(list.getCount() - 1, Server.row(list, 0), list);
			int shown = 0;
			for (int band : new int[] { R.id.layout_one, R.id.layout_two, R.id.layout_three, R.id.layout_four, R.id.layout_five }) {
				shown += row.findViewById(band).getVisibility() == View.VISIBLE ? 1 : 0;
			}
			assertEquals("tab " + i, 1, shown);
		}
	}

	@Test
	public void theStarCollectsAndUncollectsTheStore() throws Exception {
		MainComment page = open("2");
		Server.awaitReplies(3);
		// Store 2 starts uncollected. star() tells which drawable resource the icon was set from.
		assertEquals(R.drawable.list_ico_collect_default, star(page));
		page.findViewById(R.id.collection_img).performClick();
		// The collect post is reply 4. Reopening the page below costs three more, reaching 7, and
		// the uncollect post makes 8.
		Server.awaitReplies(4);
		assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.rows("collections", "company_id", "2").size());
		assertEquals(R.drawable.list_ico_collect_selected, star(page));

		page = open("2");
		Server.awaitReplies(7);
		assertEquals(R.drawable.list_ico_collect_selected, star(page));
		page.findViewById(R.id.collection_img).performClick();
		Server.awaitReplies(8);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		// Uncollecting removes the row, leaving no collection for store 2.
		assertEquals(0, server.rows("collections", "company_id", "2").size());
		assertEquals(R.drawable.list_ico_collect_default, star(page));
	}

	private static int star(MainComment page) {
		// Robolectric's drawable shadow records the resource id the drawable was created from,
		// which tells the two icons apart.
		return shadowOf(((ImageView) page.findViewById(R.id.collection_img)).getDrawable()).getCreatedFromResId();
	}
}
