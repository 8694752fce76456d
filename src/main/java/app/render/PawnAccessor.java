/*
 * Lets the tween engine animate a Pawn. getValues copies the current values out, the engine
 * interpolates them, and setValues writes the results back.
 */
package app.render;

import app.ai.Pawn;
import aurelienribon.tweenengine.TweenAccessor;
import com.badlogic.gdx.graphics.Color;

/**
 * Tween types of Pawn: 1 = position (x, y), set through setPosition; 2 = tint (r, g, b, a), written
 * into the Pawn's own Color.
 */
public class PawnAccessor implements TweenAccessor<Pawn> {

    @Override
    public int getValues(Pawn target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case 1:
                returnValues[0] = target.position.x;
                returnValues[1] = target.position.y;
                // The return value tells the engine how many entries of returnValues were filled.
                return 2;
            case 2:
                Color tint = target.getTint();
                returnValues[0] = tint.r;
                returnValues[1] = tint.g;
                returnValues[2] = tint.b;
                returnValues[3] = tint.a;
                return 4;
            default:
                // Unknown types give -1, and setValues does nothing for them.
                return -1;
        }
    }

    @Override
    public void setValues(Pawn target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case 1:
                // The position fields are read directly but written through setPosition.
                target.setPosition(newValues[0], newValues[1]);
                break;
            case 2:
                target.getTint().set(newValues[0], newValues[1], newValues[2], newValues[3]);
                break;
        }
    }
}
