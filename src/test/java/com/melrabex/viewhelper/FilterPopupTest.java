package com.melrabex.viewhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.renlevik.messageboard.BoardTest;
import com.renlevik.messageboard.MessageListActivity;
import com.renlevik.messageboard.R;
import com.renlevik.messageboard.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The filter popup of a board's list. */
public class FilterPopupTest extends BoardTest {
	@Test
	public void pickedRowsSetTheCityAndGenderFilters() {
		MessageListActivity board = Robolectric.buildActivity(MessageListActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		pick(board, 1);
		assertTrue(board.isSameCity());
		pick(board, 3);
		assertEquals(0, UserInfo.getInterestGender(board));
	}

	private static void pick(MessageListActivity board, int row) {
		new PopupMenuNew()._handle(board, board.findViewById(R.id.message_list));
		ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		rows.performItemClick(null, row, row);
	}
}
