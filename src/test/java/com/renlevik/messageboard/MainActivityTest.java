package com.renlevik.messageboard;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends BoardTest {
	@Test
	public void slidingMenuListsFixedRowsAndBoards() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView menu = (ListView) activity.findViewById(R.id.listmenu);
		ListAdapter rows = menu.getAdapter();
		assertEquals(4 + 7, rows.getCount());
		String[] expected = { "Home", "Favourites", "My posts", "Boards", "Chat", "Lover", "Hobby", "Play",
				"Meet", "Adult", "Gay" };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], text(rows.getView(i, null, menu)));
		}
	}

	private static String text(android.view.View row) {
		if (row instanceof TextView)
			return ((TextView) row).getText().toString();
		return ((TextView) row.findViewById(R.id.board_title)).getText().toString();
	}
}
