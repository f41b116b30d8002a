/*
 * AsyncTask whose background step fills a local list with twelve fixed name/value pairs and
 * returns 0. The string arguments passed to execute are not read, and the list is neither returned
 * nor stored, so the constant result is all the task produces.
 */
package io.npay.purchase_payment;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//**********************************************************************************************
// @classname:	NPayRequestData
//
// @description:
// AsyncTask that builds a fixed set of POST parameters in the background. Nothing is sent.
//**********************************************************************************************
class NPayRequestData extends AsyncTask<String,Integer,Integer> {

	protected Integer doInBackground(String... data){
		// An initial capacity of 12 matches the twelve pairs added below, so the list never has to
		// grow.
		final ArrayList<NameValuePair> posts = new ArrayList(12);

		posts.add(new BasicNameValuePair("id_item", "1"));
		posts.add(new BasicNameValuePair("id_customer", "customer"));
		posts.add(new BasicNameValuePair("sdk_key", "esedeca"));
		posts.add(new BasicNameValuePair("description", "descripcion"));
		posts.add(new BasicNameValuePair("id_rate", "aidirrate"));
		posts.add(new BasicNameValuePair("item_type", "itemtaip"));
		posts.add(new BasicNameValuePair("language_code", "languashcoud"));
		posts.add(new BasicNameValuePair("sku", "esecau"));
		posts.add(new BasicNameValuePair("item_name", "itemnaim"));
		posts.add(new BasicNameValuePair("msisdn", "mesisden"));
		posts.add(new BasicNameValuePair("mobile_account_token", "mobailacaunttouquen"));
		posts.add(new BasicNameValuePair("uuid", "uuide"));

		// The result is always 0, whatever the input.
		return new Integer(0);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {}

	protected void onPostExecute(String result){}
}
