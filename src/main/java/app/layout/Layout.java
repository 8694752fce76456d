/*
 * Static helpers that read the screen size Session.create stored in GameConfig and turn layout
 * numbers into screen units. The width decides whether the 480 wide layout or the 3:4 one applies.
 */
package app.layout;

import app.assets.GameConfig;
import app.model.GameContext;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Turns layout values into screen units. Values are drawn for a 480 wide screen and grow with
 * GameConfig.scale; the 3:4 screens (768 and 1536 wide) have a layout of their own, drawn for 768.
 */
public class Layout {
    /** A value of the 480 wide layout, in screen units. */
    public static int scale(int value) {
        // At width 1080 scale is 2.25, so 13 becomes 29.25, which rounds to 29.
        return Math.round(value * GameConfig.scale);
    }

    /** A value of the 768 wide (3:4) layout, in screen units. */
    public static int compactScale(int value) {
        // At width 1536 a value doubles; at 768 it stays as it is.
        return Math.round(value * GameConfig.screenWidth / 768f);
    }

    /** The first value on the 480 wide layouts, the second on the 3:4 one. */
    public static int byScreen(int value, int compactValue) {
        // byScreen(7, 14) gives 14 at width 768, and 16 at width 1080 (7 × 2.25 = 15.75).
        return isCompact() ? compactScale(compactValue) : scale(value);
    }

    /** An x on the game stage (origin bottom left), with the 480 wide layout centred on it. */
    public static int scaleX(int value) {
        // With scale at screenWidth / 480, as Session.create sets it, scale(480) equals the width
        // and the offset is 0.
        return (GameConfig.screenWidth - scale(480)) / 2 + scale(value);
    }

    /** The value for the 480, the 720 or the 1080 wide screen, as it is. */
    public static int scaleByAspect(int value480, int value720, int value1080) {
        if (GameConfig.screenWidth == 480) {
            return value480;
        } else if (GameConfig.screenWidth == 720) {
            return value720;
        }
        // Every other width, 768 and 1536 included, gets the 1080 value.
        return value1080;
    }

    /** The x that centres the region: on the origin for MENU, on the screen width for GAME. */
    public static int centerX(TextureRegion region, GameContext context) {
        if (context == GameContext.MENU) {
            // Integer division truncates toward zero, so a 101 wide region gives -50.
            return -region.getRegionWidth() / 2;
        }
        return (GameConfig.screenWidth - region.getRegionWidth()) / 2;
    }

    public static int screenHeight() {
        return GameConfig.screenHeight;
    }

    /**
     * Whether the 3:4 layout is used. Like StageScreen, every width other than 480, 720 and 1080
     * counts as one of the 768 and 1536 ones.
     */
    public static boolean isCompact() {
        return GameConfig.screenWidth != 480 && GameConfig.screenWidth != 720 && GameConfig.screenWidth != 1080;
    }
}
