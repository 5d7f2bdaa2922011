/*
 * Exercises the post screen reached from a board, and the board list around it, against the shared
 * stub server. Helpers post comments as another user through the request layer, then sign back in
 * as Alice. Posts are opened either by tapping the board's first row or by building the detail
 * activity straight from an id. When the first row is tapped, the test expects it to be the post
 * just published. Dialog choices are made by index on the latest alert dialog, so these tests
 * depend on the order of each dialog's items.
 */
package com.renlevik.messageboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarex.bbs.CommentReq;
import com.rentarex.bbs.PublishReq;
import com.rentarex.bbs.UploadImageReq;
import com.rentarex.structs.MsgListBuddy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import common.utils.RoundDrawable;

/** The post screen reached from a board: comments, replies, the board's order and filters, pictures. */
public class PostScreenTest extends BoardTest {
	/**
	 * The comment request uses the session that signIn sets, so the commenter signs in first.
	 * Alice is restored afterwards, so later steps run as the default user.
	 */
	static void comment(String hino, String name, String postId, String text) {
		signIn(hino, name, 0);
		assertEquals(0, new CommentReq(true, hino, name, postId, "", "", "", text).getJSONResult());
		signIn("1001", "Alice", 1);
	}

	/** Taps the first post of the board and opens the post screen that the tap started. */
	static MessageDetailActivity openFirst(MessageListActivity board) {
		// Rows arrive from a background request. The row view comes from the adapter because
		// performItemClick needs one.
		until(() -> board.adapter.getCount() > 0);
		ListView list = board.mMessageListView;
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowActivity.IntentForResult started = shadowOf(board).getNextStartedActivityForResult();
		// Posts opened from a board are expected to be started for a result with request code 101.
		assertEquals(101, started.requestCode);
		return Robolectric.buildActivity(MessageDetailActivity.class, started.intent).setup().get();
	}

	/**
	 * ListView row 0 is the post header, so the comment at listContent index i sits at position i
	 * + 1; for example, index 0 taps row 1. The dialog item is then chosen by index.
	 */
	static void clickComment(MessageDetailActivity detail, int index, int choice) {
		ListView lv = detail.lv;
		lv.performItemClick(lv.getAdapter().getView(index + 1, null, lv), index + 1, index);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
	}

	@Test
	public void postOpenedFromBoardShowsCommentsAndMoreBringsOlderOnes() {
		String id = publish(5, "many comments", "talk to me");
		// With 17 comments the first page holds 15, newest first, so "comment 16" is at the top.
		// The footer loads the other two, which puts "comment 0" last, at index 16.
		for (int i = 0; i < 17; i++)
			comment("1002", "Bob", id, "comment " + i);
		MessageDetailActivity detail = openFirst(BoardListTest.openBoard(5));
		assertEquals(id, detail.mMessageId);
		until(() -> detail.listContent.size() == 15);
		assertEquals("comment 16", detail.listContent.get(0).mContent);
		View more = BoardListTest.footer(detail.lv);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		until(() -> detail.listContent.size() == 17);
		assertEquals("comment 0", detail.listContent.get(16).mContent);
	}

	@Test
	public void commentAndReplyAreSentAndTheBoardRowShowsTheReplyCount() {
		// Bob publishes the post so that Alice's quick comment is addressed to him (toNo 1002).
		signIn("1002", "Bob", 0);
		String id = publish(5, "say something", "anything");
		comment("1003", "Chen", id, "first!");
		MessageListActivity board = BoardListTest.openBoard(5);
		MessageDetailActivity detail = openFirst(board);
		until(() -> detail.listContent.size() == 1);
		EditText input = detail.findViewById(R.id.input_quick_comment);
		input.setText("nice post");
		detail.findViewById(R.id.btn_quick_comment).performClick();
		until(() -> detail.listContent.size() == 2);
		assertEquals("nice post", detail.listContent.get(0).mContent);
		assertEquals("1002", detail.listContent.get(0).toNo);

		// Alice's new comment now sits at index 0, so index 1 is Chen's "first!". Item 0 of its
		// dialog sets up a reply, so the next comment goes to Chen (1003).
		clickComment(detail, 1, 0);
		assertEquals("Reply to Chen: first!", ((TextView) detail.findViewById(R.id.hint_recomment)).getText().toString());
		input.setText("agreed");
		detail.findViewById(R.id.btn_quick_comment).performClick();
		until(() -> detail.listContent.size() == 3);
		assertEquals("agreed", detail.listContent.get(0).mContent);
		assertEquals("1003", detail.listContent.get(0).toNo);

		// Handing the detail screen's result back makes the board row show 3 replies: Chen's
		// comment, Alice's comment and her reply.
		shadowOf(board).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertEquals(3, ((MsgListBuddy) board.adapter.getItem(0)).mReply);
		assertEquals(3, EditorTest.fetch(id).mReply);
	}

	@Test
	public void orderByReplyPutsTheLatestCommentedPostFirst() {
		// By default the newer post is on top; ordering by reply has to lift the older post that
		// just got a comment.
		String older = publish(4, "older but discussed", "a");
		publish(4, "newer and quiet", "b");
		comment("1002", "Bob", older, "still here");
		MessageListActivity board = BoardListTest.openBoard(4);
		until(() -> BoardListTest.titles(board).indexOf("newer and quiet") == 0);
		shadowOf(board).clickMenuItem(R.id.order_by_reply);
		until(() -> BoardListTest.titles(board).indexOf("older but discussed") == 0);
	}

	@Test
	public void cityAndGenderFiltersDropOtherPosters() {
		// Three users publish in board 1. The city filter must drop "from the south" and keep
		// "from the capital". The guy filter must then keep Bob's post and drop Alice's. Widening
		// to the same country brings the southern post back.
		signIn("1003", "Chen", 0);
		publish(1, "from the south", "Kaohsiung");
		signIn("1002", "Bob", 0);
		publish(1, "a man of the capital", "Taipei");
		signIn("1001", "Alice", 1);
		publish(1, "from the capital", "Taipei");
		MessageListActivity board = BoardListTest.openBoard(1);
		until(() -> BoardListTest.titles(board).contains("from the south"));
		shadowOf(board).clickMenuItem(R.id.same_city);
		until(() -> BoardListTest.titles(board).contains("from the capital")
				&& !BoardListTest.titles(board).contains("from the south"));
		shadowOf(board).clickMenuItem(R.id.guy);
		until(() -> BoardListTest.titles(board).contains("a man of the capital")
				&& !BoardListTest.titles(board).contains("from the capital"));
		shadowOf(board).clickMenuItem(R.id.same_country);
		until(() -> BoardListTest.titles(board).contains("from the south"));
	}

	@Test
	public void commentDialogCopiesAndReportsTheComment() {
		String id = publish(0, "copy source", "x");
		comment("1002", "Bob", id, "copy me");
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
				new Intent().putExtra("mid", id)).setup().get();
		until(() -> detail.listContent.size() == 1);
		// Item 2 of the comment dialog copies the text to the clipboard; item 1 opens the reason
		// list, where item 1 is chosen.
		clickComment(detail, 0, 2);
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copy me", clip.getPrimaryClip().getItemAt(0).getText().toString());

		clickComment(detail, 0, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The report goes out in the background, so the test waits for a record naming this post
		// before checking the comment id, the comment text and the reason.
		until(() -> server.reports().stream().anyMatch(r -> r.get("poid").equals(id)));
		java.util.Map<String, String> report = server.reports().stream().filter(r -> r.get("poid").equals(id))
				.findFirst().get();
		assertEquals(detail.listContent.get(0).mCommentId, report.get("coid"));
		assertEquals("copy me", report.get("ctt"));
		assertEquals("Abuse or harassment", report.get("rsn"));
	}

	@Test
	public void postPopupFavouritesAndOpensTheProfile() {
		signIn("1002", "Bob", 0);
		String id = publish(5, "pick me", "from the popup");
		signIn("1001", "Alice", 1);
		MessageListActivity board = BoardListTest.openBoard(5);
		until(() -> board.adapter.getCount() > 0);
		ListView list = board.mMessageListView;
		View row = list.getAdapter().getView(0, null, list);
		// The long-click listener is called directly, with the row taken from the adapter. Item 1
		// of the popup saves the post as a favourite in the content provider read by Crossing.
		// Item 2 starts the profile view for the poster's number.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(Crossing.isMessageFavourite(board.getContentResolver(), id));

		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent profile = shadowOf(board).getNextStartedActivity();
		assertEquals(Crossing.ACTION_VIEW_PROFILE, profile.getAction());
		assertEquals("1002", profile.getStringExtra("hino"));
	}

	@Test
	public void instantAppLeadsToInstallingInstead() {
		String id = publish(0, "installed only", "x");
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
				new Intent().putExtra("mid", id)).setup().get();
		until(() -> detail.mainMsg != null);
		// The flag is static and shared by later tests, so finally always turns it off again.
		// While it is on, tapping the header starts a market link instead of showing the dialog
		// that the report test uses.
		Config.isInstsntapp = true;
		try {
			detail.listHead.performClick();
			assertEquals("market://details?id=com.renlevik.messageboard",
					shadowOf(detail).getNextStartedActivity().getDataString());
		} finally {
			Config.isInstsntapp = false;
		}
	}

	@Test
	public void postPictureOpensFullSize() throws Exception {
		// The PNG bytes are made on the JVM with ImageIO and uploaded directly, so the post
		// carries a picture without going through the editor.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
		UploadImageReq upload = new UploadImageReq(png.toByteArray());
		assertEquals(0, upload.getResult());
		String photo = upload.getImageLink();
		assertEquals(0, new PublishReq(0, "a picture", "see", photo, 0).getJSONResult());
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
				new Intent().putExtra("mid", PublishReq.getLastPublishMsgId())).setup().get();
		ImageView thumb = detail.listHead.findViewById(R.id.message_img);
		ImageView avatar = detail.listHead.findViewById(R.id.usr_avatar);
		until(() -> thumb.getDrawable() instanceof RoundDrawable && avatar.getDrawable() instanceof RoundDrawable);
		// The header shows the picture at width 160, while the full view shows its original 300.
		// Both the picture and Alice's avatar must be cached on disk.
		assertEquals(160, thumb.getDrawable().getIntrinsicWidth());
		assertTrue(new File(Config.CACHE_DIR, photo).exists());
		assertTrue(new File(Config.AVATAR_DIR, "1001.png").exists());

		thumb.performClick();
		Intent view = shadowOf(detail).getNextStartedActivity();
		assertEquals(photo, view.getStringExtra("pn"));
		PicViewActivity pic = Robolectric.buildActivity(PicViewActivity.class, view).setup().get();
		ImageView full = pic.findViewById(R.id.img_view);
		until(() -> full.getDrawable() instanceof RoundDrawable);
		assertEquals(300, full.getDrawable().getIntrinsicWidth());
		// Once the full picture has loaded, the progress view must be hidden.
		assertFalse(pic.findViewById(R.id.pic_progress).isShown());
	}
}
