package com.renlevik.messageboard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melrabex.chatroulette.structs.MyLocation;
import com.melrabex.common.PlugIn;
import com.rentarex.bbs.IRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import bbsstub.BbsServer;

/**
 * The program's start (README): the stub server, the host app's part (sign-in and location), then
 * the main screen and its sliding menu, and the board a menu row opens, printed as they show.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() throws Exception {
		BbsServer server = BbsServer.start(Integer.getInteger("bbs.port"), Paths.get("stubs/server/accounts.tsv"));
		System.out.println("stub server on " + Config.URL);

		// The host app's part: who signed in, with which session, and where the device is.
		UserInfo.hino = "1001";
		UserInfo.name = "Alice";
		UserInfo.gender = 1;
		IRequest.setSessionIdAndTimeStamp("session-1001", 0);
		PlugIn.getInstance().setSessionId("session-1001");
		PlugIn.getInstance().setMyLocation(new MyLocation("TW", "Taipei", 25.04, 121.56));

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		System.out.println("== " + main.getTitle());
		ListView menu = main.findViewById(R.id.listmenu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			System.out.println("  menu: " + texts(menu.getAdapter().getView(i, null, menu)));

		menu.performItemClick(null, 7, 0);
		Intent board = shadowOf(main).getNextStartedActivity();
		MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, board).setup().get();
		BoardTest.until(() -> list.adapter.getCount() > 0);
		System.out.println("== " + list.getTitle());
		for (int i = 0; i < list.adapter.getCount(); i++)
			System.out.println("  " + texts(list.adapter.getView(i, null, list.mMessageListView)));
		server.stop();
	}

	/** The texts a row shows, in order. */
	private static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = texts(((ViewGroup) view).getChildAt(i));
				if (text.length() > 0)
					sb.append(sb.length() > 0 ? " | " : "").append(text);
			}
		return sb.toString();
	}
}
