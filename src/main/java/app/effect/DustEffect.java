/*
 * Plays the dust frames once under a RunnerActor. play resets the clock. Each draw picks the frame
 * from the elapsed time, centres it on the reaper's width at the flyer's position, and then
 * advances the clock by delta. Once all frames have run, draw clears the playing flag and draws
 * nothing.
 */
package app.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.ai.RunnerActor;
import app.assets.Assets;

/**
 * The puff of dust under the reaper when its flight starts: the game atlas's dust frames, played
 * once at the reaper's feet. Times are in milliseconds.
 */
public class DustEffect {

    /** Time each dust frame is shown. */
    private static final float FRAME_TIME = 80f;

    private final RunnerActor flyer;
    private boolean playing;
    private float time;

    public DustEffect(RunnerActor flyer) {
        this.flyer = flyer;
    }

    public void play() {
        playing = true;
        time = 0;
    }

    /** Frames still to be shown; 0 once the puff is over or before it is played. */
    public int framesLeft() {
        if (!playing) return 0;
        // Example: with 6 frames and 250 ms elapsed, frame 3 is showing, so 6 - 3 = 3 frames are
        // left.
        return Math.max(Assets.dust.size - (int) (time / FRAME_TIME), 0);
    }

    public void draw(Batch batch, float delta) {
        if (framesLeft() == 0) {
            playing = false;
            return;
        }
        TextureAtlas.AtlasRegion frame = Assets.dust.get((int) (time / FRAME_TIME));
        float x = flyer.getX() + Assets.reaper.get(0).getRegionWidth() / 2f - frame.getRegionWidth() / 2f;
        batch.draw(frame, x, flyer.getY());
        time += delta;
    }
}
