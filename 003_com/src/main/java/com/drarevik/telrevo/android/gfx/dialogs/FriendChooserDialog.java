/*
 * Shows a full-screen list of friends, one FriendBar row each, and lets the player pick up to
 * maxSelections of them through toggle buttons. The constructor lays out the header and the
 * FriendList, then calls refreshContent, which fills the list on a later frame of the rendering
 * thread. While the dialog is shown, friendListener rebuilds the whole list when a new friend set
 * arrives and updates a single row when one friend changes. Each row's toggle button is kept in
 * toggleButtons, which caps the checked count, and in userButtons, so callers can read the chosen
 * users from getUserButtons. acceptListener is read only when a row's form is built, so it has to
 * be set before the posted list build runs or before the next friend update.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.FriendList;
import com.drarevik.telrevo.android.gfx.actors.Listeners;
import com.drarevik.telrevo.android.gfx.actors.PlayerPointsBar;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.actors.UserAvatar;
import com.drarevik.telrevo.android.gfx.assets.AsyncActionBatch;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.FacebookHelper;
import com.drarevik.telrevo.android.gfx.modules.JobManager;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.SocialGameClient;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.clients.ps.PSUserVariables;
import com.drarevik.telrevo.utils.FormatUtils;
import com.drarevik.telrevo.utils.Pair;

import java.util.IdentityHashMap;
import java.util.Set;

public class FriendChooserDialog extends FullScreenDialog {

  /**
   * Fixed key under which the list-build progress feedback is shown and later finished.
   */
  private static final String BUILD_LIST_JOB_KEY = "FRIEND_CHOOSER_BUILD_LIST";

  private final PSApplication<RankingClient> application;
  /**
   * Avatar loads queued by each FriendBar wait here until act drains the batch on a frame.
   */
  private final AsyncActionBatch.AvatarBatch avatarBatch = new AsyncActionBatch.AvatarBatch(5);
  /**
   * Maps each row's add/remove toggle to that friend's user. Entries are added when a toggle is
   * built and removed when its form is rebuilt or its bar is disposed, so only live toggles stay
   * as keys.
   */
  private final IdentityHashMap<Button, User> userButtons = new IdentityHashMap<>();
  private final String title;
  private final int maxSelections;
  private final String acceptText;
  /**
   * Registered in show and removed in dispose, so it runs only after the constructor has created
   * friendList.
   */
  private final FacebookHelper.FriendListener friendListener = new FacebookHelper.FriendListener() {
    @Override public void friendList(Set<SocialGameClient.Friend> friends) {
      refreshContent();
    }

    @Override public void friendChanged(SocialGameClient.Friend friend) {
      friendList.updateFriend(friend);
    }
  };
  /**
   * Captured by each accept button when its form is built, so a later change reaches only rows
   * built afterwards.
   */
  private ChangeListener acceptListener;
  private FriendList<FriendBar> friendList;
  private ButtonGroup toggleButtons;

  public FriendChooserDialog(
      PSApplication<? extends RankingClient> application,
      String title,
      int maxSelections,
      String acceptText) {
    this.application = application.downCast();
    this.title = title;
    this.maxSelections = maxSelections;
    this.acceptText = acceptText;
    // Min check count 0 allows every toggle to be unchecked. Max check count equal to
    // maxSelections limits how many rows can be added at once.
    this.toggleButtons = new ButtonGroup();
    toggleButtons.setMinCheckCount(0);
    toggleButtons.setMaxCheckCount(maxSelections);

    add(buildHeader()).expand().fillX().top();
    row();

    // Supplies the factory FriendList uses to turn each friend into a FriendBar row.
    friendList = new FriendList<FriendBar>() {
      @Override public FriendBar newFriendBar(SocialGameClient.Friend friend) {
        return new FriendBar(friend);
      }
    };
    add(friendList).expand().fill().bottom();

    pack();

    // The list stays empty until the posted build runs on the next frame.
    refreshContent();
  }

  @Override
  protected boolean needsLoadAssets() {
    return true;
  }

  @Override
  protected void prepareLoadAssets() {
    super.prepareLoadAssets();
    PSAssets.assets().friendChooser.prepareLoad();
  }

  @Override protected void prepareUnloadAssets() {
    PSAssets.assets().friendChooser.unload();
    super.prepareUnloadAssets();
  }

  @Override public Popup show() {
    // Registered before showing, so friend updates that arrive while the dialog is open refresh
    // the rows.
    application.getFacebookHelper().addFriendListener(friendListener);
    return super.show();
  }

  @Override public void dispose() {
    // Unregistered before the list is disposed, so a late friend callback cannot reach disposed
    // rows.
    application.getFacebookHelper().removeFriendListener(friendListener);
    friendList.dispose();
    super.dispose();
  }

  /**
   * Shows the searching-friends feedback under a fixed key, then builds the list on the next frame
   * of the rendering thread, where actors are built. The job is finished only after
   * friendList.refresh returns.
   */
  public void refreshContent() {
    final JobManager.Job buildJob = application.getJobManager().displayJobFeedback(BUILD_LIST_JOB_KEY, LocaleChooser.tr().friendChooser.searchingFriends);
    Gdx.app.postRunnable(new Runnable() {
      @Override public void run() {
        // The friend set is read when the runnable runs, not when it is posted, so the build uses
        // the newest set.
        friendList.refresh(application.getFacebookHelper().getFacebookFriends());
        application.getJobManager().jobFinished(buildJob);
      }
    });
  }

  /**
   * Returns the live map, not a copy. Checked keys mark the users the player has selected.
   */
  public IdentityHashMap<Button, User> getUserButtons() {
    return userButtons;
  }

  /**
   * Affects only forms built after this call, because resetForm captures the listener when it
   * creates the accept button.
   */
  public void setAcceptListener(ChangeListener acceptListener) {
    this.acceptListener = acceptListener;
  }

  /**
   * Lays out a header row with the crown image, the title, the player's points bar and a close
   * button pushed to the right edge.
   */
  private Table buildHeader() {
    Table result = new Table();
    result.defaults().pad(PSAssets.assets().scaleX(20));

    result.add(new Image(PSAssets.assets().friendChooser.crown.get()));
    result.add(UI.newLabel(title, PSAssets.assets().font(35), PSAssets.Colors.WHITE)).left();
    result.add(buildPlayerPointsBar()).expand();
    result.add(UI.newButton(PSAssets.assets().common.squareClose.get(), new ChangeListener() {
      @Override public void changed(ChangeEvent event, Actor actor) {
        FriendChooserDialog.this.close();
      }
    })).right().expand();

    return result;
  }

  /**
   * Takes a snapshot of the current user variables when the header is built and never refreshes
   * it. Touch is disabled, so the bar ignores input.
   */
  private PlayerPointsBar buildPlayerPointsBar() {
    PlayerPointsBar result = new PlayerPointsBar();
    PSUserVariables userVariables = application.getClient().getUserVariables();
    result.setUserLevelLabelText("" + userVariables.level);
    result.setUserPointsLabelText(FormatUtils.number(userVariables.points));
    result.setPointsPerWeekLabel(FormatUtils.number(userVariables.pointsWeek));
    result.setLevelPercentage(userVariables.percentNext);
    result.setTouchable(Touchable.disabled);
    return result;
  }

  @Override public void act(float delta) {
    super.act(delta);
    // Drains queued avatar loads once per frame, after the normal actor update.
    avatarBatch.process();
  }

  /**
   * Shows one friend's row. The widgets are created once, and update rewrites their text and
   * rebuilds the action form for each new friend state.
   */
  private class FriendBar extends Table implements FriendList.BaseFriendBar {

    private Image onlineStatus;
    private Label nickname;
    private Label achievedAchievements;
    private Label level;
    private Image smallTrophy;
    private Label weekPoints;
    private Label points;
    private Table form;
    private TextButton addRemoveButton; // might be null
    private UserAvatar avatar;
    private SocialGameClient.Friend friend;

    private FriendBar(SocialGameClient.Friend friend) {
      setBackground(PSAssets.assets().friendChooser.bar.drawable());

      // buildInfo and buildPoints create the labels that update fills in, so update must run after
      // them or it would hit null fields.
      defaults().expandY();
      onlineStatus = new Image();
      add(onlineStatus).left().padLeft(PSAssets.assets().scaleX(60));
      // The info column is 40% as wide as the bar image; a 1000-pixel region gives a width of 400.
      add(buildInfo(friend)).left().width(PSAssets.assets().friendChooser.bar.get().getRegionWidth() * 0.4f).padLeft(PSAssets.assets().scaleX(85));
      form = new Table();
      add(form).expandX();
      add(buildPoints()).width(PSAssets.assets().friendChooser.whiteBox.get().getRegionWidth()).padRight(PSAssets.assets().scaleX(20));
      update(friend);

      pack();
    }

    @Override public SocialGameClient.Friend getFriend() {
      return friend;
    }

    @Override public void update(SocialGameClient.Friend friend) {
      this.friend = friend;
      // Picks the online or offline icon from isConnected.
      onlineStatus.setDrawable(friend.isConnected ? PSAssets.assets().friendChooser.friendOnline.drawable() : PSAssets.assets().friendChooser.friendOffline.drawable());
      nickname.setText(friend.user.getNickname());

      // A count of zero or less hides both the number and the trophy icon, so no "0" badge is
      // shown.
      if (friend.achievedAchievements > 0) {
        achievedAchievements.setText("" + friend.achievedAchievements);
        achievedAchievements.setVisible(true);
        smallTrophy.setVisible(true);
      } else {
        achievedAchievements.setVisible(false);
        smallTrophy.setVisible(false);
      }

      level.setText("" + friend.level);
      // Builds the total line from the localized total word in upper case, the formatted points,
      // and an XP suffix.
      points.setText(LocaleChooser.tr().friendChooser.total.toUpperCase() + ": " + FormatUtils.number(friend.points) + " XP");
      weekPoints.setText(FormatUtils.number(friend.weekPoints) + " XP");

      // The form is rebuilt on every update because the available actions depend on the friend's
      // connection and room.
      resetForm(friend);
    }

    private Table buildInfo(SocialGameClient.Friend friend) {
      Table result = new Table();

      avatar = buildAvatar(friend);
      result.add(avatar).left();
      level = UI.newLabel("", PSAssets.assets().font(20), PSAssets.Colors.WHITE);
      result.add(UI.background(level, PSAssets.assets().common.levelStar.get()))
          .left().padLeft(PSAssets.assets().scaleX(30));
      nickname = UI.newLabel("", PSAssets.assets().font(18), PSAssets.Colors.DARK_BLUE);
      achievedAchievements = UI.newLabel("", PSAssets.assets().font(18), PSAssets.Colors.DARK_BLUE);
      smallTrophy = new Image(PSAssets.assets().common.smallTrophy.get());
      result.add(UI.col(false, 8,
          nickname,
          smallTrophy,
          UI.row(false, 8, achievedAchievements)))
          .left().expand().padLeft(PSAssets.assets().scaleX(15));

      result.pack();
      return result;
    }

    private UserAvatar buildAvatar(SocialGameClient.Friend friend) {
      final UserAvatar avatar = new UserAvatar(PSAssets.assets().friendChooser.avatarFrame.drawable(), true);
      // The profile listener gets the dialog's stage through this override.
      avatar.addListener(new Listeners.Profile(friend.user) {
        @Override public Stage getStage() {
          return FriendChooserDialog.this.getStage();
        }
      });

      // The avatar image is filled in later, when act processes the batch.
      avatarBatch.add(friend.user, avatar);

      return avatar;
    }

    private Table buildPoints() {
      Table result = new Table();
      weekPoints = UI.newLabel("", PSAssets.assets().font(22), PSAssets.Colors.DARK_BLUE);
      result.add(UI.background(weekPoints, PSAssets.assets().friendChooser.whiteBox.drawable())).expand();
      result.row();
      points = UI.newLabel("", PSAssets.assets().font(16), PSAssets.Colors.DARK_BLUE);
      result.add(points);
      return result;
    }

    private Table resetForm(SocialGameClient.Friend friend) {
      // Takes the old toggle out of the group and the map first; otherwise a removed button could
      // still count toward the max and still map to a user.
      if (addRemoveButton != null) {
        toggleButtons.remove(addRemoveButton);
        userButtons.remove(addRemoveButton);
      }
      form.clear();
      form.defaults().expand();
      addRemoveButton = null;
      // Picks the form by state. Online in no room gives a change-lounge button, online in a game
      // gives a playing label, online in another room gives the accept button, and offline gives a
      // challenge button.
      if (friend.isConnected) {
        if (friend.room == null) {
          form.add(UI.newTextButton(LocaleChooser.tr().friendChooser.changeLounge, PSAssets.assets().common.acceptMedium.get(), PSAssets.assets().font(16), PSAssets.Colors.WHITE, new Listeners.ChangeLounge(application)));
        } else if (friend.room.isGame()) {
          form.add(UI.newLabel(LocaleChooser.tr().friendChooser.playing, PSAssets.assets().font(20), PSAssets.Colors.DARK_BLUE));
        } else {
          TextButton acceptButton = UI.newTextButton(acceptText, PSAssets.assets().common.acceptSmall.get(), PSAssets.assets().font(20), PSAssets.Colors.WHITE, acceptListener);
          // With maxSelections 1 only the accept button shows, visible at once. With 3, for
          // example, accept stays hidden until the row's add toggle is checked.
          if (maxSelections > 1) {
            acceptButton.setVisible(false);
            form.add(buildAddRemoveButton(friend, acceptButton));
          }
          form.add(acceptButton);
        }
      } else {
        // The challenge sends a notification to this single friend's platform id.
        form.add(UI.newTextButton(LocaleChooser.tr().friendChooser.challenge, PSAssets.assets().common.acceptMedium.get(), PSAssets.assets().font(20), PSAssets.Colors.WHITE, new Listeners.SendFacebookNotification(application, new long[]{friend.idPlatform}, LocaleChooser.tr().createGame.facebookChallenge)));
      }

      form.pack();
      return form;
    }

    /**
     * Registers the toggle in the group, which enforces the selection cap, and in userButtons,
     * which lets callers resolve it to the friend's user.
     */
    private TextButton buildAddRemoveButton(final SocialGameClient.Friend friend, final Button acceptButton) {
      addRemoveButton = UI.newTextButton(LocaleChooser.tr().friendChooser.add, PSAssets.assets().common.toggle.get(), PSAssets.assets().font(20), PSAssets.Colors.WHITE, addRemoveListener(acceptButton));
      toggleButtons.add(addRemoveButton);
      userButtons.put(addRemoveButton, friend.user);
      return addRemoveButton;
    }

    /**
     * Sets the toggle text to remove while it is checked and to add while unchecked, and shows the
     * accept button only while it is checked.
     */
    private ChangeListener addRemoveListener(final Button acceptButton) {
      return new ChangeListener() {
        @Override public void changed(ChangeEvent event, Actor actor) {
          TextButton button = (TextButton) actor;
          button.setText(button.isChecked() ? LocaleChooser.tr().friendChooser.remove : LocaleChooser.tr().friendChooser.add);
          acceptButton.setVisible(button.isChecked());
        }
      };
    }

    /**
     * Removes the row from its parent and unregisters its toggle. It also cancels the pending
     * avatar load, keyed by the same user and avatar pair that was queued, and then disposes the
     * avatar.
     */
    @Override public void dispose() {
      remove();
      if (addRemoveButton != null) {
        toggleButtons.remove(addRemoveButton);
        userButtons.remove(addRemoveButton);
      }
      if (avatar != null) {
        avatarBatch.cancel(Pair.of(friend.user, avatar));
        avatar.dispose();
      }
    }
  }

}
