package app.ai;

import accessors.RunnerAccessor;
import app.assets.Assets;
import app.assets.GameConfig;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import java.util.ArrayList;
import app.effect.EffectPlayer;
import com.badlogic.gdx.math.Vector2;
import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * Runner actor
 */
public class RunnerActor {

    /**
     * Whether the runner has moved past the screen height.
     */
    private boolean reachedEnd;

    /**
     * Indicates a flipped sprite.
     */
    private boolean wide;

    private boolean finished;
    /**
     * Base duration in ms for each entrance step, divided by gameSpeed. At speed 2 each step takes
     * 1000.
     */
    private final int maxTime = 2000;

    /**
     * Current sprite position on screen (pixels).
     */
    private Vector2 position = new Vector2();
    /**
     * Starts far off screen, so the arm is not visible until resetPosition places it.
     */
    private Vector2 shadowPosition = new Vector2(-1000, -1000);
    private Vector2 startPosition = new Vector2();

    /**
     * Vertical speed of the runner.
     */
    private float speed;

    private float width;
    private float height;
    private float cellWidth;
    private float cellHeight;

    /**
     * Actions container.
     */
    private TweenManager actions;

    /**
     * Texture
     */
    private TextureAtlas.AtlasRegion texture;

    /**
     * Sprite
     */
    private Sprite sprite;
    private Sprite shadowSprite;

    /**
     * Color
     */
    private Color color;

    /**
     * Callback
     */
    private TweenCallback listener;

    /**
     * Constructor
     */
    public RunnerActor() {
        actions = new TweenManager();
        sprite = new Sprite();
        shadowSprite = new Sprite();
        // Sizes are read from the atlas, so assets must be loaded before construction.
        width = Assets.reaper.get(0).getRegionWidth();
        height = Assets.reaper.get(0).getRegionHeight();
        cellWidth = Assets.reaperArm.getRegionWidth();
        cellHeight = Assets.reaperArm.getRegionHeight();
        // The entrance's second step passes four values to target(), which fits this limit of 4.
        Tween.setCombinedAttributesLimit(4);
        Tween.registerAccessor(RunnerActor.class, new RunnerAccessor());
        listener = new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                // 8: tween completed
                if (type == 8) {
                    // Only completion sets finished. runEntrance clears it again.
                    finished = true;
                }
            }
        };
    }

    /**
     * Hands the voice effects to the effect player.
     */
    private void preloadAssets() {
        ArrayList<Sound> audios = new ArrayList<Sound>();
        audios.add(Assets.voiceByeBye);
        audios.add(Assets.voiceSeeYa);
        audios.add(Assets.voiceRegretThat);
        EffectPlayer.play(audios);
    }

    /**
     * Start run entrance
     */
    public void runEntrance() {
        finished = false;
        // Moves to startPosition first, then tweens type 2 toward 1, 1, 1, 1. isFinished turns
        // true only after both steps.
        Timeline
                .createSequence()
                .push(Tween.to(this, 1, (float) maxTime / GameConfig.gameSpeed).target(startPosition.x, startPosition.y))
                .push(Tween.to(this, 2, (float) maxTime / GameConfig.gameSpeed).target(1, 1, 1, 1))
                .setCallback(listener)
                .start(actions);
    }

    /**
     * Return color
     */
    public Color getColor() {
        return color;
    }

    public float getX() {
        return position.x;
    }

    public float getY() {
        return position.y;
    }

    /**
     * Setup
     *
     * @param pawn Pawn
     */
    public void setupFromActor(Pawn pawn) {
        wide = false;
        // Alpha 0, so the tint starts fully transparent.
        color = new Color(1, 1, 1, 0);
        texture = Assets.reaper.get(0);
        startPosition.y = pawn.getRoundedY();
        // Starts 150 units higher than the pawn at width 480, or 225 at 720. The entrance then
        // moves it to startPosition.
        position.y = Math.round(startPosition.y + GameConfig.screenWidth * 150f / 480f);
        int spot = pawn.getSpot();
        // Spots 0..55 each fall into one of these groups. These spots flip the sprite and shift it
        // right by 4/480 of the width. Any other spot leaves x at its previous value.
        if (spot == 12 || spot == 13 || spot == 14 || spot == 20 || spot == 27
                || (28 <= spot && spot <= 33)
                || (49 <= spot && spot <= 54)) {
            position.x = startPosition.x = pawn.getRoundedX() + GameConfig.screenWidth * 4f / 480f;
            wide = true;
        } else if (spot == 40 || spot == 41 || spot == 42 || spot == 48 || spot == 55 || (0 <= spot && spot <= 5) || (21 <= spot && spot <= 26)) {
            // Unflipped groups shift left by 28/480 of the width, which is 42 at 720.
            position.x = startPosition.x = Math.round(pawn.getRoundedX() - GameConfig.screenWidth * 28f / 480f);
        } else if ((6 <= spot && spot <= 11) || (43 <= spot && spot <= 47)) {
            position.x = startPosition.x = Math.round(pawn.getRoundedX() - GameConfig.screenWidth * 28f / 480f);
        } else if ((15 <= spot && spot <= 19) || (34 <= spot && spot <= 39)) {
            position.x = startPosition.x = pawn.getRoundedX() + GameConfig.screenWidth * 4f / 480f;
            wide = true;
        }
        // Rounding keeps the sprite on whole pixels.
        position.x = Math.round(position.x);
        position.y = Math.round(position.y);
    }

    /**
     * Plays the launch sound when enabled, switches to the second frame and
     * places the arm sprite relative to the runner.
     */
    public void resetPosition() {
        // Sounds play only when volume is above zero. The frame change and arm placement happen in
        // every case.
        if (GameConfig.soundVolume > 0) {
            Assets.soundLaunch.play();
            preloadAssets();
        }
        reachedEnd = false;
        texture = Assets.reaper.get(1);
        // Arm offset from the body for each preset width. Flipped runners place the arm further
        // right. Unlisted widths use the largest offsets.
        if (GameConfig.screenWidth == 480) {
            if (!wide) {
                shadowPosition.x = position.x + 4;
            } else {
                shadowPosition.x = position.x + 31;
            }
            shadowPosition.y = position.y + 21;
        } else if (GameConfig.screenWidth == 720) {
            if (!wide) {
                shadowPosition.x = position.x + 6;
            } else {
                shadowPosition.x = position.x + 47;
            }
            shadowPosition.y = position.y + 32;
        } else if (GameConfig.screenWidth == 1080) {
            if (!wide) {
                shadowPosition.x = position.x + 9;
            } else {
                shadowPosition.x = position.x + 70;
            }
            shadowPosition.y = position.y + 47;
        } else if (GameConfig.screenWidth == 768) {
            if (!wide) {
                shadowPosition.x = position.x + 9;
            } else {
                shadowPosition.x = position.x + 48;
            }
            shadowPosition.y = position.y + 33;
        } else {
            if (!wide) {
                shadowPosition.x = position.x + 15;
            } else {
                shadowPosition.x = position.x + 96;
            }
            shadowPosition.y = position.y + 69;
        }
    }

    /**
     * Finished event
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Returns whether the runner has moved past the screen height.
     *
     * @return {@code true} once the runner is above the screen.
     */
    public boolean isReachedEnd() {
        return reachedEnd;
    }

    /**
     * Whether the sprites are flipped horizontally.
     *
     * @return {@code true} when the sprites are flipped.
     */
    public boolean isWide() {
        return wide;
    }

    public void drawShadow(Batch spriteBatch) {
        shadowSprite.setRegion(Assets.reaperArm);
        shadowSprite.setBounds(shadowPosition.x, shadowPosition.y, cellWidth, cellHeight);
        // flip() toggles. It stays correct only because setRegion restores unflipped texture
        // coordinates just before it.
        shadowSprite.flip(wide, false);
        shadowSprite.draw(spriteBatch);
    }

    /**
     * Draws the reaper sprite with the current tint color.
     *
     * @param spriteBatch Batch used for rendering.
     */
    public void drawSprite(Batch spriteBatch) {
        sprite.setRegion(texture);
        sprite.setBounds(position.x, position.y, width, height);
        // Same as the arm: the setRegion call above resets the flip, so this toggle applies once
        // per draw.
        this.sprite.flip(wide, false);
        sprite.setColor(color);
        sprite.draw(spriteBatch);
    }

    /**
     * Sets the tint color applied to the reaper sprite.
     *
     * @param color Tint color for rendering.
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Sets the vertical speed used by {@code moveUp(float)}.
     *
     * @param speed Speed used in {@code moveUp(float)}.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Setup position
     *
     * @param x Abscissa
     * @param y Ordinate
     */
    public void setPosition(float x, float y) {
        this.position.x = x;
        this.position.y = y;
    }

    /**
     * Act
     *
     * @param delta Delta
     */
    public void act(float delta) {
        actions.update(delta);
    }

    /**
     * Moves the runner and its arm sprite along the y axis by speed, delta and game speed.
     * <p>
     * Marks the end once the runner is above the screen height.
     * </p>
     *
     * @param delta Time delta.
     */
    public void moveUp(float delta) {
        // Body and arm move by the same amount so the arm stays attached. For example, 100 * 0.016
        // * 2 = 3.2 per call.
        position.y += speed * delta * GameConfig.gameSpeed;
        shadowPosition.y += speed * delta * GameConfig.gameSpeed;
        // Set only once y is strictly above screenHeight. Only resetPosition clears it.
        if (position.y > GameConfig.screenHeight) {
            reachedEnd = true;
        }
    }

}
