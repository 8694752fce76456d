/*
 * Drives a hand cursor that is placed either next to a dice player or above a pawn, then bobs
 * between its start point and a target point. Each placement method sets position, texture and
 * target, then starts a fresh looping tween that the owner advances through act. Drawing and hit
 * testing both read the same position and texture, so the cursor is hit where it is currently
 * drawn.
 */
package app.ai;

import accessors.SelectButtonAccessor;
import app.assets.Assets;
import app.assets.GameConfig;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import app.layout.Layout;
import com.badlogic.gdx.math.Vector2;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.Tween;

public class SelectButton {

    private Vector2 position = new Vector2();

    private Pawn actor;

    private Vector2 pressedPosition = new Vector2();
    private Vector2 targetPosition = new Vector2();

    private TextureAtlas.AtlasRegion texture;

    private TweenManager actions;

    /**
     * Set to 1000 and passed as the tween duration, in the same time units as the delta given to
     * act.
     */
    private final int duration = 500 * 2;

    /**
     * Constructor
     */
    public SelectButton() {
        // Registers the accessor so the tween engine can read and write this class's coordinates;
        // registering again just maps the class to a new accessor.
        Tween.registerAccessor(SelectButton.class, new SelectButtonAccessor());
    }

    /**
     * Start actions
     */
    private void startTween() {
        // A new manager replaces any earlier one, so only the latest looping tween is ever
        // advanced.
        actions = new TweenManager();
        // repeat(-1, 0) loops forever with no delay, so each cycle moves from the start point back
        // to targetPosition again.
        Tween.to(this, 1, duration).target(targetPosition.x, targetPosition.y).repeat(-1, 0).start(actions);
    }

    /**
     * Return  actor
     *
     * @return Actor
     */
    public Pawn getActor() {
        return actor;
    }

    public float getX() {
        return position.x;
    }

    /**
     * Return Y
     *
     * @return Y
     */
    public float getY() {
        return position.y;
    }

    /**
     * Layout
     *
     * @param player     Player
     * @param playerName Player name
     */
    public void layoutFor(Dice player, String playerName) {
        // With one computer opponent the cursor sits at scaled offsets from the dice and moves on
        // y only, from y + 124 scaled units toward y + 104.
        if (GameConfig.maxComputers == 1) {
            float x = player.getX();
            float y = player.getY();
            position.x = pressedPosition.x = targetPosition.x = x + Layout.scale(29);
            position.y = pressedPosition.y = y + Layout.scale(124);
            targetPosition.y = y + Layout.scale(104);
        } else if (playerName.equals("RED")) {
            // Positions scale from a 480-wide layout; at width 720 x = round(79.5) = 80, y starts
            // at 678 and targets 762.
            position.x = pressedPosition.x = targetPosition.x = Math.round(GameConfig.screenWidth * 53f / 480f);
            position.y = pressedPosition.y = Math.round(GameConfig.screenWidth * 452f / 480f);
            targetPosition.y = Math.round(GameConfig.screenWidth * 508f / 480f);
        } else if (playerName.equals("YELLOW")) {
            position.x = pressedPosition.x = targetPosition.x = Math.round(GameConfig.screenWidth * 53f / 480f);
            position.y = pressedPosition.y = Math.round(GameConfig.screenWidth * 152f / 480f);
            targetPosition.y = Math.round(GameConfig.screenWidth * 208f / 480f);
        } else if (playerName.equals("GREEN")) {
            position.x = pressedPosition.x = targetPosition.x = Math.round(GameConfig.screenWidth * 350f / 480f);
            position.y = pressedPosition.y = Math.round(GameConfig.screenWidth * 152f / 480f);
            targetPosition.y = Math.round(GameConfig.screenWidth * 208f / 480f);
        } else {
            position.x = pressedPosition.x = targetPosition.x = Math.round(GameConfig.screenWidth * 350f / 480f);
            position.y = pressedPosition.y = Math.round(GameConfig.screenWidth * 452f / 480f);
            targetPosition.y = Math.round(GameConfig.screenWidth * 508f / 480f);
        }
        // The texture is set before the tween starts, since draw and hitTest need it.
        texture = Assets.handCursorBig;
        startTween();
    }

    /**
     * Setup position
     *
     * @param actor Pawn
     */
    public void setActor(Pawn actor) {
        this.actor = actor;
        float x = actor.getRoundedX();
        float y = actor.getRoundedY();
        // The cursor starts 58 scaled units from the pawn on y and moves toward 48, keeping x
        // fixed.
        position.x = pressedPosition.x = targetPosition.x = Math.round(x);
        position.y = pressedPosition.y = y + Layout.scale(58);
        targetPosition.y = y + Layout.scale(48);
        // A hidden pawn gets the kick cursor; every other pawn gets the normal one.
        if (actor.isHidden())
            texture = Assets.handCursorKick;
        else
            texture = Assets.handCursor;
        startTween();
    }

    /**
     * Hit test
     *
     * @param clickX X
     * @param clickY Y
     * @return True if the point lies on the texture
     */
    public boolean hitTest(int clickX, int clickY) {
        // Edges count as hits; with a 40×40 region at (100, 200), a click at (140, 240) hits.
        if (position.x <= clickX && clickX <= position.x + texture.getRegionWidth()
                && position.y <= clickY && clickY <= position.y + texture.getRegionHeight()) {
            return true;
        }
        return false;
    }

    /**
     * Draw
     *
     * @param spriteBatch Batch
     */
    public void draw(Batch spriteBatch) {
        spriteBatch.draw(texture, position.x, position.y);
    }

    /**
     * Set X, Y position
     *
     * @param x X
     * @param y Y
     */
    public void setPosition(float x, float y) {
        position.x = x;
        position.y = y;
    }

    /**
     * Act
     *
     * @param delta Delta
     */
    public void act(float delta) {
        // layoutFor or setActor must have run first, because the manager is only created in
        // startTween.
        actions.update(delta);
    }

}
