/*
 * Shows a toast that confirms an acquired amount of currency. The localized title depends on
 * whether the type is COINS, and the image shows the coins drawable for COINS and the credits
 * drawable for any other type. The constructor hands the toast to the ToastManager as its last
 * step, after packing the layout.
 */
package com.drarevik.telrevo.android.gfx.toasts;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.ToastManager;
import com.drarevik.telrevo.clients.ItemGameClientData;

public class PurchaseFeedbackToast extends Toast {

    public PurchaseFeedbackToast(ToastManager toastManager, int amount, ItemGameClientData.CurrencyType currencyType) {
        super(toastManager);
        addTitle(LocaleChooser.tr().toast.acquired(currencyType == ItemGameClientData.CurrencyType.COINS, amount));
        layout.add(new Image(
            currencyType == ItemGameClientData.CurrencyType.COINS ?
                PSAssets.assets().common.coins.get():
                PSAssets.assets().common.credits.get()));
        addVSpacer();
        layout.pack();
        getToastManager().addToast(this);
    }
}
