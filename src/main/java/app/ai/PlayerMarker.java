/*
 * Places a BaseActor marker at a pawn's rounded coordinates, shifted left and down by an offset
 * chosen by screen width.
 */
package app.ai;

import app.assets.GameConfig;
import app.scene.BaseActor;

public class PlayerMarker extends BaseActor
{

    /**
     * Offsets grow with width, for example (33, 42) at 480; unmatched widths use (104, 133).
     */
    public void positionMarker(Pawn pawn)
    {
        if (GameConfig.screenWidth == 480)
        {
            placeAt(pawn.getRoundedX() - 33, pawn.getRoundedY() - 42);
        } else if (GameConfig.screenWidth == 720)
        {
            placeAt(pawn.getRoundedX() - 49, pawn.getRoundedY() - 62);
        } else if (GameConfig.screenWidth == 1080)
        {
            placeAt(pawn.getRoundedX() - 73, pawn.getRoundedY() - 93);
        } else if (GameConfig.screenWidth == 768)
        {
            placeAt(pawn.getRoundedX() - 52, pawn.getRoundedY() - 66);
        } else
        {
            placeAt(pawn.getRoundedX() - 104, pawn.getRoundedY() - 133);
        }
    }
}
