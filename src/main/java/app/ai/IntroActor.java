/*
 * Builds a decorative actor at a random spot whose area depends on the screen width, then gives it
 * the moon texture and a two-frame animation.
 */
package app.ai;

import app.scene.BaseActor;
import app.assets.Assets;
import app.assets.GameConfig;
import com.badlogic.gdx.math.MathUtils;

public class IntroActor extends BaseActor {

    /**
     * Creates the actor at a random position inside an area that depends on the screen width.
     */
    public IntroActor() {
        super();

        // MathUtils.random(n) returns 0..n inclusive, so at width 480 the actor lands with x in
        // 50..150 and y in 575..625; any width without a preset uses the last, largest area.
        if (GameConfig.screenWidth == 480) {
            placeAt(50 + MathUtils.random(100), 575 + MathUtils.random(50));
        } else if (GameConfig.screenWidth == 720) {
            placeAt(75 + MathUtils.random(150), 862 + MathUtils.random(75));
        } else if (GameConfig.screenWidth == 1080) {
            placeAt(112 + MathUtils.random(226), 1294 + MathUtils.random(114));
        } else if (GameConfig.screenWidth == 768) {
            placeAt(80 + MathUtils.random(161), 920 + MathUtils.random(81));
        } else {
            placeAt(160 + MathUtils.random(322), 1840 + MathUtils.random(162));
        }

        setTexture(Assets.moon, false, false);
        setAnimation(new int[]{0, 1}, new float[]{5000, 300}, 5000, true);
    }

}
