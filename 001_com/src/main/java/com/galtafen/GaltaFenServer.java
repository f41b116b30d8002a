/*
 * Carries out the SDK's HTTP work on Android: GETs returned as text, GETs parsed into JSONObject,
 * file downloads into the app's files directory, and a check of the network type. doGet and
 * doGetJSON each start an AsyncTask whose doInBackground calls executeHttpGet off the main thread.
 * Its onPostExecute then hands the outcome to the listener on the main thread. Failures are not
 * thrown: executeHttpGet returns text starting with CONNECTION_ERROR, which the tasks turn into
 * listener.error. downloadFile runs synchronously and reports only true or false.
 */
package com.galtafen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class GaltaFenServer {
	private static final String TAG = "GaltaFenServer";
	/**
	 * Prefix that marks a failed request. The tasks treat any result starting with it as an error.
	 */
	private static final String CONNECTION_ERROR = "CONNECTION_ERROR";
	
	public static final String WIFI = "WIFI";
	public static final String MOBILE = "MOBILE";
	public static final String OTHER = "OTHER";
	public static final String NO_CONNECTION = "NO_CONNECTION";
	

	
	public interface GETTaskFinishedListener {
		public void finishedLoading(String result);
		public void error(Exception e);
	}
	  
	public interface JSONTaskFinishedListener {
		public void finishedLoadingJSON(JSONObject json);
		public void error(Exception e);
	}
	  
	  // Get the current network type 
	public static String getNetworkType(Context _context) {
			// Gives NO_CONNECTION when there is no active network or it is not connected. A
			// connected network gives WIFI for Wi-Fi, MOBILE for cellular and OTHER for any other
			// type.
			ConnectivityManager connMgr = (ConnectivityManager) 
					_context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			
			if (networkInfo != null && networkInfo.isConnected()) {
				if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					return WIFI;
				} else if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					return MOBILE;
				} else {
					return OTHER;
				}
			} else {
				return NO_CONNECTION;
			}
		}
	
	
	// Execute the request
	public static String executeHttpGet(Context context, String url) {
		// Blocks until the response is read, so it must run off the main thread, as the tasks do.
		// A 2xx response gives its body decoded as UTF-8. Any other status gives, for example,
		// "CONNECTION_ERROR 404". Any exception, such as a bad URL or an I/O failure, gives
		// "CONNECTION_ERROR" alone.
		if (GaltaFen.verbose) Log.v(TAG, "executeHttpGet start !!!! ");
		String result = null;
		
		try {
			// HttpURLConnection, as Android 9+ no longer carries the Apache HttpClient this used.
			HttpURLConnection connection = (HttpURLConnection) new URI(url).toURL().openConnection();
			if (GaltaFen.verbose) Log.v(TAG, "Connecting " + url);
			try {
				// Integer division keeps only the hundreds digit: 200 and 204 give 2 and are read,
				// while 304 gives 3 and is an error.
				if (connection.getResponseCode()/100 == 2) {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					InputStream in = connection.getInputStream();
					byte[] buffer = new byte[4096];
					// Copies in 4096-byte chunks until read returns -1 at end of stream.
					for (int count; (count = in.read(buffer)) != -1; )
						body.write(buffer, 0, count);
					result = body.toString("UTF-8");
					
				} else {
					result = CONNECTION_ERROR + " " + connection.getResponseCode();
					if (GaltaFen.verbose) Log.e(TAG, result);
				}
			} finally {
				// Runs even when reading throws, so the connection is released on every path.
				connection.disconnect();
			}
		} catch (Exception e) {
			result = CONNECTION_ERROR;
			if (GaltaFen.verbose) Log.e(TAG, result);
		}
		return result;
	}
	
	// Run the GET request in the background and parse the result as JSON
	public static void doGetJSON(Context context, String URL, JSONTaskFinishedListener listener) {
		// Returns at once. The listener is called later on the main thread.
		new JSONTask(context, listener).execute(URL);
	}
	  
	  // Run the GET request in the background
	public static void doGet(Context context, String URL, GETTaskFinishedListener listener) {
		new GETTask(context, listener).execute(URL);
	}
	  
	private static class GETTask extends AsyncTask<String, Void, String> {
		private GETTaskFinishedListener listener;
		private Context context;
		  
		
		public GETTask(Context context, GETTaskFinishedListener listener) {
			this.listener = listener;
		}
		
		@Override
		protected String doInBackground(String... arg) {  
			
			// Only the first URL passed to execute is used.
			String url = arg[0];
			String result = executeHttpGet(context, url);
			// Keeps onPostExecute's startsWith check from running on null.
			if (result == null) {
				result = "";
			}
			return result;
		}
		  
	   @Override
	   protected void onPostExecute(String result) {
		   // An empty body is not an error here and is delivered as "".
		   if (result.startsWith(CONNECTION_ERROR)) {
			   if (listener != null) listener.error(new Exception(result));
		   } else {
			   if (listener != null) listener.finishedLoading(result);
		   }
	   }   
	}

	private static class JSONTask extends AsyncTask<String, Void, String> {
		private JSONTaskFinishedListener listener;
		private Context context;
		
		
		public JSONTask(Context context, JSONTaskFinishedListener listener) {
			this.listener = listener;
		}
		
		@Override
		protected String doInBackground(String... arg) {
			
			String url = arg[0];
			String result = executeHttpGet(context, url);
			if (result == null) {
				result = "";
			}
			return result;
		}
		  
		@Override
		protected void onPostExecute(String result) {

			// Failures are detected by the prefix before any JSON parsing is tried.
			if (result.startsWith(CONNECTION_ERROR)) {
			   listener.error(new Exception(result));
			} else {
				if (result != null) {
					JSONObject json;
					try {
						// An empty body, a JSON array or any non-object text throws here and is
						// reported through error.
						json = new JSONObject(result);
					} catch (JSONException e) {
						if (listener != null) listener.error(e);
						return;
					}
					if (GaltaFen.verbose) {
						Log.i(TAG, json.toString());
					}
					if (listener != null) listener.finishedLoadingJSON(json);
				}
			}
		}
	}
  
	/**
	 * Copies the URL's content into a file of that name in the app's files directory, replacing
	 * any existing file. It blocks until done, returns true after a full copy and returns false on
	 * any exception.
	 */
	public static boolean downloadFile(Context context, String url,
			String fileName) {
		InputStream inputStream = null;
		BufferedOutputStream bos = null;
		try {

			URL urlParsed = new URL(url);
			URLConnection urlToFile = urlParsed.openConnection();
			urlToFile.connect();
			inputStream = new BufferedInputStream(urlParsed
					.openStream(), 4096);
			urlParsed.getFile();
			File outputFile = new File(context.getFilesDir(), fileName);
			byte[] data = new byte[4096];
			// Initialize output stream
			bos = new BufferedOutputStream(
					new FileOutputStream(outputFile));

			int count;
			// Download the data to the output stream.
			while ((count = inputStream.read(data)) != -1) {
				bos.write(data, 0, count);
			}

			// Flushing and closing inside the try means a failed write or close is caught and
			// returns false instead of counting as success.
			bos.flush();
			// Close the output stream and the input stream
			bos.close();
			inputStream.close();

			if (GaltaFen.verbose)
				Log.i(TAG, "Download " + fileName + "  completed");
			return true;
		} catch (Exception e) {
			if (GaltaFen.verbose)
				Log.i("Error: ", e.getMessage());
			return false;
		} finally {
			// On success both streams are already closed. These calls matter when an exception
			// skipped the closes above, and closeQuietly absorbs any IOException from them.
			closeQuietly(bos);
			closeQuietly(inputStream);
		}
	}

	private static void closeQuietly(Closeable closeable) {
		// Either stream may still be null if the failure came before it was opened.
		if (closeable == null) return;
		try {
			closeable.close();
		} catch (IOException e) {
			// Nothing more can be done with a stream that fails to close.
		}
	}
}
