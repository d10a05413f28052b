/*
 * Checks password login for one account. The helper fills both fields and presses login, and each
 * test then decides whether to wait for a reply. A right password stores customer_id 2 in
 * customer_info, starts MainTabActivity and finishes the screen. A wrong one shows a toast and
 * keeps the screen, where a tap at the field's right edge reveals the password. Empty fields are
 * refused without a request, and the header's right button opens NoticeLoging.
 */
package com.caltenor.dabai.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.widget.EditText;

import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;
import com.caltenor.dabai.view.HeaderLayout;
import com.caltenor.dabai.view.ShowEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest {

	private LoginAct login(String tel, String password) throws Exception {
		// Every test goes through this helper, so each one starts from Server.get().
		Server.get();
		LoginAct login = Robolectric.setupActivity(LoginAct.class);
		((EditText) login.findViewById(R.id.login_account)).setText(tel);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	@Test
	public void theRightPasswordLogsIn() throws Exception {
		LoginAct login = login("13800000002", "123456");
		Server.awaitReplies(1);
		assertEquals("2", RuntimeEnvironment.getApplication().getSharedPreferences("customer_info", Context.MODE_PRIVATE)
				.getString("customer_id", ""));
		assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		LoginAct login = login("13800000002", "654321");
		Server.awaitReplies(1);
		assertEquals("账号密码错误.....", ShadowToast.getTextOfLatestToast());
		assertTrue(!login.isFinishing());

		ShowEditText password = (ShowEditText) login.findViewById(R.id.login_pwd);
		password.requestFocus();
		// x = width − right padding − 1 is the last pixel column before the right padding, the
		// point the test treats as the eye.
		float eye = password.getWidth() - password.getPaddingRight() - 1;
		// A lone ACTION_UP with no preceding DOWN is expected to toggle the field to plain text.
		password.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, eye, 1, 0));
		assertTrue("one tap on the eye shows the password", password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
	}

	@Test
	public void emptyFieldsPostNothingAndTheLinkOpensCodeLogin() throws Exception {
		LoginAct login = login("13800000002", "");
		assertEquals("账号密码不能为空", ShadowToast.getTextOfLatestToast());
		// An empty volley-url log is how the test sees that no request was sent.
		assertTrue(ShadowLog.getLogsForTag("volley-url").isEmpty());
		((HeaderLayout) login.findViewById(R.id.login_header)).headerRight.performClick();
		assertEquals(NoticeLoging.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
