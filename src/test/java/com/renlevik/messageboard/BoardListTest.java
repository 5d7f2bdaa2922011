package com.renlevik.messageboard;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarex.structs.MsgListBuddy;
import com.renlevik.adapter.MenuAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A board's list and the post screen, against the stub server. */
public class BoardListTest extends BoardTest {
	static MessageListActivity openBoard(int board) {
		return Robolectric.buildActivity(MessageListActivity.class, new Intent().putExtra("type", board)).setup().get();
	}

	static List<String> titles(MessageListActivity activity) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < activity.adapter.getCount(); i++)
			titles.add(((MsgListBuddy) activity.adapter.getItem(i)).mTitle);
		return titles;
	}

	static View footer(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	@Test
	public void firstPageLoadsAndFooterBringsTheNext() {
		for (int i = 0; i < 17; i++)
			publish(6, "paging " + i, "content " + i);
		// a short page first drops the footer; the full page of the next section brings it back
		MessageListActivity activity = openBoard(3);
		until(() -> activity.mMessageListView.getFooterViewsCount() == 0);
		((ListView) activity.findViewById(R.id.listmenu)).performItemClick(null, 6 + MenuAdapter.HEADER_COUNT, 0);
		until(() -> activity.adapter.getCount() == 15);
		assertEquals(1, activity.mMessageListView.getFooterViewsCount());
		assertEquals("paging 16", titles(activity).get(0));
		View footer = footer(activity.mMessageListView);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		until(() -> activity.adapter.getCount() > 15);
		assertEquals("paging 0", titles(activity).get(16));
	}

	@Test
	public void postIsFetchedByIdAndUnknownIdIsReported() {
		String id = publish(0, "fetched by id", "hello");
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
				new Intent().putExtra("mid", id)).setup().get();
		TextView title = detail.listHead.findViewById(R.id.usr_tags);
		until(() -> "fetched by id".equals(title.getText().toString()));

		Robolectric.buildActivity(MessageDetailActivity.class, new Intent().putExtra("mid", "9999990")).setup();
		until(() -> "This post no longer exists".equals(ShadowToast.getTextOfLatestToast()));
	}
}
