/*
 * Checks that the main screen copies the host's location at start, that its sliding menu shows
 * eleven rows in a fixed order, and that a menu row opens either a query list or a board.
 */
package com.renlevik.messageboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrabex.common.PlugIn;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends BoardTest {
	@Test
	public void startsWithTheHostLocationAndMenuRowsOpenListsAndBoards() {
		// The location is cleared first, so assertSame can only pass if starting the activity
		// copies it from PlugIn.
		UserInfo.myLocation = null;
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertSame(PlugIn.getInstance().getMyLocation(), UserInfo.myLocation);
		ListView menu = activity.findViewById(R.id.listmenu);
		ListAdapter rows = menu.getAdapter();
		String[] expected = { "Home", "Favourites", "My posts", "Boards", "Chat", "Lover", "Hobby", "Play",
				"Meet", "Adult", "Gay" };
		assertEquals(expected.length, rows.getCount());
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], text(rows.getView(i, null, menu)));

		// Row 1, Favourites, opens the query list with ru 4. Row 5, Lover, opens board type 1.
		// Together with Meet (row 8) being board 4 in the editor test, board rows count from Chat
		// at row 4.
		menu.performItemClick(null, 1, 0);
		Intent favourites = shadowOf(activity).getNextStartedActivity();
		assertEquals(QueryListActivity.class.getName(), favourites.getComponent().getClassName());
		assertEquals(4, favourites.getIntExtra("ru", 0));
		menu.performItemClick(null, 5, 0);
		Intent board = shadowOf(activity).getNextStartedActivity();
		assertEquals(MessageListActivity.class.getName(), board.getComponent().getClassName());
		assertEquals(1, board.getIntExtra("type", -1));
	}

	/**
	 * Some menu rows are plain TextViews; the others are layouts whose title sits in board_title.
	 */
	private static String text(View row) {
		if (row instanceof TextView)
			return ((TextView) row).getText().toString();
		return ((TextView) row.findViewById(R.id.board_title)).getText().toString();
	}
}
