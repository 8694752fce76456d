/*
 * Lets the tween engine move a SelectButton. Type 1 reads and writes its x and y as a pair; any
 * other type reads as -1 and leaves the button unchanged.
 */
package accessors;

import app.ai.SelectButton;
import aurelienribon.tweenengine.TweenAccessor;

/**
 * Tween type of SelectButton: 1 = position (x, y).
 */
public class SelectButtonAccessor implements TweenAccessor<SelectButton> {

    @Override
    public int getValues(SelectButton target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case 1:
                returnValues[0] = target.getX();
                returnValues[1] = target.getY();
                // Tells the engine that two slots of returnValues are in use.
                return 2;
            default:
                return -1;
        }
    }

    @Override
    public void setValues(SelectButton target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case 1:
                target.setPosition(newValues[0], newValues[1]);
                break;
        }
    }
}
