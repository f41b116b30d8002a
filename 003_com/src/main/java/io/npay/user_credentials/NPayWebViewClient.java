/*
 * Web view client for the credentials dialog. It closes the dialog when the page navigates to one
 * of three close addresses and keeps every other navigation inside the same view. It counts
 * page-finish events on login and sandbox pages and acts only on every second one, then resets the
 * counter.
 */
package io.npay.user_credentials;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.npay.custom_view.NPayCustomView;

public class NPayWebViewClient extends WebViewClient {
    /**
     * One counter is shared by both URL groups in onPageFinished.
     */
    Integer loaded_times  = 0;
    NPayCustomView customView;

    public NPayWebViewClient (NPayCustomView customView) {
        this.customView = customView;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(url.equalsIgnoreCase("http://www.market.example/") || url.equalsIgnoreCase("https://www.market.example/") || url.equalsIgnoreCase("https://api.payments.example/inapp/?action=close_dialog")) {
            view.stopLoading();
            customView.dialog_view.dismiss();
        }
        else{
            // The URL is loaded explicitly and true is returned, so the navigation stays in this
            // view instead of opening elsewhere.
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if ((url.contains("http://id.accounts.example/Modes.php") && url.contains("gw=1")) || url.contains("http://id.accounts.example/login.php")) {
            // Each matching page finishes twice before the dialog is shown: the counter goes to 1,
            // then on 2 the dialog is shown, the progress indicator is dismissed and the counter
            // resets to 0.
            loaded_times++;
            if (loaded_times % 2 == 0) {
                loaded_times = 0;
                customView.dialog_view.show();
                super.onPageFinished(view, url);
                customView.dismissProgressDialog();
            }
        }
        // Not an else branch, and it uses the same counter, so a login finish and a sandbox finish
        // can add up to one even count.
        if (url.contains("https://api.payments.example/inapp") && url.contains("sandbox_mode")) {
            loaded_times++;
            if (loaded_times % 2 == 0) {
                loaded_times = 0;
                customView.dismissProgressDialog();
            }
        }
    }
}
