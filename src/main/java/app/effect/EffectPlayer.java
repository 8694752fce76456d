/*
 * Plays sounds scaled by the game volume and runs the end-of-match fireworks as a static list of
 * bursts. spawnBurst empties the list and sets the first gap. updateBurst must then be called each
 * frame. It ages the bursts, turns finished fireworks into smoke, drops finished smoke and adds a
 * new burst when the gap runs out. draw shows the current frame of each burst. All state is
 * static, so only one fireworks show runs at a time.
 */
package app.effect;

import java.util.ArrayList;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import app.assets.Assets;
import app.assets.GameConfig;

/**
 * Sounds and the fireworks shown at the end of a match. Every sound plays at
 * GameConfig.soundVolume, so nothing is heard when it is 0. The fireworks are bursts at random
 * spots on the board: each plays the firework1 or firework2 frames and then the dust frames. Times
 * are in milliseconds, as the games pass them.
 */
public class EffectPlayer {

    /** Time each frame of a burst is shown. */
    private static final float FRAME_TIME = 80f;

    private static final ArrayList<Burst> bursts = new ArrayList<>();

    /** Time left until the next burst. */
    private static float nextBurst;

    private static class Burst {
        Array<TextureAtlas.AtlasRegion> frames;
        float x;
        float y;
        float time;
    }

    /**
     * Plays one sound of the list, picked at random.
     */
    public static void play(ArrayList<Sound> sounds) {
        // An empty list plays nothing. MathUtils.random(n) includes n, so size - 1 is the last
        // index.
        if (sounds.isEmpty()) return;
        sounds.get(MathUtils.random(sounds.size() - 1)).play(GameConfig.soundVolume);
    }

    /**
     * Plays a sound at the given share of the sound volume.
     */
    public static void playVoice(Sound sound, float volume) {
        // Example: volume 0.5 with soundVolume 0.8 plays at 0.4.
        sound.play(volume * GameConfig.soundVolume);
    }

    /**
     * Starts the fireworks anew; the bursts follow one another at random gaps from minGap to
     * maxGap ms.
     */
    public static void spawnBurst(float minGap, float maxGap) {
        // Clearing drops any bursts left from an earlier show. nextBurst then counts down in
        // updateBurst.
        bursts.clear();
        nextBurst = MathUtils.random(minGap, maxGap);
    }

    /**
     * Advances the bursts and starts a new one, with its sound, whenever the gap has run out.
     */
    public static void updateBurst(Sound sound, float delta, float minGap, float maxGap) {
        // Walks backwards so that remove(i) does not shift entries not yet visited.
        for (int i = bursts.size() - 1; i >= 0; i--) {
            Burst burst = bursts.get(i);
            burst.time += delta;
            // A burst phase ends after FRAME_TIME times its frame count: 5 frames end at 400 ms.
            if (burst.time >= FRAME_TIME * burst.frames.size) {
                // This is an identity check: a burst whose frames are already the dust list is in
                // its second phase, so it is removed.
                if (burst.frames == Assets.dust) {
                    bursts.remove(i);
                } else {
                    // The firework has burst: its smoke stays at the same spot.
                    burst.frames = Assets.dust;
                    burst.time = 0;
                }
            }
        }
        nextBurst -= delta;
        // Only one burst starts per call, even when delta covers several gaps.
        if (nextBurst <= 0) {
            Burst burst = new Burst();
            burst.frames = MathUtils.randomBoolean() ? Assets.fireworkFrames1 : Assets.fireworkFrames2;
            burst.x = MathUtils.random(GameConfig.screenWidth);
            // The board is 1.25 times as high as it is wide.
            burst.y = MathUtils.random(GameConfig.screenWidth * 1.25f);
            bursts.add(burst);
            sound.play(GameConfig.soundVolume);
            nextBurst = MathUtils.random(minGap, maxGap);
        }
    }

    /**
     * Draws the bursts, each frame centred on its spot.
     */
    public static void draw(Batch batch) {
        for (Burst burst : bursts) {
            TextureAtlas.AtlasRegion frame =
                    burst.frames.get(Math.min((int) (burst.time / FRAME_TIME), burst.frames.size - 1));
            batch.draw(frame, burst.x - frame.getRegionWidth() / 2f,
                    burst.y - frame.getRegionHeight() / 2f);
        }
    }
}
