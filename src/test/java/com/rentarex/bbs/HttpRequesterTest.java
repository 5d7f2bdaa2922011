/*
 * Checks that HttpRequester.getBytes reads a reply sent without a stated length all the way to its
 * end, using a JDK HttpServer on a free local port.
 */
package com.rentarex.bbs;

import static org.junit.Assert.assertArrayEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {
	@Test
	public void bytesOfAChunkedReplyAreReadToTheEnd() throws Exception {
		byte[] body = "a reply of no stated length".getBytes("UTF-8");
		// Port 0 lets the system pick a free port, which getAddress reports back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0); // chunked
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			assertArrayEquals(body, new HttpRequester().getBytes("http://localhost:" + server.getAddress().getPort() + "/"));
		} finally {
			// Stopping in finally frees the port even when the assertion fails.
			server.stop(0);
		}
	}
}
