package com.renlevik.messageboard;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrabex.chatroulette.structs.MyLocation;
import com.melrabex.common.PlugIn;
import com.rentarex.bbs.IRequest;
import com.rentarex.bbs.PublishReq;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import bbsstub.BbsServer;

/**
 * Runs the stub server on the port the build reserved (Config points there) and signs in as the
 * host app would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BoardTest {
	static BbsServer server;

	@Before
	public void startServerAndSignIn() throws Exception {
		if (server == null)
			server = BbsServer.start(Integer.getInteger("bbs.port"), Paths.get("stubs/server/accounts.tsv"));
		signIn("1001", "Alice", 1);
		PlugIn.getInstance().setMyLocation(new MyLocation("TW", "Taipei", 25.04, 121.56));
		// as MainActivity takes it at start
		UserInfo.myLocation = PlugIn.getInstance().getMyLocation();
	}

	/** The host's sign-in: the user and the session with its time offset. */
	static void signIn(String hino, String name, int gender) {
		UserInfo.hino = hino;
		UserInfo.name = name;
		UserInfo.gender = gender;
		IRequest.setSessionIdAndTimeStamp("session-" + hino, 0);
	}

	/** Runs the main looper until the condition holds (background requests answer meanwhile). */
	static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Publishes a post as the signed-in user and gives its id. */
	static String publish(int board, String title, String content) {
		if (new PublishReq(board, title, content, null, 0).getJSONResult() != 0)
			fail("publish failed");
		return PublishReq.getLastPublishMsgId();
	}
}
