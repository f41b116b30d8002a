/*
 * Bridge exposed to page JavaScript: setJson hands the page's JSON text to the parser's send
 * method.
 */
package io.npay.user_credentials;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class OnJSCredentialsInterface {
    Context context;
    NPayParseCredentialsJson pcj;

    public OnJSCredentialsInterface(Context context, NPayParseCredentialsJson pcj) {
        this.context = context;
        this.pcj = pcj;
    }
    /**
     * The annotation makes the method callable from JavaScript on Android 4.2 and later.
     */
    @JavascriptInterface
    public void setJson(String content) {
        pcj.send(content);
    }
}
