package app.ai;

import app.scene.BaseActor;
import app.assets.GameConfig;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;

/**
 * Animated actor placed in one of eight lanes. Its position is re-randomized once per animation
 * cycle.
 */
public class HorseAnimation extends BaseActor {

    private boolean positionApplied = false;
    private int lane;

    /**
     * Advances the animation frame based on elapsed delta time.
     * <p>
     * Applies the screen layout once the last {@code frameOrder} entry is reached,
     * then progresses through {@code frameDurations} and wraps back to the start
     * of {@code frameOrder} when the animation completes.
     * </p>
     *
     * @param delta Time elapsed since the previous frame update.
     * @return The updated {@code frames} index to draw.
     */
    private int advanceFrame(float delta) {
        // Layout runs when the last frameOrder entry is reached, so the actor jumps to a new
        // random spot each cycle. The flag stops the layout from repeating on every frame spent on
        // that entry.
        if (frameIndex == frameOrder.length - 1 && !positionApplied) {
            layoutForScreen();
            positionApplied = true;
        }
        stateTime = stateTime + delta;
        // frameDurations is indexed by position in frameOrder, so it needs at least
        // frameOrder.length entries. Time beyond the duration is dropped because stateTime resets
        // to 0.
        if (stateTime >= frameDurations[frameIndex]) {
            if (frameIndex < frameOrder.length - 1) {
                frameIndex++;
            } else {
                frameIndex = 0;
                // Clearing the flag on wrap lets the next pass through the last entry lay out
                // again.
                positionApplied = false;
            }
            stateTime = 0;
        }
        // frameOrder maps the current step to an index into frames.
        return frameOrder[frameIndex];
    }

    /**
     * Renders the current animated frame at the actor's position.
     *
     * @param batch       Batch used for drawing.
     * @param parentAlpha Time passed on to the frame animation.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        int frameIndex = advanceFrame(parentAlpha);
        sprite.setRegion(frames.get(frameIndex));
        sprite.setBounds(position.x, position.y, width, height);
        sprite.draw(batch);
    }

    /**
     * Updates the actor position based on the assigned lane and current screen size.
     * <p>
     * Applies horizontal offsets per lane and a vertical band, each with a random
     * offset. Uses the last layout when no preset matches the current width.
     * </p>
     */
    public void layoutForScreen() {
        // Each preset width has its own table. Lanes 0-3 and 4-7 share the same four columns and
        // differ only in y band. At 480, lane 0 gets x from -16 plus a random part up to 68. A
        // lane outside 0..7 leaves x unchanged and still gets a y band.
        if (GameConfig.screenWidth == 480) {
            if (lane == 0 || lane == 4)
                position.x = MathUtils.random(68) - 16;
            if (lane == 1 || lane == 5)
                position.x = MathUtils.random(68) + 100;
            if (lane == 2 || lane == 6)
                position.x = MathUtils.random(68) + 213;
            if (lane == 3 || lane == 7)
                position.x = MathUtils.random(68) + 327;
            if (lane < 4)
                position.y = MathUtils.random(30) + 585;
            else
                position.y = MathUtils.random(30) + 525;
        } else if (GameConfig.screenWidth == 720) {
            // The 720 values are roughly the 480 ones times 1.5, e.g. 585 * 1.5 = 877.5, stored as
            // 878.
            if (lane == 0 || lane == 4)
                position.x = MathUtils.random(103) - 24;
            if (lane == 1 || lane == 5)
                position.x = MathUtils.random(103) + 150;
            if (lane == 2 || lane == 6)
                position.x = MathUtils.random(103) + 320;
            if (lane == 3 || lane == 7)
                position.x = MathUtils.random(103) + 491;
            if (lane < 4)
                position.y = MathUtils.random(46) + 878;
            else
                position.y = MathUtils.random(46) + 788;
        } else if (GameConfig.screenWidth == 1080) {
            if (lane == 0 || lane == 4)
                position.x = MathUtils.random(154) - 36;
            if (lane == 1 || lane == 5)
                position.x = MathUtils.random(154) + 225;
            if (lane == 2 || lane == 6)
                position.x = MathUtils.random(154) + 479;
            if (lane == 3 || lane == 7)
                position.x = MathUtils.random(154) + 736;
            if (lane < 4)
                position.y = MathUtils.random(69) + 1316;
            else
                position.y = MathUtils.random(69) + 1181;
        } else if (GameConfig.screenWidth == 768) {
            if (lane == 0 || lane == 4)
                position.x = MathUtils.random(109) - 26;
            if (lane == 1 || lane == 5)
                position.x = MathUtils.random(109) + 160;
            if (lane == 2 || lane == 6)
                position.x = MathUtils.random(109) + 341;
            if (lane == 3 || lane == 7)
                position.x = MathUtils.random(109) + 523;
            if (lane < 4)
                position.y = MathUtils.random(49) + 936;
            else
                position.y = MathUtils.random(49) + 840;
        } else {
            // Any other screen width.
            if (lane == 0 || lane == 4)
                position.x = MathUtils.random(220) - 51;
            if (lane == 1 || lane == 5)
                position.x = MathUtils.random(220) + 320;
            if (lane == 2 || lane == 6)
                position.x = MathUtils.random(220) + 682;
            if (lane == 3 || lane == 7)
                position.x = MathUtils.random(220) + 1046;
            // The fallback values are the 480 ones times about 3.2, e.g. 585 * 3.2 = 1872.
            if (lane < 4)
                position.y = MathUtils.random(98) + 1872;
            else
                position.y = MathUtils.random(98) + 1680;
        }
    }

    /**
     * Assigns the lane used by the next screen layout.
     *
     * @param lane Lane index in the range of 0..7.
     */
    public void setLane(int lane) {
        // Takes effect on the next layoutForScreen call. Nothing is repositioned here.
        this.lane = lane;
    }
}
