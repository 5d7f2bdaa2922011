/*
 * Collects request parameters as key=value text, sends them to a URL, and returns the reply as
 * JSON, a status code, raw bytes or a Bitmap. Callers call add first and then one fetch method.
 * For the JSON methods, send puts the pairs in a GET query or a POST body, and the getJSON
 * variants parse what it returns. The pairs are never cleared, so a second fetch resends them, and
 * IRequest holds one requester per request object.
 */
package com.rentarex.bbs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.renlevik.messageboard.Config;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRequester {
	private static final String TAG = "HttpRequester";
	/**
	 * Holds the pairs in add order as key=value joined by '&'. Values are appended as given with
	 * no encoding, so callers encode them where needed. The same text serves as the GET query or
	 * the POST body.
	 */
	private final StringBuilder sb = new StringBuilder();
	/**
	 * The parse methods store the raw reply text here when JSON parsing fails. It stays null until
	 * then, and a later success does not clear it.
	 */
	private String responseString = null;

	public HttpRequester() {
	}
	private static final TrustManager[] trustAllCerts = new TrustManager[] {

			new X509TrustManager() {
				public java.security.cert.X509Certificate[] getAcceptedIssuers() {
					return new java.security.cert.X509Certificate[] {};
				}

				public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				}
			}
	};
	/**
	 * The '&' goes in only once a pair exists, so add("gt","ep") then add("of",5L) gives
	 * gt=ep&of=5. A duplicate key is appended again, not replaced.
	 */
	public void add(String key, String value) {
		if (sb.length() > 0)
			sb.append("&");
		sb.append(key).append("=").append(value);
	}

	/**
	 * Doubles are printed by Double.toString, so 2 becomes 2.0.
	 */
	public void add(String key, double value) {
		if (sb.length() > 0)
			sb.append("&");
		sb.append(key).append("=").append(value);
	}

	public void add(String key, long value) {
		if (sb.length() > 0)
			sb.append("&");
		sb.append(key).append("=").append(value);
	}

	public void add(String key, int value) {
		if (sb.length() > 0)
			sb.append("&");
		sb.append(key).append("=").append(value);
	}

	public void add(String key, boolean value) {
		if (sb.length() > 0)
			sb.append("&");
		sb.append(key).append("=").append(value);
	}
	/**
	 * Fetches an image with a plain GET and ignores the pairs in sb. It returns null when the
	 * connection or read fails, or when BitmapFactory cannot decode the bytes.
	 */
	public Bitmap getBitmap(String urlString){

		Bitmap result=null;
		final  URL url;
		HttpURLConnection urlConnection = null;
		InputStream is = null;
		try {
			Log.i(TAG, "sendUrl: "+urlString);
			url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(120000);			
			// With Config.isInstsntapp set, the connection must be HTTPS; for an http URL the cast
			// throws and the outer catch leaves the result null.
			if(Config.isInstsntapp){
				HttpsURLConnection httpsConnection = (HttpsURLConnection) urlConnection;
				httpsConnection.setHostnameVerifier(httpsConnection.getHostnameVerifier());
				 is = httpsConnection.getInputStream();
				result=  BitmapFactory.decodeStream(is);	
				
			}else{
				
			  is = urlConnection.getInputStream();
			  result=  BitmapFactory.decodeStream(is);			  
			}
			
			Log.i(TAG, "send: "+url.toString());
			try {
				if (is != null) 
					is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			// Also after an error status or a failed read.
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return result;
	}
	/**
	 * Returns the reply text, "UnknownHost" when the host cannot be resolved, or "" on any other
	 * failure. GET puts the pairs in the URL and POST writes them as the body.
	 */
	private String send(String urlString, boolean get) {
		String response = "";
		HttpURLConnection urlConnection = null;
		if (get) {
			InputStream is = null;
			BufferedReader br = null;
			try {
				URL url;
				// The pairs follow '?' only when some exist, e.g. .../bbs?s=abc&gt=ep.
				if (sb.length() > 0) {
					url = new URL(new StringBuilder(urlString).append("?").append(sb).toString());
				} else {
					url = new URL(urlString);
				}
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(120000);
				if(Config.isInstsntapp){
					HttpsURLConnection httpsConnection = (HttpsURLConnection) urlConnection;
					httpsConnection.setHostnameVerifier(httpsConnection.getHostnameVerifier());
					is = httpsConnection.getInputStream();				
					br = new BufferedReader(new InputStreamReader(httpsConnection.getInputStream()));
			    }else{
				 is = urlConnection.getInputStream();
			     br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));			    
			  }				Log.i(TAG, "send: "+urlString);
				// only the first line of the response is read
				String line;
				try {
					// readLine gives null on an empty body, so this method can return null.
					line = br.readLine();
				} catch (Exception e1) {
					e1.printStackTrace();
					line = "";
				} finally {
					br.close();
					if (is != null)
						is.close();
				}
				return line;
			} catch (UnknownHostException e2) {
				return "UnknownHost";
			} catch (Exception e) {
				common.utils.Log.e(TAG, "ERROR in send", e);
				return "";
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		} else {
			try {
				URL url = new URL(urlString);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setUseCaches(false);
				// POST uses a 26-second connect timeout, against 120 seconds for GET.
				urlConnection.setConnectTimeout(26000);

				PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
				// With no pairs, an empty body is sent.
				if (sb.length() > 0) {
					out.write(sb.toString());
					out.flush();
				}
				out.close();
				BufferedReader in;
				in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				// This local sb shadows the field, whose pairs were already written above; the
				// reply lines are joined here with no line breaks.
				StringBuilder sb = new StringBuilder();
				String inputLine;
				while ((inputLine = in.readLine()) != null) {
					sb.append(inputLine);
				}
				response = sb.toString();
			} catch (UnknownHostException e2) {
				return "UnknownHost";
			} catch (Exception e) {
				common.utils.Log.e(TAG, "ERROR in send", e);
				return "";
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		}

		return response;
	}

	/**
	 * On a parse failure, the raw text is saved for getResponseString and null is returned. For
	 * example, a failed host lookup makes send return "UnknownHost", which is not JSON, so
	 * getResponseString then gives "UnknownHost".
	 */
	public JSONObject getJSON(String urlString, boolean get) {
		JSONObject result = null;
		String resp = null;
		try {
			common.utils.Log.i(TAG, "urlString:" + urlString + " start...");
			resp = send(urlString, get);
			common.utils.Log.i(TAG, "urlString:" + urlString + " result~~~~~~~~~~~~~~~~~~~~:" + resp);
			result = new JSONObject(resp);
		} catch (Exception e) {
			responseString = resp;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends a GET with the pairs as the query and returns only the HTTP status code, or -1 on any
	 * exception; the body is not read.
	 */
	public int getResponse(String urlString) {
		HttpURLConnection urlConnection = null;
		
		try {
			URL url;
			if (sb.length() > 0) {
				url = new URL(new StringBuilder(urlString).append("?").append(sb).toString());
			} else {
				url = new URL(urlString);
			}
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestProperty("User-Agent", "v8");
			return urlConnection.getResponseCode();
		} catch (Exception e2) {
			common.utils.Log.e(TAG, "ERROR in getResponse", e2);
			return -1;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	/**
	 * Package-private shortcut that always posts.
	 */
	JSONObject getJSON(String urlString) {
		return getJSON(urlString, false);
	}

	/**
	 * Follows the same flow as getJSON but expects a JSON array, and logs nothing on failure.
	 */
	public JSONArray getJSONArray(String urlString, boolean get) {
		JSONArray result = null;
		String resp = null;
		try {
			resp = send(urlString, get);
			result = new JSONArray(resp);
		} catch (Exception e) {
			responseString = resp;
			
		} 
		return result;
	}

	/**
	 * Returns the whole body as bytes, or null on any failure. That includes a body shorter than
	 * Content-Length, where readFully throws EOFException.
	 */
	byte[] getBytes(String urlString) {
		HttpURLConnection urlConnection = null;
		
		try {
			URL url;
			if (sb.length() > 0) {
				url = new URL(new StringBuilder(urlString).append("?").append(sb).toString());
			} else {
				url = new URL(urlString);
			}
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(100000);

			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("User-Agent", "v8");
			InputStream is = urlConnection.getInputStream();
			// The buffer is sized from Content-Length. An unknown length (-1, as in a chunked
			// reply) reads the body to its end instead.
			if (urlConnection.getContentLength() < 0) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = is.read(buffer)) != -1; )
					body.write(buffer, 0, n);
				return body.toByteArray();
			}
			byte[] bs = new byte[urlConnection.getContentLength()];
			DataInputStream dis = new DataInputStream(is);
			dis.readFully(bs);
			return bs;
		} catch (Exception e2) {
			common.utils.Log.e(TAG, "ERROR in getWebResponse for bitmap", e2);
			return null;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	public JSONObject getJSON(String urlString, byte[] data) {		
		HttpURLConnection urlConnection = null;
		String resp = null;
		JSONObject ret = null;
		try {
			URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestMethod("POST");
			urlConnection.setConnectTimeout(30000);
			urlConnection.setRequestProperty("Content-Type", "image/*");
			urlConnection.setRequestProperty("User-Agent", "v8");

			OutputStream out = urlConnection.getOutputStream();
			out.write(data);
			out.flush();
			out.close();
			BufferedReader in;
			in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				sb.append(inputLine);
			}
			resp = sb.toString();
			ret = new JSONObject(resp);
			in.close();
		} catch (Exception e) {
			responseString = resp;
			common.utils.Log.e(TAG, "ERROR in postWebResponse" + e.getMessage());
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return ret;
	}
	/**
	 * Null unless a parse method has failed since this requester was created.
	 */
	public String getResponseString(){
		return responseString;
	}
}
