/*
 * Drives the post editor from each screen that opens it: a board's menu, the main screen's popup
 * and a post's own menu. It also covers reporting a post from its header. The helpers take the
 * intent the parent started from its shadow and build the editor from that intent. After filling
 * and sending the form, they hand the editor's result back with receiveResult, so the parent
 * reacts as it would after a real return. Posts are then read back with a by-id request, so each
 * check sees what the server stored and not only what the screen shows.
 */
package com.renlevik.messageboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.rentarex.bbs.HttpRequester;
import com.rentarex.bbs.MessageByIdReq;
import com.rentarex.structs.MsgListBuddy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Writing, editing and reporting posts. */
public class EditorTest extends BoardTest {
	/** Opens the editor the parent started, types title and content and sends. */
	static MessageEditorActivity openEditor(Activity parent) {
		// Each path that opens the editor here is expected to start it for a result with request
		// code 1.
		ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		// setup() runs the editor through create, start and resume, so its views exist before the
		// fields are filled.
		return Robolectric.buildActivity(MessageEditorActivity.class, started.intent).setup().get();
	}

	/**
	 * Sending goes through a background request, so this waits until the editor finishes. The
	 * result is handed to the parent only after RESULT_OK is confirmed, because the parent's
	 * refresh depends on that result.
	 */
	static void send(Activity parent, MessageEditorActivity editor, String title, String content) {
		((EditText) editor.findViewById(R.id.edit_title)).setText(title);
		((EditText) editor.findViewById(R.id.edit_content)).setText(content);
		editor.findViewById(R.id.btn_send).performClick();
		until(editor::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		shadowOf(parent).receiveResult(editor.getIntent(), Activity.RESULT_OK, shadowOf(editor).getResultIntent());
	}

	/**
	 * The attach button is answered with a file URI for the picture, the way a picker would answer
	 * the intent the editor started.
	 */
	static void attach(MessageEditorActivity editor, File picture) {
		editor.findViewById(R.id.btn_attach_photo).performClick();
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/**
	 * Result 0 means the server found the post; the returned struct holds the stored fields.
	 */
	static MsgListBuddy fetch(String id) {
		MessageByIdReq req = new MessageByIdReq(id);
		assertEquals(0, req.getJSONResult());
		return req.getMsgListBuddy();
	}

	@Test
	public void postWrittenFromBoardMenuShowsInTheBoard() {
		MessageListActivity board = BoardListTest.openBoard(0);
		shadowOf(board).clickMenuItem(R.id.menu_new_post);
		send(board, openEditor(board), "fresh from the board", "hello board");
		until(() -> BoardListTest.titles(board).contains("fresh from the board"));
	}

	@Test
	public void postWrittenFromPopupLandsInTheChosenBoard() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.menu_new_post);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Choosing the Meet item picks the board, and the editor is expected to carry it as type
		// 4. After sending, the server should hold the post in section 4.
		popup.getMenu().performIdentifierAction(R.id.meet, 0);
		MessageEditorActivity editor = openEditor(main);
		assertEquals(4, editor.getIntent().getIntExtra("type", -1));
		send(main, editor, "let us meet", "coffee?");
		String id = shadowOf(editor).getResultIntent().getStringExtra("mid");
		assertEquals(4, fetch(id).mBoardSection);
	}

	@Test
	public void ownPostIsEditedAndTheHeaderShowsTheNewTitle() {
		String id = publish(2, "first title", "text");
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
				new Intent().putExtra("mid", id)).setup().get();
		// The post menu acts on the loaded post, so the test waits until the background load has
		// filled mainMsg.
		until(() -> detail.mainMsg != null);
		shadowOf(detail).clickMenuItem(R.id.menu_more);
		// For the user's own post, item 0 of the more dialog opens the editor already filled with
		// the current title.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		MessageEditorActivity editor = openEditor(detail);
		assertEquals("first title", ((EditText) editor.findViewById(R.id.edit_title)).getText().toString());
		send(detail, editor, "second title", "text");
		// The header's usr_tags view shows the title, so seeing the new text there proves the
		// parent handled the editor's result.
		assertEquals("second title", ((TextView) detail.listHead.findViewById(R.id.usr_tags)).getText().toString());
		assertEquals("second title", fetch(id).mTitle);
	}

	@Test
	public void attachedPhotoIsPublishedWithThePost() throws Exception {
		File png = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MessageListActivity board = BoardListTest.openBoard(1);
		shadowOf(board).clickMenuItem(R.id.menu_new_post);
		MessageEditorActivity editor = openEditor(board);
		ImageView preview = editor.findViewById(R.id.edit_photo);
		attach(editor, png);
		until(() -> preview.getDrawable() != null);
		// The private mPhoto field holds the name the upload got; it is read before removal so the
		// deleted picture can be looked up on the server afterwards.
		String removed = ReflectionHelpers.getField(editor, "mPhoto");
		editor.findViewById(R.id.btn_remove_photo).performClick();
		until(() -> preview.getDrawable() == null);
		// Removing the photo must delete it on the server, so asking for its large-picture URL
		// returns 404.
		assertEquals(404, new HttpRequester().getResponse(Config.Url_Pic_L + removed));

		attach(editor, png);
		until(() -> preview.getDrawable() != null);
		send(board, editor, "with a photo", "look");
		Intent result = shadowOf(editor).getResultIntent();
		// The result extra names the photo, and that name must match the image link stored with
		// the post.
		String photo = result.getStringExtra("chrl.dt3");
		assertTrue(photo.length() > 0);
		assertEquals(photo, fetch(result.getStringExtra("mid")).mImgLink);
	}

	@Test
	public void reportedPostReasonIsKeptByTheServer() {
		// Bob publishes the post so that Alice, signed in again, reports someone else's post.
		signIn("1002", "Bob", 0);
		String id = publish(0, "buy cheap watches", "spam");
		signIn("1001", "Alice", 1);
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
				new Intent().putExtra("mid", id)).setup().get();
		until(() -> detail.mainMsg != null);
		detail.listHead.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(reasons).clickOnItem(0);
		// The report is sent in the background, so this polls the server's records until one names
		// this post.
		until(() -> {
			for (Map<String, String> report : server.reports())
				if (report.get("poid").equals(id))
					return true;
			return false;
		});
		Map<String, String> report = server.reports().get(server.reports().size() - 1);
		// The record keeps the reason text, and the numbers of the post's author (1002) and of the
		// reporting user (1001).
		assertEquals("Spam or advertising", report.get("rsn"));
		assertEquals("1002", report.get("rh"));
		assertEquals("1001", report.get("h"));
	}
}
