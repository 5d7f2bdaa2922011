/*
 * Uploads image bytes by HTTP POST to a Config.JAVA_URL "ubph" path built from UserInfo.hino and
 * the session id, and keeps the JSON reply for getResult and getImageLink. The byte array is
 * written as the whole request body. getResult performs the upload, so it must run before
 * getImageLink, which returns the empty string until then.
 */
package com.rentarex.bbs;

import android.graphics.Bitmap;
import android.util.Log;

import com.renlevik.messageboard.Config;
import com.renlevik.messageboard.UserInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageReq {
	private static final String TAG = "UploadImgReq";
	private JSONObject response;
	String attachmentName = "bitmap";
	String attachmentFileName = "bitmap.bmp";
	String crlf = "\r\n";
	String twoHyphens = "--";
	String boundary = "*****";
	/**
	 * Built when the object is created, so it captures the hino and session id of that moment, and
	 * a later login does not change it.
	 */
	private String POST_JAVA_URL = Config.JAVA_URL
			+ "ubph/" + UserInfo.hino + "/" + IRequest.sSessionId;
	Bitmap bp;
	byte[] data;
	/**
	 * The array is stored, not copied, so changes to it before getResult alter what is sent.
	 */
	public UploadImageReq(byte[] data) {
		this.data = data;
	}
	/**
	 * Returns RESULT_ERROR_ACTION_FAILED on any I/O failure, and -1 when the reply is not JSON or
	 * lacks "r". Otherwise returns the server's "r".
	 */
	public int getResult(){
		try {
			upload();
		} catch (IOException e) {
			Log.e(TAG, "ERROR", e);
			return IRequest.JSType.RESULT_ERROR_ACTION_FAILED;
		}
		// the server answer may not have been valid JSON
		if (response == null)
			return -1;
		try {
			return response.getInt("r");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}
	/**
	 * Returns "plk" from the reply, or the empty string when there is no reply or the key is
	 * missing.
	 */
	public String getImageLink(){
		if (response == null)
			return "";
		try {
			return response.getString("plk");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
		
	}

	/**
	 * Opens a new connection on each call; the 30-second limit applies to connecting, not to
	 * reading the reply.
	 */
	private void upload() throws IOException {
		HttpURLConnection urlConnection = (HttpURLConnection) new URL(POST_JAVA_URL).openConnection();
		urlConnection.setDoOutput(true);
		urlConnection.setRequestMethod("POST");
		urlConnection.setUseCaches(false);
        urlConnection.setRequestProperty("User-Agent", "v8");
        urlConnection.setRequestProperty("Content-Type","raw");
		urlConnection.setConnectTimeout(30000);
		// A failed write, read or error status still releases the connection.
		try {
			// Closing the output stream before getInputStream ends the body, so the server can
			// answer.
			DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
			dos.write(data);
			dos.flush();
			dos.close();
			// For an error status getInputStream throws IOException, which getResult turns into
			// RESULT_ERROR_ACTION_FAILED.
			InputStream instr = new BufferedInputStream(urlConnection.getInputStream());
		
	        final BufferedReader r = new BufferedReader(new InputStreamReader(instr));
	        final StringBuilder total = new StringBuilder();
	        // Lines are joined with '\n', so line endings are normalised before parsing.
	        for (String line; (line = r.readLine()) != null; ) {
	            total.append(line).append('\n');
	        }
	        r.close();
	        try {
				// A parse failure leaves response as it was, null on a first call, which getResult
				// reports as -1.
				response = new JSONObject(total.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        Log.i("upload","resp:"+ response);
	        // close the inputstream
	        instr.close();
		} finally {
			urlConnection.disconnect();
		}

	}
}
