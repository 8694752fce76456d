/*
 * Lets the tween engine fade a Token's colour. getValues copies the tint into the engine's array,
 * and setValues writes the tweened values back into the same Color object.
 */
package app.tween.accessors;

import app.ai.Token;
import aurelienribon.tweenengine.TweenAccessor;
import com.badlogic.gdx.graphics.Color;

/**
 * Tween type of Token: 2 = tint (r, g, b, a), written into the Token's own Color.
 */
public class TokenAccessor implements TweenAccessor<Token> {

    @Override
    public int getValues(Token target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case 2:
                Color tint = target.getTint();
                returnValues[0] = tint.r;
                returnValues[1] = tint.g;
                returnValues[2] = tint.b;
                returnValues[3] = tint.a;
                return 4;
            default:
                // There is no position type here, so type 1 and any other type give -1, and
                // setValues ignores them.
                return -1;
        }
    }

    @Override
    public void setValues(Token target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case 2:
                target.getTint().set(newValues[0], newValues[1], newValues[2], newValues[3]);
                break;
        }
    }
}
