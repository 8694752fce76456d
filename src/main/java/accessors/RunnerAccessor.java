/*
 * Bridges RunnerActor to the tween engine. getValues copies the values animated by a tween type
 * into the engine's array and returns how many it wrote. setValues writes the interpolated values
 * back in the same order. An unknown type makes getValues return -1 and makes setValues change
 * nothing.
 */
package accessors;

import app.ai.RunnerActor;
import aurelienribon.tweenengine.TweenAccessor;
import com.badlogic.gdx.graphics.Color;

/**
 * Tween types of RunnerActor: 1 = position (x, y), 2 = tint (r, g, b, a).
 */
public class RunnerAccessor implements TweenAccessor<RunnerActor> {

    @Override
    public int getValues(RunnerActor target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case 1:
                returnValues[0] = target.getX();
                returnValues[1] = target.getY();
                return 2;
            case 2:
                Color color = target.getColor();
                returnValues[0] = color.r;
                returnValues[1] = color.g;
                returnValues[2] = color.b;
                returnValues[3] = color.a;
                return 4;
            default:
                return -1;
        }
    }

    @Override
    public void setValues(RunnerActor target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case 1:
                target.setPosition(newValues[0], newValues[1]);
                break;
            case 2:
                // The four values are applied in the r, g, b, a order that getValues wrote them.
                target.getColor().set(newValues[0], newValues[1], newValues[2], newValues[3]);
                break;
        }
    }
}
