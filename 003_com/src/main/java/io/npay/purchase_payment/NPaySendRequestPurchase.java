package io.npay.purchase_payment;

import android.os.AsyncTask;

import io.npay.network_resource.NPayHttpHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//**********************************************************************************************
// @classname:	NPaySendRequestPurchase
//
// @description:
// Class that implements an asyncTask for execute in background the http requests to send user
// data to server.
//**********************************************************************************************

public class NPaySendRequestPurchase extends AsyncTask<String,Integer,String>{
	
	public NPayAsyncResponse delegate = null;
	
	// params[0] is the url, the rest are "key=value" pairs sent as POST parameters
	@Override
    protected String doInBackground(String... params) {
		String response = "";
		final String url = params[0];
		final ArrayList<NameValuePair> posts = new ArrayList<NameValuePair>(params.length-1);
		for (int i = 1; i < params.length; i++) {
			String[] tmp = params[i].split("=", 2);
			String value = "";
			if (tmp.length > 1) {
			    value = tmp[1];
			}
			posts.add(new BasicNameValuePair(tmp[0], value));
		}
				
        try {
			response = NPayHttpHelper.executeHttpPost(url, posts);			
		} catch (Exception e) {			
			e.printStackTrace();
		}	
        return response;
    }

	@Override
	protected void onProgressUpdate(Integer... values) {}

	@Override
    protected void onPostExecute(String result) {
		
		if (delegate!=null) {
            delegate.processResult(result);
        }
    }	
}
