/*
 * Pins down helper rules with fixed inputs: relative times, ages from birth dates, board numbers
 * from ids, avatar-link checks, session state shared by requests, and what a refused or
 * session-less send does.
 */
package com.renlevik.messageboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.rentarex.bbs.IRequest;
import com.rentarex.bbs.MessageByIdReq;
import com.rentarex.structs.CommentBuddy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import common.utils.Util;

/** The rules the jobs rest on: times, ages, boards from ids, links, sign-in, failures. */
public class RulesTest extends BoardTest {
	private static final long MINUTE = 60000, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

	@Test
	public void timesAgesAndBoards() {
		// A fixed now keeps the output independent of the clock. Under a minute reads "just now",
		// and just under a day reads "23 h". At exactly seven days the output switches to a
		// 10-character form.
		long now = 1_800_000_000_000L;
		assertEquals("just now", Util.parseTime(now - 59_000, now));
		assertEquals("1 min", Util.parseTime(now - MINUTE, now));
		assertEquals("23 h", Util.parseTime(now - DAY + 1, now));
		assertEquals("6 d", Util.parseTime(now - 7 * DAY + 1, now));
		assertEquals(10, Util.parseTime(now - 7 * DAY, now).length());

		Calendar birth = Calendar.getInstance();
		// The thirtieth birthday falls two days from now, so the age is still 29. A birth time of
		// 0 gives -1.
		birth.add(Calendar.YEAR, -30);
		birth.add(Calendar.DAY_OF_YEAR, 2);
		assertEquals(29, Util.getAge(birth.getTimeInMillis()));
		assertEquals(-1, Util.getAge(0));

		// The string and long overloads are both checked: "1036" maps to board 6 and 1030 to board
		// 0.
		assertEquals(6, Util.getGroupType("1036"));
		assertEquals(0, Util.getGroupType(1030L));
	}

	@Test
	public void avatarLinksNeedADirAndAName() {
		assertTrue(CommonUtils.isAvailableAvtLink("av_1001.png"));
		assertFalse(CommonUtils.isAvailableAvtLink("_1001.png"));
		assertFalse(CommonUtils.isAvailableAvtLink("av_"));
		assertFalse(CommonUtils.isAvailableAvtLink(""));
		assertFalse(CommonUtils.isAvailableFile(""));
	}

	@Test
	public void oneSignInSetsTheNumberAndTheTimeOffsetEverywhere() {
		signIn("1002", "Bob", 0);
		// The offset is set after signIn. The CommentBuddy time adds it, so 100 plus 5000 gives
		// 5100.
		IRequest.setSessionIdAndTimeStamp("session-1002", 5000);
		new MessageByIdReq("1");
		assertEquals("1002", IRequest.sHiNo);
		assertEquals(5000, UserInfo.tsOffset);
		assertEquals(5100, new CommentBuddy("1", "1002", "Bob", "", "x", 100, "", "").getTime());
	}

	@Test
	public void requestsWithoutSessionAreNotSent() {
		// With no session, the request reports RESULT_ERROR_NOT_CONNECTED instead of sending.
		IRequest.setSessionId(null);
		assertEquals(IRequest.JSType.RESULT_ERROR_NOT_CONNECTED, new MessageByIdReq("1").getJSONResult());
	}

	@Test
	public void refusedPostShowsTheCodeAndTheEditorStays() {
		// Only the content is filled and the title is left empty. The refusal's code 1001 must
		// appear in the toast, and the editor must stay open.
		MessageEditorActivity editor = Robolectric.setupActivity(MessageEditorActivity.class);
		((EditText) editor.findViewById(R.id.edit_content)).setText("no title");
		editor.findViewById(R.id.btn_send).performClick();
		until(() -> "Not sent (1001)".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(editor.isFinishing());
	}
}
