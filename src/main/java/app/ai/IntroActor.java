package app.ai;

import actors.BaseActor;
import app.assets.Assets;
import app.assets.GameConfig;
import math.Clock;

public class IntroActor extends BaseActor {

    /**
     * Creates the actor at a random position inside an area that depends on the screen width.
     */
    public IntroActor() {
        super();

        // Each preset picks a random spot inside a fixed box. The 720 values are the 480 ones
        // times 1.5, so 575 becomes 862.
        if (GameConfig.screenWidth == 480) {
            setPosition(50 + Clock.randomUpTo(100), 575 + Clock.randomUpTo(50));
        } else if (GameConfig.screenWidth == 720) {
            setPosition(75 + Clock.randomUpTo(150), 862 + Clock.randomUpTo(75));
        } else if (GameConfig.screenWidth == 1080) {
            setPosition(112 + Clock.randomUpTo(226), 1294 + Clock.randomUpTo(114));
        } else if (GameConfig.screenWidth == 768) {
            setPosition(80 + Clock.randomUpTo(161), 920 + Clock.randomUpTo(81));
        } else {
            // Unlisted widths use the 480 values times about 3.2, e.g. 575 * 3.2 = 1840.
            setPosition(160 + Clock.randomUpTo(322), 1840 + Clock.randomUpTo(162));
        }

        setTexture(Assets.moon, false, false);
        setAnimation(new int[]{0, 1}, new float[]{5000, 300}, 5000, true);
    }

}
