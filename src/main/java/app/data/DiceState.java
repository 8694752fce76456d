/*
 * Snapshot of a Dice for saving. capture copies each field of the die by plain assignment, so
 * dice, stepThresholds, position and origin refer to the die's own objects rather than copies.
 */
package app.data;

import app.ai.Dice;
import com.badlogic.gdx.math.Vector2;

/**
 * Saved state of one die, written as JSON by LudoGame and read back by GamePrefs.loadGameState.
 * Dice.copyStateFrom restores exactly these fields.
 */
public class DiceState {

    public float stepTimer;
    public float speed;
    public int stepIndex;
    public int pieceWidth;
    public int pieceHeight;
    public int seat;
    public boolean finished;
    public int[] dice;
    public float[] stepThresholds;
    public Vector2 position;
    public Vector2 origin;

    /**
     * Capture right before writing out, since later changes to those shared arrays and vectors
     * also show here.
     */
    public void capture(Dice die) {
        stepTimer = die.stepTimer;
        speed = die.speed;
        stepIndex = die.stepIndex;
        pieceWidth = die.pieceWidth;
        pieceHeight = die.pieceHeight;
        seat = die.seat;
        finished = die.finished;
        dice = die.dice;
        stepThresholds = die.stepThresholds;
        position = die.position;
        origin = die.origin;
    }
}
