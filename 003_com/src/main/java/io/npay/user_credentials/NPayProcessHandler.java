/*
 * Callback for the credentials flow: paymentAction receives true when credentials were saved and
 * false otherwise.
 */
package io.npay.user_credentials;

public abstract class NPayProcessHandler {
    public NPayProcessHandler(){}
    public abstract void paymentAction (boolean b);
}
