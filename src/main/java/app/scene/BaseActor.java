/*
 * Steps through a frame list by time on each draw call. setTexture supplies the frames and the
 * size, setAnimation the order, durations, start delay and looping, and placeAt the position.
 * setTexture and setAnimation must both have run before draw, since draw reads frames and
 * frameDurations.
 */
package app.scene;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * A board decoration: a frame animation drawn at a position. The renderer calls draw with the
 * time passed since the last frame.
 */
public class BaseActor {

    /**
     * One sprite is reused for every frame; each draw sets its region, bounds and flip again.
     */
    protected Sprite sprite = new Sprite();
    protected Array<TextureAtlas.AtlasRegion> frames;
    protected Vector2 position = new Vector2();
    protected float width;
    protected float height;

    /** Index into frameOrder; frameOrder maps it to an index into frames. */
    protected int frameIndex;
    protected int[] frameOrder;
    /** How long each frameOrder entry shows, indexed like frameOrder. */
    protected float[] frameDurations;
    protected float stateTime;

    private boolean flipX;
    private boolean flipY;
    private boolean loop = true;

    public void placeAt(float x, float y) {
        position.x = x;
        position.y = y;
    }

    /**
     * Takes the frames and the size of the first one. The flips apply when drawing, so the shared
     * atlas regions stay as they are.
     */
    public void setTexture(Array<TextureAtlas.AtlasRegion> frames, boolean flipX, boolean flipY) {
        // Kept by reference, so the atlas array is shared rather than copied.
        this.frames = frames;
        this.flipX = flipX;
        this.flipY = flipY;
        width = frames.get(0).getRegionWidth();
        height = frames.get(0).getRegionHeight();
    }

    /**
     * The first entry shows for delay plus its own duration. Without loop the last entry stays.
     */
    public void setAnimation(int[] frameOrder, float[] frameDurations, float delay, boolean loop) {
        this.frameOrder = frameOrder;
        this.frameDurations = frameDurations;
        this.loop = loop;
        frameIndex = 0;
        // A negative start delays the first change: durations {0.1, 0.2} with delay 0.5 show entry
        // 0 for 0.6 seconds.
        stateTime = -delay;
    }

    /**
     * @param batch Batch used for drawing.
     * @param delta Time passed on to the frame animation.
     */
    public void draw(Batch batch, float delta) {
        stateTime += delta;
        // At most one step happens per draw, so a long frame time never skips an entry.
        if (stateTime >= frameDurations[frameIndex]) {
            if (frameIndex < frameOrder.length - 1) {
                frameIndex++;
                // Resetting to 0 drops any time beyond the duration.
                stateTime = 0;
            } else if (loop) {
                frameIndex = 0;
                stateTime = 0;
            }
        }
        sprite.setRegion(frames.get(frameOrder[frameIndex]));
        sprite.setBounds(position.x, position.y, width, height);
        // setRegion resets the flip, so this applies it once per draw.
        sprite.flip(flipX, flipY);
        sprite.draw(batch);
    }
}
