/*
 * Builds a HUD widget that shows a player's level on a star icon, a points figure, a weekly-points
 * line and an experience slider over a bar. The constructor loads scaled sizes, fonts and button
 * skins, sizes the group to its largest button and stacks the actors in draw order. Callers then
 * push text and a 0-100 percentage through the public setters. Each text setter repacks its label
 * and re-centres it, because placement depends on the label's measured size. Touches on the bar
 * form are passed on to the background button.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.utils.MathUtils;

public class PlayerPointsBar extends WidgetGroup {
    /**
     * Horizontal space set aside for the star at the left of the bar; the points label is centred
     * in the width left after it.
     */
    private final float starWidth;
    private final float pointsPadRight;
    private final float pointsPadTop;

    private Button star;
    private Button pointsBar;
    private Button pointsBarBackground;
    private Button pointsBarProgress;

    private Label levelLabel;
    private Label pointsLabel;
    private Label pointsPerWeekLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Slider expProgressBar;

    private long levelPercentage;
    /**
     * Holds the constructor's useSmallerFormat flag; it selects smaller fonts, a lower and
     * further-right slider and a left-shifted level label.
     */
    private boolean bingo;

    /**
     * Turns a touch on the bar form into matching left-button touch events fired at
     * pointsBarBackground, so that button's listeners react as if it had been touched.
     */
    private final InputListener pointsBarListener = new InputListener() {
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            InputEvent touchDownEvent = new InputEvent();
            touchDownEvent.setType(InputEvent.Type.touchDown);
            touchDownEvent.setButton(Input.Buttons.LEFT);
            touchDownEvent.setTarget(pointsBarBackground);
            pointsBarBackground.fire(touchDownEvent);
            // Returning true is what makes scene2d deliver the later touchUp to this listener, so
            // the background receives both halves of the press.
            return true;
        }

        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            InputEvent touchUpEvent = new InputEvent();
            touchUpEvent.setType(InputEvent.Type.touchUp);
            touchUpEvent.setButton(Input.Buttons.LEFT);
            touchUpEvent.setTarget(pointsBarBackground);
            pointsBarBackground.fire(touchUpEvent);
        }
    };

    public PlayerPointsBar(){
        this(false);
    }

    public PlayerPointsBar(boolean useSmallerFormat){
        // The pixel sizes are passed through the asset scale helpers, so the layout offsets follow
        // the same scaling as the loaded art.
        starWidth = PSAssets.assets().scaleX(150);
        pointsPadRight = PSAssets.assets().scaleX(50);
        pointsPadTop = PSAssets.assets().scaleY(10);
        this.bingo = useSmallerFormat;

        BitmapFont pointsLabelFont = PSAssets.assets().font(bingo ? 14 : 20);

        levelLabel = UI.newLabel("", PSAssets.assets().font(bingo ? 18 : 20), PSAssets.Colors.WHITE);
        pointsLabel = UI.newLabel("", pointsLabelFont, PSAssets.Colors.DARK_BLUE);
        pointsPerWeekLabel = UI.newLabel("", PSAssets.assets().font(bingo ? 8: 12), PSAssets.Colors.DARK_BLUE);

        star = new Button(PSAssets.assets().common.pointsBarStar.get());
        pointsBar = new Button(PSAssets.assets().common.pointsBarForm.get());
        pointsBarBackground = new Button(PSAssets.assets().common.pointsBarBg.get());
        pointsBarProgress = new Button(PSAssets.assets().common.pointsBarBar.get());
        // Must run after all four buttons exist, because the group's width and height are taken
        // from the largest of them.
        prepareGroupBounds();

        expProgressBar = new com.badlogic.gdx.scenes.scene2d.ui.Slider(0, 1, 0.01f, false, PSAssets.assets().common.progressBar.get());
        // The slider starts 15% of the bar width in from the left; the bingo branch below moves it
        // to 20% and below the bar.
        expProgressBar.setX(pointsBar.getWidth() * .15f);

        if ( bingo ) {
            expProgressBar.setY(-pointsBar.getHeight() * .35f);
            expProgressBar.setX(pointsBar.getWidth() * .2f);
        }

        // The star becomes a child of the bar form, so the bar's touch listener also fires for
        // touches on the star.
        pointsBar.add(star);
        pointsBar.addListener(pointsBarListener);

        // Actors added later draw on top: background, slider, bar form, then the three labels.
        addActor(pointsBarBackground);
        addActor(expProgressBar);
        addActor(pointsBar);
        addActor(pointsLabel);
        addActor(levelLabel);
        addActor(pointsPerWeekLabel);
    }

    private void prepareGroupBounds(){
        setWidth(MathUtils.max(pointsBarProgress.getWidth(), pointsBar.getWidth(), star.getWidth()));
        setHeight(MathUtils.max(pointsBarProgress.getHeight(), pointsBar.getHeight(), star.getHeight()));
    }

    private void placePointsLabel(){
        // The label is centred in the area between the star and the right padding. With a scaled
        // bar width of 400, starWidth 150 and padding 50, textWidth is 200, and an 80-wide label
        // gets x = barX + 150 + 60.
        final float textWidth  = pointsBar.getWidth() - starWidth - pointsPadRight;
        final float textHeight = pointsBar.getHeight() - pointsPadTop;
        final float baseX = pointsBar.getX() + starWidth;
        final float baseY = pointsBar.getY();

        pointsLabel.setX( baseX + (textWidth - pointsLabel.getWidth())/2 );
        pointsLabel.setY( baseY + (textHeight - pointsLabel.getHeight())/2 );
    }

    private void placeLevelLabel(){
        // With the small format the label sits about a quarter of the way across the free star
        // width instead of in the middle.
        if ( bingo )
            levelLabel.setX( star.getX() + (starWidth - levelLabel.getWidth()) * .26f);
        else
            levelLabel.setX( star.getX() + (starWidth - levelLabel.getWidth())/2);

        levelLabel.setY( star.getY() + (star.getHeight() - levelLabel.getHeight())/2 );
    }

    private void placePointsPerWeekLabel(){
        // Centred horizontally over the bar and bottom-aligned; the int cast puts the label on a
        // whole pixel.
        pointsPerWeekLabel.setX((int) (pointsBar.getX() + (pointsBar.getWidth() - pointsPerWeekLabel.getWidth())/2 ));
        pointsPerWeekLabel.setY(pointsBar.getY());
    }

    public void setUserLevelLabelText(String levelLabelText){
        levelLabel.setText(levelLabelText);
        // pack() resizes the label to its new text before placement, since the centring uses the
        // label's current width and height.
        levelLabel.pack();
        placeLevelLabel();
    }

    public void setUserPointsLabelText(String pointsLabelText){
        pointsLabel.setText(pointsLabelText);
        pointsLabel.pack();
        placePointsLabel();
    }

    public void setPointsPerWeekLabel(String pointsText){
        pointsPerWeekLabel.setText(LocaleChooser.tr().common.pointsThisWeek(pointsText));
        pointsPerWeekLabel.pack();
        placePointsPerWeekLabel();
    }

    public long getLevelPercentage() {
        return levelPercentage;
    }

    /**
     * The field is assigned before the range check in setProgressedPercentage runs.
     */
    public void setLevelPercentage(long levelPercentage){
        this.levelPercentage = levelPercentage;
        setProgressedPercentage(levelPercentage);
    }

    private void setProgressedPercentage(long levelPercentage){
        if(levelPercentage < 0 || levelPercentage > 100) {
            throw new IllegalArgumentException("Value must be between 0-100");
        }
        // Maps 0-100 onto the slider's 0-1 range, so 45 becomes 0.45, matching the 0.01 step size.
        expProgressBar.setValue( ((float) levelPercentage) / 100);
    }

    @Override
    public float getPrefWidth() {
        // Reports the bounds fixed in prepareGroupBounds, so a containing layout gives the group
        // that size.
        return getWidth();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

}
