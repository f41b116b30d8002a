/*
 * A confirmation dialog that asks whether to start a game now or wait for more users. It builds a
 * title and two styled multi-part text rows spanning two columns, then a row with begin and wait
 * buttons. Each button sends its answer through the given SocialGameClient and closes the dialog.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarevik.telrevo.android.gfx.actors.MultiLabel;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.clients.RoomAccessException;
import com.drarevik.telrevo.clients.SocialGameClient;

public class StartGameRequestDialog extends CloudDialog {

  public StartGameRequestDialog(final SocialGameClient client) {
    super();

    row().colspan(2);
    add(UI.newLabel(LocaleChooser.tr().game.startRequest.title, PSAssets.assets().font(50), PSAssets.Colors.DARK_BLUE));

    row().colspan(2);
    // Emphasized segments and both button fonts use size 32; the rest of the text uses 26.
    int medium = 32;
    int small = 26;
    add(new MultiLabel.Builder(PSAssets.assets().common.fredoka)
        .size(small)
        .color(PSAssets.Colors.DARK_BLUE)
        .segment(LocaleChooser.tr().game.startRequest.aRequest + " ", medium)
        .segment(LocaleChooser.tr().game.startRequest.toStartAlthough)
        .lineBreak()
        .color(PSAssets.Colors.LIGHT_BLUE)
        .segment(LocaleChooser.tr().game.startRequest.notComplete)
        .build());

    row().colspan(2);
    add(new MultiLabel.Builder(PSAssets.assets().common.fredoka)
        .size(small)
        .color(PSAssets.Colors.DARK_BLUE)
        .segment(LocaleChooser.tr().game.startRequest.doYouWish + " ")
        .segment(LocaleChooser.tr().game.startRequest.toStart + " ", PSAssets.Colors.LIGHT_BLUE, medium)
        .segment(LocaleChooser.tr().game.startRequest.gameNow)
        .lineBreak()
        .segment(LocaleChooser.tr().game.startRequest.alternative + " ")
        .segment(LocaleChooser.tr().game.startRequest.wait + " ", PSAssets.Colors.ORANGE, medium)
        .segment(LocaleChooser.tr().game.startRequest.forCompleteUsers)
        .build());

    // The buttons then take one column each, side by side under the two-column text rows.
    row().colspan(1);

    add(UI.newTextButton(LocaleChooser.tr().game.startRequest.begin,
        PSAssets.assets().common.accept.get(),
        PSAssets.assets().font(medium),
        PSAssets.Colors.WHITE,
        new ChangeListener() {
          @Override
          public void changed(ChangeEvent event, Actor actor) {
            try {
              client.confirmStartRequest(true);
              // close() runs only if confirmStartRequest returns normally. If it throws
              // RoomAccessException, the stack trace is printed and the dialog stays open.
              close();
            } catch (RoomAccessException e) {
              e.printStackTrace();
            }
          }
        }));

    add(UI.newTextButton(LocaleChooser.tr().game.startRequest.wait,
        PSAssets.assets().common.cancel.get(),
        PSAssets.assets().font(medium),
        PSAssets.Colors.WHITE,
        new ChangeListener() {
          @Override
          public void changed(ChangeEvent event, Actor actor) {
            try {
              // Sends false, meaning wait. Closing follows the same rule as the begin button.
              client.confirmStartRequest(false);
              close();
            } catch (RoomAccessException e) {
              e.printStackTrace();
            }
          }
        }));

    pack();
  }
}
