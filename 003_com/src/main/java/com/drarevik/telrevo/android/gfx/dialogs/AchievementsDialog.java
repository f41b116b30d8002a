/*
 * Shows the achievement list one category at a time in a full-screen dialog. Each category becomes
 * a scroll pane with one background row per subcategory. Each row holds tiles that show the
 * achievement image, plus a lock overlay when the achievement is not achieved. The arrows step an
 * index through the category keys in the map's iteration order, and displayCategory swaps in that
 * category's pane, which is built and cached on first use. Tile images load through NetworkTexture
 * updates queued in a shared AsyncActionBatch that act() drains every frame. Tapping a tile opens
 * an AchievementBubble in the overlaid bubble dialog, and a vertical drag or a category change
 * removes the bubbles.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.actors.FixedImage;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.AsyncActionBatch;
import com.drarevik.telrevo.android.gfx.assets.NetworkTexture;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.toasts.AchievementBubble;
import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.clients.ItemGameClientData.AchievementList;
import com.drarevik.telrevo.clients.ItemGameClientData.AchievementList.Category;
import com.drarevik.telrevo.clients.ItemGameClientData.AchievementList.ExtendedAchievement;
import com.drarevik.telrevo.clients.ItemGameClientData.AchievementList.Subcategory;
import com.drarevik.telrevo.utils.Str;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AchievementsDialog extends FullScreenDialog {
    /**
     * Stack that layers the achievement image under the lock image, so the lock only shows for
     * achievements not yet achieved. The tile owns its NetworkTexture, which dispose() releases.
     */
    public static class AchievementTile extends Stack implements Disposable {
        private ItemGameClientData.Achievement achievement;
        private NetworkTexture networkTexture;
        private Image achievementImage;
        private Image blockedAchievementImage;

        public AchievementTile(final BubbleAchievementDialog dialog) {
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Tiles without an achievement ignore taps. The anchor is the tile's
                    // horizontal centre, 50 scaled units above its bottom edge. It is converted
                    // from tile coordinates to stage coordinates and then into the bubble dialog's
                    // own coordinates, so the bubble lands over the tile wherever the scroll pane
                    // has moved it.
                    if (achievement != null) {
                        Vector2 coord = new Vector2(getWidth() / 2, PSAssets.assets().scaleY(50));
                        localToStageCoordinates(coord);
                        dialog.stageToLocalCoordinates(coord);

                        AchievementBubble bubble = new AchievementBubble(achievement);
                        dialog.add(bubble, coord);
                    }
                }
            });

            // The tile image takes its drawable from this texture, whose starting drawable is the
            // default achievement image.
            networkTexture = new NetworkTexture(PSAssets.assets().common.defaultAchievement.get(), true);
            achievementImage = new Image(networkTexture.getDrawable());
            blockedAchievementImage = new Image(PSAssets.assets().achievements.lockedAchievement.get());

            // The lock is added second so the Stack draws it over the achievement image; it stays
            // hidden until setAchievement sets its visibility.
            add(achievementImage);
            add(blockedAchievementImage);
            blockedAchievementImage.setVisible(false);
        }


        public ItemGameClientData.Achievement getAchievement() {
            return achievement;
        }

        /**
         * Stores the achievement, then points the texture at the achievement's image on the static
         * content server. With a batch, the tile is only queued and its download runs when the
         * batch's updater processes it; with a null batch, the update starts at once. A disposed
         * texture is left alone, but the lock visibility is still updated.
         */
        public void setAchievement(ItemGameClientData.Achievement achievement, AsyncActionBatch<AchievementTile> batch, boolean achieved) {
            this.achievement = achievement;
            if (!networkTexture.isDisposed()) {
                String url = Config.getStaticContentMobileUrl(achievement.imageUrl);
                networkTexture.setUrl(url);
                if (batch != null) {
                    batch.add(this);
                }
                else {
                    networkTexture.updateAsync();
                }
            }

            blockedAchievementImage.setVisible(!achieved);
        }

        @Override
        public void dispose() {
            networkTexture.dispose();
        }

        @Override
        public String toString() {
            // Delegates to the achievement, so setAchievement must have run first.
            return getAchievement().toString();
        }
    }


    private Label achievementCountLabel;
    private Label categoryNameLabel;
    private Button leftArrow;
    private Button rightArrow;

    private Table categoryNameTable;
    private Table scrollPaneContainer;

    /**
     * Position of the shown category in the key iteration order of achievements.categories;
     * findCategory maps it back to the key.
     */
    private int currentCategoryIndex;
    private Category currentCategory;

    private int achievementCount;
    private int achievedAchievementsCount;

    /**
     * One pane per category, so returning to a category reuses its tiles and their textures
     * instead of rebuilding them.
     */
    private final Map<Category, ScrollPane> categoryCache = new HashMap<>();
    /**
     * Shared by every tile of every pane: setAchievement queues tiles here and act() processes
     * them.
     */
    private AsyncActionBatch<AchievementTile> batch = new AsyncActionBatch<>(3);
    private BubbleAchievementDialog dialogBubbles;
    private AchievementList achievements;

    public AchievementsDialog(AchievementList achievements) {
        super(true);
        // The batch hands each queued tile to this updater, which runs the tile's texture update
        // task with the batch's callback chained on through fmap.
        batch.setUpdater(new AsyncActionBatch.Updater<AchievementTile>() {
            @Override
            public void update(AchievementTile tile, Runnable callback) {
                tile.networkTexture.newAsyncUpdateTask().fmap(callback).run();
            }
        });
        achievementCount = 0;
        achievedAchievementsCount = 0;
        dialogBubbles = new BubbleAchievementDialog();
        addListener(new InputListener() {
            float firstX;
            float firstY;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                firstX = x;
                firstY = y;
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                // Hide open bubbles once the drag moves far enough vertically.
                if ((y >= firstY + PSAssets.assets().scaleY(20)) || (y <= firstY - PSAssets.assets().scaleY(20))){
                    dialogBubbles.removeAll();

                }
            }
        });

        this.achievements = achievements;

        scrollPaneContainer = new Table();
        // The container itself ignores touches; only its scroll pane and tiles receive them.
        scrollPaneContainer.setTouchable(Touchable.childrenOnly);
        currentCategoryIndex = 0;

        // initComponents must run before buildHeader and buildContent, which place and update its
        // labels and arrows. The totals must also be counted before displayCategory writes them
        // into the label.
        initComponents();
        setAchievementCount();

        add(buildHeader()).left().expandX();
        row();
        add(buildContent()).expand();
        row();
        // addActor() keeps the table layout from sizing or positioning the bubble dialog.
        addActor(dialogBubbles);
        pack();
    }

    @Override
    protected boolean needsLoadAssets() {
        return false;
    }

    @Override
    protected void prepareLoadAssets() {
        super.prepareLoadAssets();
    }

    @Override
    protected void prepareUnloadAssets() {
        super.prepareUnloadAssets();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Lets the batch start queued tile image updates on each frame the dialog acts.
        batch.process();
    }

    private void initComponents() {
        achievementCountLabel = UI.newLabel("", PSAssets.assets().common.fredoka.get(35), PSAssets.Colors.DARK_BLUE);
        categoryNameLabel = UI.newLabel("", PSAssets.assets().common.fredoka.get(35), PSAssets.Colors.DARK_BLUE);
        categoryNameTable = UI.background(categoryNameLabel, PSAssets.assets().achievements.categoryBackground.get());

        leftArrow = UI.newButton(PSAssets.assets().achievements.arrowLeft.get(), new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                displayCategory(currentCategoryIndex - 1);
            }
        });
        rightArrow = UI.newButton(PSAssets.assets().achievements.arrowRight.get(), new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                displayCategory(currentCategoryIndex + 1);
            }
        });
    }

    private void setAchievementCount() {
        achievementCount = 0;
        achievedAchievementsCount = 0;
        // Sums over every subcategory set of every category. For example, sets of sizes 3 and 2
        // with 4 achieved entries give the label text Total: 4/5.
        for (Map<?, Set<ExtendedAchievement>> subcategories: achievements.categories.values()) {
            for (Set<ExtendedAchievement> achievements: subcategories.values()) {
                achievementCount += achievements.size();
                for (ExtendedAchievement ach : achievements) {
                    if (ach.achieved) {
                        achievedAchievementsCount++;
                    }
                }
            }
        }
    }

    private Table buildHeader() {
        Table t = new Table();
        t.left();
        t.defaults().expand();
        t.add(new FixedImage(PSAssets.assets().achievements.title.get())).padLeft(PSAssets.assets().scaleX(50)).padRight(PSAssets.assets().scaleX(50)).expand();
        t.add(categoryNameTable).padRight(PSAssets.assets().scaleX(150)).padTop(PSAssets.assets().scaleY(50)).padBottom(PSAssets.assets().scaleY(50));
        t.add(achievementCountLabel);
        t.add(UI.newButton(PSAssets.assets().common.squareCloseSwapped.get(), new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                close();
            }
        })).padLeft(PSAssets.assets().scaleX(100));
        return t;
    }

    private Table buildContent() {
        Table t = new Table();

        // Fills scrollPaneContainer with the first category's pane before the pack below, so the
        // measured content size includes it.
        displayCategory(0);

        t.add(leftArrow).padRight(PSAssets.assets().scaleX(50));
        t.add(scrollPaneContainer);
        t.add(rightArrow).padLeft(PSAssets.assets().scaleX(50));
        t.pack();

        return t;
    }

    private void replaceScrollPane(ScrollPane newScrollPane) {
        scrollPaneContainer.clear();
        scrollPaneContainer.add(newScrollPane);
        scrollPaneContainer.pack();
    }

    private ScrollPane buildPane(Category category) {
        // A cached pane is returned as it was built, with its existing tiles.
        ScrollPane cached = categoryCache.get(category);
        if (cached != null) {
            return cached;
        }
        else {
            ScrollPane pane = new ScrollPane(null);
            Table categoryTable = new Table();

            Map<Subcategory, Set<ExtendedAchievement>> subcategories = achievements.categories.get(category);
            // Each subcategory becomes one left-aligned row with the row background, holding one
            // tile per achievement in the set's iteration order.
            for (Map.Entry<Subcategory, Set<ExtendedAchievement>> entry : subcategories.entrySet()) {
                Table t = new Table();
                t.setBackground(PSAssets.assets().achievements.rowBackground.get());
                t.left();

                for (ExtendedAchievement achievement : entry.getValue()) {
                    AchievementTile tile = new AchievementTile(dialogBubbles);
                    // Handed to disposeLater, which records it in BaseDialog's list of
                    // disposables.
                    disposeLater(tile);
                    tile.setAchievement(achievement.info, batch, achievement.achieved);
                    // expand and uniform give every cell of the row the same size. A set of more
                    // than four tiles still stays on one row, with no padding cells.
                    t.add(tile).expand().uniform();
                }

                // Pad each row to four cells so tiles keep the same size.
                for (int i = entry.getValue().size(); i < 4; i++) {
                    t.add().expand().uniform();
                }
                categoryTable.add(t).space(PSAssets.assets().scaleY(15)).expand();
                categoryTable.row();
            }

            // Adds extra space below the last row, equal to the row background's minimum height.
            categoryTable.padBottom(PSAssets.assets().achievements.rowBackground.get().getMinHeight());

            pane.setWidget(categoryTable);
            categoryCache.put(category, pane);
            return pane;
        }
    }

    /**
     * Sets the index and the category first, because the label and arrow updates read them; then
     * shows that category's pane.
     */
    private void displayCategory(int categoryIndex) {
        currentCategoryIndex = categoryIndex;
        currentCategory = findCategory(categoryIndex);
        updateCategoryLabels();
        updateArrowVisibility();

        replaceScrollPane(buildPane(currentCategory));
        updateCategoryLabels();
        updateArrowVisibility();

        // Open bubbles belong to tiles of the previous pane, so every switch clears them.
        dialogBubbles.removeAll();
    }

    private void updateArrowVisibility() {
        leftArrow.setVisible(currentCategoryIndex > 0);
        // With three categories, index 0 hides the left arrow and index 2 hides the right one, so
        // the arrows only step to indexes that exist.
        rightArrow.setVisible(currentCategoryIndex < (achievements.categories.size() - 1));
    }

    private void updateCategoryLabels() {
        achievementCountLabel.setText(Str.fmt("Total: %d/%d", achievedAchievementsCount, achievementCount));
        categoryNameLabel.setText(" " + currentCategory.localizedName);
    }

    /**
     * Walks the key set in iteration order and returns the key at that position, or null when the
     * index is past the end.
     */
    private Category findCategory(int categoryIndex) {
        int i = 0;
        for (Category category : achievements.categories.keySet()) {
            if (i == categoryIndex) {
                return category;
            }
            i++;
        }
        return null;
    }
}
