/*
 * Lets the tween engine move and scale a Dice. getValues reports x and y for type 1, or the single
 * speed value for type 2, and setValues writes them back. Any other type gives -1 and changes
 * nothing.
 */
package app.accessors;

import app.ai.Dice;
import aurelienribon.tweenengine.TweenAccessor;

/**
 * Tween types of Dice: 1 = position (x, y), 2 = scale. Dice keeps its scale in speed, which is
 * saved and applied again by copyStateFrom, so type 2 reads and writes it there.
 */
public class DiceAccessor implements TweenAccessor<Dice> {

    @Override
    public int getValues(Dice target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case 1:
                returnValues[0] = target.getX();
                returnValues[1] = target.getY();
                return 2;
            case 2:
                returnValues[0] = target.speed;
                return 1;
            default:
                return -1;
        }
    }

    @Override
    public void setValues(Dice target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case 1:
                target.setPosition(newValues[0], newValues[1]);
                break;
            case 2:
                // speed and the actor's scale are set together, so the value that is saved matches
                // the scale that is shown.
                target.speed = newValues[0];
                target.setScale(newValues[0]);
                break;
        }
    }
}
