/*
 * Shows the bag enlarged over a full-screen background with a no-movements help text, and closes
 * when the bag is tapped. The bag actor is borrowed from its place on the board. Its tile region,
 * bounds, z-index and parent are saved first, and then it is moved into this dialog. The close
 * callback removes the tap listener and puts everything back.
 */
package com.drarevik.telrevo.android.domino.game.dialogs;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.drarevik.telrevo.android.domino.assets.DominoAssets;
import com.drarevik.telrevo.android.domino.game.Bag;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.dialogs.BaseDialog;
import com.drarevik.telrevo.android.gfx.dialogs.Popup;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.utils.Geometry;

public class FindBagTileDialog extends BaseDialog {

  private Label help;
  private Bag bag;
  private Geometry.Bounds oldBagBounds;
  private Group oldBagParent;
  private int oldBagZIndex;
  private TextureRegion oldBagTileRegion;
  private ClickListener clickListener;

  public FindBagTileDialog(final Bag bag) {
    super(DominoAssets.assets().game.board.findTileBackground, null);
    this.bag = bag;

    help = UI.newLabel(LocaleChooser.tr().game.noMovements,
        DominoAssets.assets().font(30), PSAssets.Colors.WHITE);
    addHelp();
    setFillParent(true);
    // Must run before bag.remove(), which clears the parent being saved.
    saveBagProperties();

    bag.remove();
    bag.setTileRegion(DominoAssets.assets().game.bag.tile.get());
    bag.setSize(DominoAssets.assets().scaleX(630), DominoAssets.assets().scaleY(430));
    bag.hideIndicator();
    clickListener = new ClickListener() {
      @Override public void clicked(InputEvent event, float x, float y) {
        close();
      }
    };
    bag.addListener(clickListener);
    addActor(bag);

    // Installs the restoring callback at once, so the bag returns to the board even if no caller
    // sets a callback.
    onClose(null);
  }

  @Override public Popup onClose(final Runnable callback) {
    // Each callback passed in is wrapped: listener removal and restoring run first and the
    // caller's callback runs last; null is allowed.
    return super.onClose(new Runnable() {
      @Override public void run() {
        bag.removeListener(clickListener);
        restoreBagProperties();
        if (callback != null) callback.run();
      }
    });
  }

  private void saveBagProperties() {
    oldBagTileRegion = bag.getTileRegion();
    oldBagBounds = new Geometry.Bounds(bag);
    oldBagZIndex = bag.getZIndex();
    oldBagParent = bag.getParent();
  }

  /**
   * Removes the bag from this dialog before adding it back to the old parent, and sets the z-index
   * and bounds only once it is in that parent.
   */
  private void restoreBagProperties() {
    bag.remove();
    bag.showIndicator();
    bag.setTileRegion(oldBagTileRegion);
    oldBagParent.addActor(bag);
    bag.setZIndex(oldBagZIndex);
    oldBagBounds.applyTo(bag);
  }

  @Override protected void beforeShow() {
    // Geometry.center is applied before the base show, after the bag already has its enlarged
    // size.
    Geometry.center(bag);
    super.beforeShow();
  }

  private void addHelp() {
    // The help text sits in an upper expanding row and an empty cell fills the lower row,
    // splitting the height in two.
    row().expandY();
    add(help);
    row().expandY();
    add();
  }

}
