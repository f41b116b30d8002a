/*
 * Shows a user's picture inside a frame, taking the image drawable from a NetworkTexture that is
 * either created here from the default avatar or shared by the caller. The picture is sized to the
 * frame, scaled and centred, and the frame is drawn over it. setUrl builds the picture address
 * from the configured host and port, the client's game id, the user id and the frame size; update
 * and newUpdateTask set that address and ask the texture to load asynchronously. dispose releases
 * the texture only when this avatar created it.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Disposable;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.assets.NetworkTexture;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.utils.Str;
import com.drarevik.telrevo.utils.functional.Cont;
import com.drarevik.telrevo.utils.functional.Fn0;

/** Self-contained user avatar.
 *
 *      Shows the default avatar image until a network image is loaded.
 *
 *      Supports touch feedback, network updating for a given user and shared or owned textures. */
public class UserAvatar extends Group implements Disposable {

	/**
	 * Field initialisers run before the constructor body, so this region is ready when an owned
	 * texture is built from it.
	 */
	private final TextureRegion defaultAvatarTexture = PSAssets.assets().common.defaultAvatar.get();

	/**
	 * True only when the texture was created here; it decides whether dispose() releases it.
	 */
	private final boolean textureIsOwned;

	private final NetworkTexture avatar;
	private final Image avatarImage;
	private final Image avatarImageFrame;

	public UserAvatar(Drawable frameDrawable, boolean touchFeedback) {
		this(frameDrawable, 1, touchFeedback);
	}

	public UserAvatar(Drawable frameDrawable, float imageScale, boolean touchFeedback) {
		this(null, frameDrawable, imageScale, touchFeedback);
	}

	public UserAvatar(NetworkTexture sharedTexture, Drawable frameDrawable, boolean touchFeedback) {
		this(sharedTexture, frameDrawable, 1, touchFeedback);
	}

	public UserAvatar(final NetworkTexture sharedTexture, Drawable frameDrawable, float imageScale, boolean touchFeedback) {
		if (sharedTexture == null) {
			textureIsOwned = true;
			avatar = new NetworkTexture(defaultAvatarTexture);
		} else {
			textureIsOwned = false;
			avatar = sharedTexture;
		}
		Drawable avatarDrawable = avatar.getDrawable();
		avatarImageFrame = new Image(frameDrawable);
		avatarImage = new Image(avatarDrawable);
		avatarImage.setSize(avatarImageFrame.getWidth(), avatarImageFrame.getHeight());
		avatarImage.setScale(imageScale);
		// Scaling works from the image's bottom-left corner, so x and y are offset by half the
		// space left over: a frame 100 wide at scale 0.8 shows the image 80 wide at x = 10.
		avatarImage.setX((avatarImageFrame.getWidth() - avatarImage.getWidth() * imageScale) / 2);
		avatarImage.setY((avatarImageFrame.getHeight() - avatarImage.getHeight() * imageScale) / 2);
		setSize(avatarImageFrame.getWidth(), avatarImageFrame.getHeight());
		// Halves the picture's alpha while it is pressed; touchDown returns true so that touchUp
		// is delivered and restores it.
		if (touchFeedback)
			addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					avatarImage.getColor().a = 1 / 2f;
					return true;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					avatarImage.getColor().a = 1;
				}
			});
		addActor(avatarImage);
		// The frame is added after the picture so it is drawn on top.
		addActor(avatarImageFrame);
	}

	public NetworkTexture getNetworkTexture() {
		return avatar;
	}

	public void setUrl(long globalId) {
		float width = avatarImageFrame.getWidth();
		float height = avatarImageFrame.getHeight();
		// The requested width and height are the frame's size cut down to whole pixels.
		avatar.setUrl(Str.fmt("https://%s:%d/api/game/%d/user/%d/picture?width=%d&height=%d", Config.getTomcatHost(), Config.getTomcatPort(), PSApplication.getInstance().getClient().getGameId(),
				globalId, (int) width, (int) height));
	}

	public Cont<Boolean> newUpdateTask(final User user) {
		// Setting the URL and creating the async update task both happen inside the function
		// handed to Cont.from, and Cont.join merges the nested Cont into a single Cont<Boolean>.
		return Cont.join(Cont.from(new Fn0<Cont<Boolean>>() {
			@Override public Cont<Boolean> apply() {
				setUrl(user.getGlobalId());
				return avatar.newAsyncUpdateTask();
			}}));
	}

	public void update(long globalId) {
		// The URL is set first so the asynchronous update loads from the new address.
		setUrl(globalId);
		avatar.updateAsync();
	}

	public void reset() {
		avatar.reset();
	}

	@Override
	public void dispose() {
		// A shared texture is left to whoever passed it in.
		if (textureIsOwned)
			avatar.dispose();
	}

	@Override
	public void setScale(float scale) {
		super.setScale(scale);
	}

	public Image getAvatarImage() {
		return avatarImage;
	}

}
