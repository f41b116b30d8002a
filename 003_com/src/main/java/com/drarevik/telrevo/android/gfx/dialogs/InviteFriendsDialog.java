/*
 * Shows a closable, fixed-size dialog for inviting friends who have not installed the app. The
 * constructor lays out an invite-all button, a scrolling friend table and an invite button, then
 * requests the friend list. The OnUpdatedFriends callback keeps only friends without the app and
 * adds a checkbox row for each. friendCheckboxLink ties every checkbox to the friend's id and
 * name. Sending reads the checked boxes from that map and sends notifications in groups.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.FormatUtils;
import com.drarevik.telrevo.utils.Iter;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InviteFriendsDialog extends BaseClosableDialog {
  private Table tableFriends;
  private ButtonGroup friendCheckboxes = new ButtonGroup();
  /**
   * Iteration order of this map is unspecified, so notification batches do not follow the
   * on-screen order of rows.
   */
  private Map<Button, Pair<Long, String>> friendCheckboxLink = new ConcurrentHashMap<>();

  public InviteFriendsDialog() {
    super(false, PSAssets.assets().starterPacks.bg,
            PSAssets.assets().common.dialogDim,
            PSAssets.assets().starterPacks.buttons.closeButton,
            PSAssets.assets().scaleX(60),
            PSAssets.assets().scaleX(60),
            PSAssets.assets().scaleY(45),
            PSAssets.assets().scaleY(50),
            PSAssets.assets().scaleX(1580), PSAssets.assets().scaleY(1050));
    // Packed before content exists, so the fixed size passed to the superclass sets the layout.
    pack();

    buildButtons();
    // Rows appear only when the callback runs. On error the table stays empty.
    getApplication().getFacebookHelper().requestFacebookFriends(new OnUpdatedFriends());
  }

  @Override
  protected boolean needsLoadAssets() {
    return true;
  }

  @Override
  protected void prepareLoadAssets() {
    super.prepareLoadAssets();
    PSAssets.assets().starterPacks.prepareLoad();
    PSAssets.assets().inviteFriends.prepareLoad();
  }

  @Override protected void prepareUnloadAssets() {
    PSAssets.assets().starterPacks.unload();
    PSAssets.assets().inviteFriends.unload();
    super.prepareUnloadAssets();
  }

  private void buildButtons() {
    friendCheckboxes.setMinCheckCount(0);
    friendCheckboxes.setMaxCheckCount(-1); //Unlimited

    Table t = new Table();

    // This button's listener checks every box and sends at once.
    t.add(UI.newTextButton("Invitar a todos",
            PSAssets.assets().inviteFriends.inviteAllButton.get(),
            PSAssets.assets().font(20),
            PSAssets.Colors.WHITE, new ChangeListener() {
              @Override public void changed(ChangeEvent event, Actor actor) {
                inviteAll();
              }
            })).padBottom(PSAssets.assets().scaleY(10));
    t.row();

    tableFriends = new Table();
    ScrollPane scroll = new ScrollPane(tableFriends);
    t.add(scroll).expandX().fillX();
    // Overscroll is disabled horizontally and allowed vertically.
    scroll.setOverscroll(false, true);

    t.row();
    t.add(UI.newTextButton("Invitar",
            PSAssets.assets().inviteFriends.inviteButton.get(),
            PSAssets.assets().font(28),
            PSAssets.Colors.WHITE, new ChangeListener() {
              @Override public void changed(ChangeEvent event, Actor actor) {
                sendInvitations();
              }
            })).padTop(PSAssets.assets().scaleY(10));

    add(t).fill().expand();
  }
  /**
   * For example, 120 checked friends are sent as 50, then 50, and the last 20 go out after the
   * loop. With none checked, nothing is sent.
   */
  private void sendInvitations(){
    // Notifications are sent in batches of at most 50 recipients
    ArrayList<Long> batch = new ArrayList<Long>(50);
    String message = LocaleChooser.tr().facebookPopup.invite;
    for (Map.Entry<Button, Pair<Long, String>> entry : friendCheckboxLink.entrySet()) {
      if (entry.getKey().isChecked()) {
        // Logs the id and name of each friend being invited.
        log(entry.getValue().first.toString() + "-" + entry.getValue().second);
        batch.add(entry.getValue().first);
        if (batch.size() == 50) {
          getApplication().getExternalActions().sendFacebookNotification(Iter.toLongArray(batch), message);
          batch.clear();
        }
      }
    }

    // Sends the final partial batch that the loop did not send.
    if(!batch.isEmpty()){
      getApplication().getExternalActions().sendFacebookNotification(Iter.toLongArray(batch), message);
    }

  }

  /**
   * Every box stays checked after the invitations are sent.
   */
  private void inviteAll(){
    for (Map.Entry<Button, Pair<Long, String>> entry : friendCheckboxLink.entrySet()) {
      entry.getKey().setChecked(true);
    }
    sendInvitations();
  }

  /**
   * Places two checkboxes per table row; for example, five friends give rows of 2, 2 and 1. Each
   * box is registered in the group and the map before it is added to the table.
   */
  private void buildFriends(List<Pair<Long, String>> friendsList) {
    int i = 0;
    for (Pair<Long, String> user : friendsList) {
      Button checkBox = UI.newButton(PSAssets.assets().inviteFriends.friendCheckBox.get());
      friendCheckboxes.add(checkBox);
      friendCheckboxLink.put(checkBox, user);

      Label nick = UI.newLabel(FormatUtils.string(user.second, 16), PSAssets.assets().font(18), PSAssets.Colors.DARK_BLUE);
      // The nickname label is placed inside the checkbox, so tapping the name toggles the box.
      checkBox.add(nick).padLeft(PSAssets.assets().scaleX(100));

      tableFriends.add(checkBox);
      if (++i == 2) {
        tableFriends.row().expandX();
        i = 0;
      }
    }

  }

  /**
   * Looks up the global application instance on every call instead of keeping it in a field.
   */
  private PSApplication<RankingClient> getApplication() {
    return PSApplication.getInstance().downCast();
  }
  private class OnUpdatedFriends implements ExternalActions.OnUpdatedFriends {
    @Override
    public void success(List<ExternalActions.FacebookFriend> friends) {
      log(Logs.Level.DBG, "Success retrieving facebook friends. N: " + friends.size());
      List<Pair<Long, String>> friendsList = new ArrayList<Pair<Long, String>>();
      for (ExternalActions.FacebookFriend friend : friends) {
        // Friends who already have the app installed are left out of the list.
        if(!friend.appInstalled) {
          friendsList.add(new Pair<Long, String>(friend.id, friend.name));
        }
      }

      buildFriends(friendsList);
    }

    @Override
    public void error(String errorMessage) {
      log(Logs.Level.ERR, "Error retrieving facebook friends, errorMessage: %s", errorMessage);
      // An empty list is built on error, so the dialog stays usable, with no rows.
      buildFriends(new ArrayList<Pair<Long, String>>(0));
    }
  }

}
