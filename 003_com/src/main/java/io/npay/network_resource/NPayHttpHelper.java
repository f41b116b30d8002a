/*
 * Runs blocking HTTP GET or form POST requests and returns the response body as text. The execute
 * methods get a stream from the matching getter, which builds a fresh DefaultHttpClient per call,
 * sends the request and returns the entity content, or logs and returns null on any exception. The
 * execute methods turn that null into an IOException. All four methods are static synchronized, so
 * they share one class lock and only one request runs at a time.
 */
package io.npay.network_resource;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

// **********************************************************************************************
// @classname:	NPayHttpHelper
//
// @description:
// Class that provides static method to perform http requests: GET or POST
//
// **********************************************************************************************
public class NPayHttpHelper {

	static synchronized public String executeHttpGet(String Url, String getData) throws Exception{
		String tag = "HTTP_CLIENT";
		BufferedReader in = null;
		try {
			InputStream is =  getInputStreamFromUrlGet(Url + "?" + getData);
			if (is == null) {
				throw new IOException("GET REQUEST | Network exception");
			}
			in = new BufferedReader(new InputStreamReader(is));

			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				// Every line gets the platform separator, so a body "a\r\nb" comes back as "a" +
				// NL + "b" + NL, and an empty body yields "".
				sb.append(line + NL);
				
			}
			// The finally block closes again, and a second close on an already closed reader has
			// no effect.
			in.close();

			return sb.toString();
		} finally {
			// in stays null when no stream was obtained, so there is nothing to close.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(tag, "REQUEST ERROR: " + e.toString());
					
				}
			}
		}
	}

	static synchronized public String executeHttpPost(String URL, ArrayList<NameValuePair> nameValuePairs) throws Exception{
		String tag = "HTTP_CLIENT";
		BufferedReader in = null;

		try {
			InputStream is =  getInputStreamFromUrlPost(URL, nameValuePairs);
			if (is == null) {
				throw new IOException("POST REQUEST | Network exception");
			}
			in = new BufferedReader(new InputStreamReader(is));

			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			in.close();

			return sb.toString();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(tag, "ERROR: " + e.toString());
					
				}
			}
		}
	}
	static synchronized public InputStream getInputStreamFromUrlGet(String url) {
		InputStream content = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpRequest = new HttpGet(url);
			// execute does not throw on HTTP error statuses, so an error body is returned the same
			// way as a success body.
			HttpResponse response = httpclient.execute(httpRequest);
			// A response with no entity throws NullPointerException here, and the catch turns that
			// into a null return.
			content = response.getEntity().getContent();
		} catch (Exception e) {
			Log.e("HTTP_CLIENT", "GET REQUEST | Network exception" + e.getMessage());
		}
		return content;
	}

	static synchronized public InputStream getInputStreamFromUrlPost(String url, ArrayList<NameValuePair> nameValuePairs) {
		InputStream content = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpRequest = new HttpPost(url);
			// Pairs are form-encoded in UTF-8, so the pair (a, "x y") becomes the body "a=x+y".
			httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = httpclient.execute(httpRequest);
			content = response.getEntity().getContent();
		} catch (Exception e) {
			Log.e("HTTP_CLIENT", "POST REQUEST | Network exception: " + e.getMessage());
		}
		return content;
	}
}
