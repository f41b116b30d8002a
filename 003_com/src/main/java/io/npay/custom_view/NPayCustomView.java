/*
 * Builds the SDK's Android dialogs: alert dialogs whose buttons are picked by comparing int flags
 * with NPayConstants values, a one-button generic alert, one reused spinner progress dialog, and a
 * no-title dialog that hosts a WebView. Button labels and the loading text come from the
 * NPayDialogTexts instance made in the constructor. The accept and login buttons hand control back
 * to the purchase or catalog object passed as processHandler. webview() stores its dialog in
 * dialog_view and opens the spinner, so CancelDialog and dismissProgressDialog only act on what an
 * earlier webview() or progressDialog() set up.
 */
package io.npay.custom_view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import io.npay.catalog.NPayCatalog;
import io.npay.db_conn.NPayQueryHandler;
import io.npay.network_resource.NPayNetworkHelper;
import io.npay.purchase_payment.NPayRequestPurchase;
import io.npay.resources.NPayConstants;
import io.npay.user_credentials.NPayParseCredentialsJson;
import io.npay.user_credentials.NPayWebViewClient;
import io.npay.user_credentials.OnJSCredentialsInterface;

public class NPayCustomView {
	/**
	 * Assigned only by webview(), so it stays null until then and CancelDialog before any
	 * webview() call throws NullPointerException.
	 */
	public  Dialog 			dialog_view;
	/**
	 * Created once here and reused by every progressDialog() call, so dismissProgressDialog()
	 * always closes this same instance.
	 */
	ProgressDialog			progress_dialog;
	Context					context;
	NPayQueryHandler 		baseContext;
	NPayRequestPurchase 	purchase;
	NPayCatalog 			catalog;
	NPayDialogTexts 		dialogTexts;
	/**
	 * baseContext is not used by this class directly; the login button passes it on to
	 * NPayParseCredentialsJson.
	 */
	public NPayCustomView(Context context, NPayQueryHandler baseContext) {
		this.context 	= context;
		this.baseContext	= baseContext;
		progress_dialog = new ProgressDialog(this.context);
		dialogTexts 	= new NPayDialogTexts();
	}
	
	/**
	 * The dialog is a local variable and is not shown here.
	 */
	public void dialog() {
        LinearLayout dialog_layout = new LinearLayout(context);
        dialog_layout.setOrientation(LinearLayout.VERTICAL);
        dialog_layout.setLayoutParams(new LayoutParams(android.view.WindowManager.LayoutParams.FILL_PARENT,
        		android.view.WindowManager.LayoutParams.FILL_PARENT));
        /* Customize Dialog */
        Dialog dialog = new Dialog(context);
        dialog.setContentView(dialog_layout);
        dialog.setCancelable(true);
        // The back key can close it, but a touch outside cannot.
        dialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Each int adds its button only when it equals the matching constant; any other value leaves
	 * that button out. The message is parsed as HTML so the tags from getPurchaseMessage render.
	 */
	public void alertDialog(int positive, int neutral, int cancel, int exit, String message, String title, final Object processHandler ) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(Html.fromHtml(message))
	    	   .setTitle(title)
	    	   .setCancelable(false); 
		if (positive == NPayConstants.ACCEPTANCE_BUTTON) {
			builder.setPositiveButton(dialogTexts.getDialogText("btn_accept"), new DialogInterface.OnClickListener() {
				// Casts without checking, so enabling accept with a catalog as processHandler
				// throws ClassCastException on click.
				public void onClick(DialogInterface dialog, int id) {
					((NPayRequestPurchase)processHandler).SendData();
				} 
	       });
		 }
		
		if (neutral == NPayConstants.GENERIC_BUTTON) {
			builder.setNeutralButton(dialogTexts.getDialogText("btn_login"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				NPayParseCredentialsJson pcj = null;
				if (processHandler instanceof NPayRequestPurchase) {
					pcj = new NPayParseCredentialsJson(context, baseContext, (NPayRequestPurchase)processHandler, NPayCustomView.this);
				} else if (processHandler instanceof NPayCatalog) {
					pcj = new NPayParseCredentialsJson(context, baseContext, (NPayCatalog)processHandler, NPayCustomView.this);
				}
				// processHandler must be an NPayRequestPurchase or an NPayCatalog; for any other
				// object pcj is still null here and this call throws NullPointerException.
				pcj.setRequestJSon(NPayConstants.LOG_IN);
				} 
			} );
		}
		
		if (cancel == NPayConstants.CANCEL_BUTTON) {
			builder.setNegativeButton(dialogTexts.getDialogText("btn_cancel"), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	                } 
			});
		}
		// Cancel and Exit share the negative slot, and the builder keeps the last one set, so with
		// both flags on only Exit shows.
		if (exit == NPayConstants.EXIT_BUTTON) {
			builder.setNegativeButton(dialogTexts.getDialogText("btn_exit"), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	                } 
			});
		}
		
		AlertDialog alert = builder.create();
		alert.show();
	
	}
	
	/**
	 * buttonName is shown as given rather than looked up in NPayDialogTexts.
	 */
	public void alertDialogGeneric(int positive, String message, String title, String buttonName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(Html.fromHtml(message))
	    	   .setTitle(title)
	    	   .setCancelable(false);
		
			if (positive == NPayConstants.ACCEPTANCE_BUTTON) {
				builder.setPositiveButton(buttonName, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
	                }
		       });
			 }
						
			AlertDialog alert = builder.create();
			alert.show();
	
	}
	
	/**
	 * Calling this while the spinner is already up just replaces its message.
	 */
	public void progressDialog(String message) {
		progress_dialog.setMessage(message);
		progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress_dialog.setCancelable(false);
		progress_dialog.show();
	}
	
	public void dismissProgressDialog() {
		progress_dialog.dismiss();
	}
	
	/**
	 * Only when connectivity status is above zero does it enable JavaScript, expose pcj to page
	 * scripts, load url, attach NPayWebViewClient with this view, and open the loading spinner; at
	 * zero or below none of that happens.
	 */
	public void webview(String url, int id_webview, NPayParseCredentialsJson pcj) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LayoutParams(android.view.WindowManager.LayoutParams.FILL_PARENT,
				android.view.WindowManager.LayoutParams.FILL_PARENT));
		dialog_view = new Dialog(context);
		// Android requires window features to be requested before setContentView, or it throws.
		dialog_view.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_view.setContentView(layout);
	
		WebView wb = new WebView(context);
		wb.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		wb.setId(id_webview);
		layout.addView(wb);
		/* Check if network connection is available */
		NPayNetworkHelper.c = context.getApplicationContext();
		if (NPayNetworkHelper.getConnectivityStatus() > 0) {
			WebSettings webSettings = wb.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// Page scripts reach the OnJSCredentialsInterface methods through the global name
			// npayJson.
			wb.addJavascriptInterface(new OnJSCredentialsInterface(context, pcj), "npayJson");
			wb.loadUrl(url);
			wb.setWebViewClient(new NPayWebViewClient(this));
			wb.getSettings().setBuiltInZoomControls(true);
			dialog_view.setCancelable(true);
			dialog_view.setCanceledOnTouchOutside(false);
			progressDialog(dialogTexts.getDialogText("msg_loading"));
		}
	}
	
	public void CancelDialog() {
		dialog_view.cancel();
	}
	
}
