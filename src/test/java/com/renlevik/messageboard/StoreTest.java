/*
 * Checks what the app keeps for the signed-in user: favourites toggled from a post's menu, the
 * unread-comment badge on the main screen's recent list, and the user's own posts in the query
 * list. A query list is built anew for each check, so it reads the store as it is at that moment.
 */
package com.renlevik.messageboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentarex.bbs.CommentReq;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Favourites, unread badges and the user's own lists. */
public class StoreTest extends BoardTest {
	/**
	 * Rows without a short_msg_title view are skipped. The titles are joined with newlines, so
	 * callers test for a title with contains.
	 */
	static String rowTitles(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.short_msg_title) != null)
				sb.append(((TextView) row.findViewById(R.id.short_msg_title)).getText()).append('\n');
		}
		return sb.toString();
	}

	static QueryListActivity openQueryList(int ru) {
		return Robolectric.buildActivity(QueryListActivity.class, new Intent().putExtra("ru", ru)).setup().get();
	}

	@Test
	public void favouriteFromPostMenuShowsInFavouritesUntilRemoved() {
		String id = publish(0, "keep this one", "worth keeping");
		ActivityController<MessageDetailActivity> controller = Robolectric.buildActivity(
				MessageDetailActivity.class, new Intent().putExtra("mid", id)).setup();
		MessageDetailActivity detail = controller.get();
		until(() -> detail.mainMsg != null);
		// The favourite_off item adds the post and the favourite_on item removes it; a fresh
		// favourites list is checked after each click.
		shadowOf(detail).clickMenuItem(R.id.menu_favourite_off);
		assertTrue(rowTitles((ListView) openQueryList(QueryListActivity.FAVOURITES).findViewById(R.id.query_list)).contains("keep this one"));

		shadowOf(detail).clickMenuItem(R.id.menu_favourite_on);
		assertTrue(!rowTitles((ListView) openQueryList(QueryListActivity.FAVOURITES).findViewById(R.id.query_list)).contains("keep this one"));
	}

	@Test
	public void unreadCommentShowsAsBadgeUntilThePostIsOpened() {
		String id = publish(1, "anyone there?", "say hi");
		signIn("1002", "Bob", 0);
		// Bob comments on Alice's post and names her as the recipient, which gives her one unread
		// comment.
		assertEquals(0, new CommentReq(true, "1002", "Bob", id, "anyone there?", "1001", "Alice", "hi").getJSONResult());
		signIn("1001", "Alice", 1);

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		RecyclerView list = controller.get().findViewById(R.id.recent_list);
		// Rows exist only after layout, so the test waits for both adapter items and laid-out
		// children.
		until(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
		View row = list.getChildAt(0);
		assertEquals("anyone there?", ((TextView) row.findViewById(R.id.short_msg_title)).getText().toString());
		TextView badge = row.findViewById(R.id.short_msg_unread);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());

		// a tap between a data change and the next layout has no row, and opens nothing
		list.getAdapter().notifyDataSetChanged();
		row.performClick();
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		row = list.getChildAt(0);
		row.performClick();
		Intent opened = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(id, opened.getStringExtra("mid"));
		// Opening the post marks it read. Pausing and resuming the main screen makes it reload, so
		// the badge turns GONE.
		Robolectric.buildActivity(MessageDetailActivity.class, opened).setup();
		controller.pause().resume();
		until(() -> list.getChildCount() > 0
				&& list.getChildAt(0).findViewById(R.id.short_msg_unread).getVisibility() == View.GONE);
	}

	@Test
	public void myPostsListShowsAPublishedPost() {
		publish(2, "my own words", "written by me");
		QueryListActivity activity = openQueryList(QueryListActivity.MY_POSTS);
		ListView list = activity.findViewById(R.id.query_list);
		until(() -> rowTitles(list).contains("my own words"));
	}
}
