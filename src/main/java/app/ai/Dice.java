/*
 * Animates and places one die for a seat. reset fills a 21-entry roll sequence whose last entry is
 * the result. Each draw calls advanceDie to step through that sequence with growing delays,
 * picking the atlas frame from the current entry. queueMoveActions then starts a tween sequence
 * toward origin and down to moveScale. That sequence advances only while tick is called and sets
 * finished when it completes. Screen width selects most coordinates and sizes. Steered final rolls
 * pass through GameConfig.currentPlayerIndex, which seat 2 reads after seat 1 writes it, so the
 * order of their rolls matters.
 */
package app.ai;

import app.accessors.DiceAccessor;
import app.assets.Assets;
import app.assets.GameConfig;
import aurelienribon.tweenengine.TweenEquations;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import app.model.Option;
import app.data.DiceState;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

public class Dice
{
    /**
     * Read by rollDice for the final-roll checks and by getRoute for its color, so it must be set,
     * by the two-argument constructor or setOwner, before those reach it.
     */
    private Seat owner;
    /**
     * When GameConfig.maxComputers is not 1, seat 1 gets the smaller origin x and writes the
     * steered pair value, while seat 2 reads it; any other seat gets the larger origin x.
     */
    public int seat;
    /**
     * Bottom-left corner used by draw; layoutFor, placeAtStart and setPosition write it in place.
     */
    public Vector2 position;
    /**
     * Point the die's center is moved to by queueMoveActions, which aims the corner at origin
     * minus half the piece size.
     */
    public Vector2 origin;
    /**
     * Holds die values; advanceDie turns each into a frame index by subtracting 1.
     */
    public int[] dice;
    /**
     * Entry k is the delta that must pile up before moving from step k to k + 1, so 20 entries
     * cover the 20 moves among 21 steps.
     */
    public float[] stepThresholds;

    private Sprite img;
    private Array<TextureAtlas.AtlasRegion> frames;

    public int pieceWidth;
    public int pieceHeight;
    private final float moveScale = 0.39f;
    /**
     * The result sits at index stepCount - 1 = 20, an even index.
     */
    private final int stepCount = 21;
    /**
     * Divided by GameConfig.gameSpeed per tween, so at gameSpeed 2 each of the two tweens lasts
     * 250.
     */
    private final int moveDelay = 500;

    /**
     * Owned by this die alone; nothing advances it except tick.
     */
    private TweenManager actionQueue;
    private TweenCallback listener;
    private boolean hasForcedRoll;
    private int forcedRoll;
    /**
     * Shared instance, laid out again on each getRoute call.
     */
    private SelectButton route = new SelectButton();

    /**
     * Compared with stepThresholds[stepIndex] to decide when the face changes.
     */
    public float stepTimer;
    public int stepIndex;
    public boolean finished;
    /**
     * Set to 1 by the constructor and reset; copyStateFrom applies it to the sprite.
     */
    public float speed;

    /**
     * Sets only route and the constants; unlike the two-argument constructor it builds no sprite,
     * tween manager, vectors or arrays.
     */
    public Dice()
    {
    }

    // Entries before the last only animate the roll; the last entry is the result.
    private void rollDice()
    {
        // Outside a steered final entry, even indices get 1–6 and odd indices 7–12, so mid-roll
        // faces alternate between frame indices 0–5 and 6–11. Index 20 is even, so an unsteered
        // result stays in 1–6.
        for (int i = 0; i < stepCount; i++)
        {
            // With one computer, steering needs owner.getParked() positive and
            // owner.getRemaining() zero on the final entry.
            if (GameConfig.maxComputers == 1)
            {
                if (i == stepCount - 1 && owner.getParked() > 0 && owner.getRemaining() == 0)
                {
                    // Steering applies when MathUtils.random(99) is below
                    // GameConfig.luckyRollChance and pureRandom is off. With turnBonus1 it
                    // gives 6 outright; otherwise a coin flip picks 1 or 6.
                    if (MathUtils.random(99) < GameConfig.luckyRollChance && !GameConfig.pureRandom)
                    {
                        if (GameConfig.turnBonus1)
                        {
                            dice[i] = 6;
                        } else
                        {
                            dice[i] = MathUtils.random(1) != 0 ? 1 : 6;
                        }
                    } else
                    {
                        dice[i] = MathUtils.random(1, 6);
                    }
                } else if (i % 2 == 0)
                {
                    dice[i] = MathUtils.random(1, 6);
                } else
                {
                    dice[i] = MathUtils.random(7, 12);
                }
            } else
            {
                // Other modes steer only the final entry of seats 1 and 2, and only when
                // owner.getRemaining() is zero.
                if (seat == 1 && i == stepCount - 1 && owner.getRemaining() == 0)
                {
                    // MathUtils.random(99) gives 0..99, and subtracting 10 when spinOffset is 4
                    // widens the pass band. With luckyRollChance 30, draws 0–29 (30%) pass
                    // normally and 0–39 (40%) pass with the offset.
                    if (MathUtils.random(99)
                            - (owner.spinOffset == 4 ? 10 : 0) < GameConfig.luckyRollChance
                            && !GameConfig.pureRandom)
                    {
                        // The chosen GameConfig.players entry's x becomes this result, and its y
                        // is left in currentPlayerIndex for seat 2's die.
                        int idx = MathUtils.random(GameConfig.players.size() - 1);
                        dice[i] = (int) GameConfig.players.get(idx).x;
                        GameConfig.currentPlayerIndex = (int) GameConfig.players.get(idx).y;
                    } else
                    {
                        dice[i] = MathUtils.random(1, 6);
                        // A negative value sends seat 2's check below to a free 1–6 draw.
                        GameConfig.currentPlayerIndex = -1;
                    }
                } else if (seat == 2 && i == stepCount - 1 && owner.getRemaining() == 0)
                {
                    // Takes seat 1's stored value when positive; zero or -1 means a random 1–6. If
                    // seat 1 has not rolled yet, whatever value is left in the field is used.
                    dice[i] = GameConfig.currentPlayerIndex > 0 ? GameConfig.currentPlayerIndex
                            : MathUtils.random(1, 6);
                } else if (i % 2 == 0)
                {
                    dice[i] = MathUtils.random(1, 6);
                } else
                {
                    dice[i] = MathUtils.random(7, 12);
                }
            }
        }
        // Applied after the loop, so a forced roll overrides both steering and the random result.
        if (hasForcedRoll)
        {
            dice[stepCount - 1] = forcedRoll;
        }
    }

    /**
     * Delays grow from 20 to 300 so the die visibly slows; summed, reaching the result from step 0
     * takes at least 1725 units of accumulated delta.
     */
    private void initStepThresholds()
    {
        stepThresholds[0] = 20;
        stepThresholds[1] = 20;
        stepThresholds[2] = 20;
        stepThresholds[3] = 20;
        stepThresholds[4] = 30;
        stepThresholds[5] = 30;
        stepThresholds[6] = 30;
        stepThresholds[7] = 40;
        stepThresholds[8] = 40;
        stepThresholds[9] = 50;
        stepThresholds[10] = 60;
        stepThresholds[11] = 70;
        stepThresholds[12] = 80;
        stepThresholds[13] = 90;
        stepThresholds[14] = 100;
        stepThresholds[15] = 125;
        stepThresholds[16] = 150;
        stepThresholds[17] = 200;
        stepThresholds[18] = 250;
        stepThresholds[19] = 300;
    }

    private int advanceDie(float delta)
    {
        // On the final step the timer stops accumulating and the result face stays.
        if (stepIndex == stepCount - 1)
        {
            return dice[stepIndex] - 1;
        }
        stepTimer += delta;
        // Moves at most one step per call and resets the timer instead of carrying the excess. For
        // example, stepTimer 15 at step 0 plus delta 30 gives 45 ≥ 20, moves to step 1 and drops
        // the extra 25.
        if (stepTimer >= stepThresholds[stepIndex] && stepIndex < stepCount - 1)
        {
            stepIndex++;
            stepTimer = 0;
            // Each face change plays soundDice at a quarter of the sound volume.
            Assets.soundDice.play(GameConfig.soundVolume * 0.25f);
        }
        // Frame index is value - 1, so the 7–12 steps need at least 12 regions in frames.
        return dice[stepIndex] - 1;
    }

    /**
     * At width 1080, totalPlayers equal to 1 picks the first spot for a corner and any other value
     * the second. The default branch covers every corner except RED, BLUE and GREEN.
     */
    private void placeLayout1080(Option corner, int totalPlayers)
    {
        switch (corner)
        {
        case RED:
            if (totalPlayers == 1)
            {
                position.x = 16;
                position.y = 823;
            } else
            {
                position.x = 173;
                position.y = 973;
            }
            break;
        case BLUE:
            if (totalPlayers == 1)
            {
                position.x = 688;
                position.y = 973;
            } else
            {
                position.x = 845;
                position.y = 823;
            }
            break;
        case GREEN:
            if (totalPlayers == 1)
            {
                position.x = 688;
                position.y = 150;
            } else
            {
                position.x = 845;
                position.y = 300;
            }
            break;
        default:
            if (totalPlayers == 1)
            {
                position.x = 16;
                position.y = 300;
            } else
            {
                position.x = 173;
                position.y = 150;
            }
            break;
        }
    }

    /**
     * Used for widths that layoutFor does not match, with the same corner and count rules as the
     * other layouts.
     */
    private void placeLayoutDefault(Option corner, int totalPlayers)
    {
        switch (corner)
        {
        case RED:
            if (totalPlayers == 1)
            {
                position.x = 22;
                position.y = 1171;
            } else
            {
                position.x = 246;
                position.y = 1386;
            }
            break;
        case BLUE:
            if (totalPlayers == 1)
            {
                position.x = 979;
                position.y = 1386;
            } else
            {
                position.x = 1203;
                position.y = 1171;
            }
            break;
        case GREEN:
            if (totalPlayers == 1)
            {
                position.x = 979;
                position.y = 214;
            } else
            {
                position.x = 1203;
                position.y = 429;
            }
            break;
        default:
            if (totalPlayers == 1)
            {
                position.x = 22;
                position.y = 429;
            } else
            {
                position.x = 246;
                position.y = 214;
            }
            break;
        }
    }

    /**
     * Same corner and count rules, with coordinates for width 480.
     */
    private void placeLayout480(Option corner, int totalPlayers)
    {
        switch (corner)
        {
        case RED:
            if (totalPlayers == 1)
            {
                position.x = 7;
                position.y = 366;
            } else
            {
                position.x = 77;
                position.y = 433;
            }
            break;
        case BLUE:
            if (totalPlayers == 1)
            {
                position.x = 306;
                position.y = 433;
            } else
            {
                position.x = 376;
                position.y = 366;
            }
            break;
        case GREEN:
            if (totalPlayers == 1)
            {
                position.x = 306;
                position.y = 67;
            } else
            {
                position.x = 376;
                position.y = 134;
            }
            break;
        default:
            if (totalPlayers == 1)
            {
                position.x = 7;
                position.y = 134;
            } else
            {
                position.x = 77;
                position.y = 67;
            }
            break;
        }
    }

    /**
     * Same corner and count rules, with coordinates for width 720.
     */
    private void placeLayout720(Option corner, int totalPlayers)
    {
        switch (corner)
        {
        case RED:
            if (totalPlayers == 1)
            {
                position.x = 10;
                position.y = 548;
            } else
            {
                position.x = 116;
                position.y = 650;
            }
            break;
        case BLUE:
            if (totalPlayers == 1)
            {
                position.x = 458;
                position.y = 650;
            } else
            {
                position.x = 564;
                position.y = 548;
            }
            break;
        case GREEN:
            if (totalPlayers == 1)
            {
                position.x = 458;
                position.y = 100;
            } else
            {
                position.x = 564;
                position.y = 202;
            }
            break;
        default:
            if (totalPlayers == 1)
            {
                position.x = 10;
                position.y = 202;
            } else
            {
                position.x = 116;
                position.y = 100;
            }
            break;
        }
    }

    /**
     * Same corner and count rules, with coordinates for width 768.
     */
    private void placeLayout768(Option corner, int totalPlayers)
    {
        switch (corner)
        {
        case RED:
            if (totalPlayers == 1)
            {
                position.x = 11;
                position.y = 586;
            } else
            {
                position.x = 123;
                position.y = 693;
            }
            break;
        case BLUE:
            if (totalPlayers == 1)
            {
                position.x = 490;
                position.y = 693;
            } else
            {
                position.x = 602;
                position.y = 586;
            }
            break;
        case GREEN:
            if (totalPlayers == 1)
            {
                position.x = 490;
                position.y = 107;
            } else
            {
                position.x = 602;
                position.y = 214;
            }
            break;
        default:
            if (totalPlayers == 1)
            {
                position.x = 11;
                position.y = 214;
            } else
            {
                position.x = 123;
                position.y = 107;
            }
            break;
        }
    }

    /**
     * Without regular calls the move sequence never completes and finished stays false.
     */
    public void tick(float delta)
    {
        actionQueue.update(delta);
    }

    /**
     * Every caller receives the same object, laid out for this die and the owner's color name.
     */
    public SelectButton getRoute()
    {
        route.layoutFor(this, owner.getColorName());
        return route;
    }

    /**
     * Clears finished, then runs two tweens in order, a move toward origin and then a change to
     * moveScale, each lasting moveDelay / gameSpeed. Halving is integer: at width 480 with seat 1,
     * pieceWidth 97 gives 48, so the x target is 218.5 - 48 = 170.5.
     */
    public void queueMoveActions()
    {
        finished = false;
        ((Timeline) Timeline.createSequence()
                .push(Tween.to(this, 1, (float) moveDelay / GameConfig.gameSpeed).target(
                        origin.x - pieceWidth / 2,
                        origin.y - pieceHeight / 2)
                        .ease(TweenEquations.easeInOutQuad))
                .push(Tween.to(this, 2, (float) moveDelay / GameConfig.gameSpeed).target(moveScale))
                .setCallback(listener))
                .start(actionQueue);
    }

    /**
     * Valid as soon as reset runs, before the animation shows it; isAtEnd tells whether it is on
     * screen yet.
     */
    public int getLastRoll()
    {
        return dice[stepCount - 1];
    }

    public float getHeight()
    {
        return img.getHeight();
    }

    public float getX()
    {
        return position.x;
    }

    public float getY()
    {
        return position.y;
    }

    public boolean isAtEnd()
    {
        return stepIndex == stepCount - 1;
    }

    public boolean isFinished()
    {
        return finished;
    }

    /**
     * Uses the sprite's bounding rectangle as last set by draw, scale included, so the hit area
     * shrinks with the die.
     */
    public boolean containsPoint(int x, int y)
    {
        return img.getBoundingRectangle().contains(x, y);
    }

    /**
     * Drawing also advances the roll, so the animation moves only while the die is drawn. Bounds
     * come from pieceWidth and pieceHeight, not from the frame's own size.
     */
    public void draw(SpriteBatch batch, float delta)
    {
        int idx = advanceDie(delta);
        img.setRegion(frames.get(idx));
        img.setBounds(position.x, position.y, pieceWidth, pieceHeight);
        img.draw(batch);
    }

    /**
     * A fresh array replaces the old one, which also detaches any array taken from a DiceState in
     * copyStateFrom.
     */
    public void reset()
    {
        dice = new int[stepCount];
        rollDice();
        stepIndex = 0;
        stepTimer = 0;
        img.setScale(1);
        // The scale tween starts from speed, so the next shrink starts at full size too.
        speed = 1;
    }

    /**
     * Arrays and vectors are assigned by reference, so this die and the DiceState share dice,
     * stepThresholds, position and origin. setPosition and the layout methods then write into the
     * state's position.
     */
    public void copyStateFrom(DiceState other)
    {
        stepTimer = other.stepTimer;
        stepIndex = other.stepIndex;
        finished = other.finished;
        dice = other.dice;
        stepThresholds = other.stepThresholds;
        position = other.position;
        origin = other.origin;
        pieceHeight = other.pieceHeight;
        pieceWidth = other.pieceWidth;
        seat = other.seat;
        speed = other.speed;
        // The copied speed only takes effect on screen once applied to the sprite here.
        img.setScale(speed);
    }

    /**
     * Uses positions for totalPlayers 1–4; other values leave position unchanged. Widths other
     * than the four listed get the largest coordinates.
     */
    public void placeAtStart(int totalPlayers)
    {
        if (GameConfig.screenWidth == 480)
        {
            switch (totalPlayers)
            {
            case 1:
                position.x = 26;
                position.y = 382;
                break;
            case 2:
                position.x = 324;
                position.y = 382;
                break;
            case 3:
                position.x = 26;
                position.y = 83;
                break;
            case 4:
                position.x = 324;
                position.y = 83;
                break;
            }
        } else if (GameConfig.screenWidth == 720)
        {
            switch (totalPlayers)
            {
            case 1:
                position.x = 38;
                position.y = 572;
                break;
            case 2:
                position.x = 486;
                position.y = 572;
                break;
            case 3:
                position.x = 38;
                position.y = 124;
                break;
            case 4:
                position.x = 486;
                position.y = 124;
                break;
            }
        } else if (GameConfig.screenWidth == 1080)
        {
            switch (totalPlayers)
            {
            case 1:
                position.x = 55;
                position.y = 858;
                break;
            case 2:
                position.x = 727;
                position.y = 858;
                break;
            case 3:
                position.x = 55;
                position.y = 187;
                break;
            case 4:
                position.x = 727;
                position.y = 187;
                break;
            }
        } else if (GameConfig.screenWidth == 768)
        {
            switch (totalPlayers)
            {
            case 1:
                position.x = 42;
                position.y = 611;
                break;
            case 2:
                position.x = 518;
                position.y = 611;
                break;
            case 3:
                position.x = 42;
                position.y = 133;
                break;
            case 4:
                position.x = 518;
                position.y = 133;
                break;
            }
        } else
        {
            switch (totalPlayers)
            {
            case 1:
                position.x = 83;
                position.y = 1222;
                break;
            case 2:
                position.x = 1037;
                position.y = 1222;
                break;
            case 3:
                position.x = 83;
                position.y = 266;
                break;
            case 4:
                position.x = 1037;
                position.y = 266;
                break;
            }
        }
    }

    /**
     * Unmatched widths go to placeLayoutDefault.
     */
    public void layoutFor(Option corner, int totalPlayers)
    {
        if (GameConfig.screenWidth == 480)
        {
            placeLayout480(corner, totalPlayers);
        } else if (GameConfig.screenWidth == 720)
        {
            placeLayout720(corner, totalPlayers);
        } else if (GameConfig.screenWidth == 1080)
        {
            placeLayout1080(corner, totalPlayers);
        } else if (GameConfig.screenWidth == 768)
        {
            placeLayout768(corner, totalPlayers);
        } else
        {
            placeLayoutDefault(corner, totalPlayers);
        }
    }

    public void setForcedRoll(int value)
    {
        // Overwrites the current result in place, so the animation ends on value, and the next
        // reset replaces it with a new roll.
        dice[stepCount - 1] = value;
    }

    public void setPosition(float x, float y)
    {
        position.x = x;
        position.y = y;
    }

    public void setScale(float scale)
    {
        // Scales only the sprite and leaves speed unchanged.
        img.setScale(scale);
    }

    public void setOwner(Seat player)
    {
        owner = player;
    }

    /**
     * Builds the vectors and arrays, takes frames from Assets.dice, chooses size and origin by
     * mode and width, and creates the tween manager and completion callback. The die is then ready
     * for reset.
     */
    public Dice(Seat owner_, int seat_)
    {
        owner = owner_;
        seat = seat_;
        position = new Vector2();
        origin = new Vector2();
        dice = new int[stepCount];
        stepThresholds = new float[20];
        initStepThresholds();

        img = new Sprite();
        frames = Assets.dice;

        // With one computer the piece keeps its atlas frame size and moves to one fixed point per
        // width.
        if (GameConfig.maxComputers == 1)
        {
            pieceWidth = frames.get(0).getRegionWidth();
            pieceHeight = frames.get(0).getRegionHeight();
            if (GameConfig.screenWidth == 480)
            {
                origin.x = 240;
                origin.y = 300;
            } else if (GameConfig.screenWidth == 720)
            {
                origin.x = 360;
                origin.y = 450;
            } else if (GameConfig.screenWidth == 1080)
            {
                origin.x = 540;
                origin.y = 675;
            } else if (GameConfig.screenWidth == 768)
            {
                origin.x = 384;
                origin.y = 480;
            } else
            {
                origin.x = 768;
                origin.y = 960;
            }
        } else
        {
            // Otherwise sizes are fixed per width and the two seats get side-by-side origins, for
            // example 218.5 and 261.5 at width 480.
            if (GameConfig.screenWidth == 480)
            {
                pieceWidth = 97;
                pieceHeight = 100;
                if (seat == 1)
                {
                    origin.x = 218.5f;
                    origin.y = 565.5f;
                } else
                {
                    origin.x = 261.5f;
                    origin.y = 565.5f;
                }
            } else if (GameConfig.screenWidth == 720)
            {
                pieceWidth = 146;
                pieceHeight = 150;
                if (seat == 1)
                {
                    origin.x = 327;
                    origin.y = 847.5f;
                } else
                {
                    origin.x = 393;
                    origin.y = 847.5f;
                }
            } else if (GameConfig.screenWidth == 1080)
            {
                pieceWidth = 219;
                pieceHeight = 226;
                if (seat == 1)
                {
                    origin.x = 490.75f;
                    origin.y = 1272.75f;
                } else
                {
                    origin.x = 588.75f;
                    origin.y = 1272.75f;
                }
            } else if (GameConfig.screenWidth == 768)
            {
                pieceWidth = 155;
                pieceHeight = 160;
                if (seat == 1)
                {
                    origin.x = 349.6f;
                    origin.y = 904.8f;
                } else
                {
                    origin.x = 418.4f;
                    origin.y = 904.8f;
                }
            } else
            {
                pieceWidth = 310;
                pieceHeight = 320;
                if (seat == 1)
                {
                    origin.x = 699.2f;
                    origin.y = 1809.6f;
                } else
                {
                    origin.x = 836.8f;
                    origin.y = 1809.6f;
                }
            }
        }
        // Float halving keeps the pivot at the exact center, for example 48.5 for width 97, unlike
        // the integer halving in queueMoveActions.
        img.setOrigin((float) pieceWidth / 2, (float) pieceHeight / 2);

        actionQueue = new TweenManager();

        // Lets Tween.to drive Dice objects through DiceAccessor; it runs again on every
        // construction.
        Tween.registerAccessor(Dice.class, new DiceAccessor());

        listener = new TweenCallback()
        {
            @Override
            public void onEvent(int type, BaseTween<?> source)
            {
                switch (type)
                {
                // 8 is TweenCallback.COMPLETE, the default trigger for setCallback, so finished
                // turns true when the whole sequence ends.
                case 8:
                    finished = true;
                    break;
                }
            }
        };

        // Starts at step 0 with no forced roll and full scale; dice holds zeros until reset fills
        // it.
        hasForcedRoll = false;
        stepTimer = 0;
        stepIndex = 0;
        finished = false;
        speed = 1;
    }
}
