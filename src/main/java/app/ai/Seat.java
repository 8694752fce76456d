/*
 * Models one coloured side of a race board game: its four pawns, how many pawns are parked and how
 * many have arrived, a six-cell home column, and the label, background and icon drawn for that
 * side. A constructor with a colour, or copyFrom, sets the colour's entry spot and pawn sprites
 * and builds the pawns against the shared Board. The move checkers read the Board's labels array
 * as the track and this seat's slots as the home column, and rate a pawn's move for one die or two
 * dice as 0 (not playable), 1 (playable) or 2 (playable with a capture). While rating, they also
 * change the pawn's hidden, blocked and frozen flags and append captured pawns to the Board's
 * hitPawns list, so a rating call is not read-only. The draw methods choose hard-coded coordinates
 * from GameConfig.screenWidth and need a SpriteBatch that has already been begun.
 */
package app.ai;

import app.assets.Assets;
import app.assets.GameConfig;
import app.game.online.Board;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import app.model.Option;
import app.data.TeamState;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * A seat made with the no-argument or Board-only constructor has no colour, slots or pawns until
 * copyFrom runs. Any method that switches on color throws a NullPointerException before then.
 */
public class Seat {
    /**
     * Decides the entry spot, the sprite atlas and where things are drawn. Its toString() is
     * compared with the colour part of track labels to tell own pawns from opponents.
     */
    public Option color;
    /**
     * Set from the colour in reset: RED 1, BLUE 2, YELLOW 3, GREEN 4. copyFrom may overwrite it
     * with any stored value.
     */
    public int seatNumber;
    /**
     * drawIcon shows the player icon when this is true and the computer icon when it is false.
     */
    public boolean highlighted;
    /**
     * Pawns that have finished. arrive keeps it at or below 4, and isFinished requires exactly 4.
     */
    public int arrived;
    /**
     * Pawns still waiting off the track. reset starts it at 4, park raises it to at most 4, and
     * unpark lowers it to no less than 0.
     */
    public int parked;
    /**
     * Track spot just before this colour's home column. A pawn standing exactly here is rated
     * against the slots. In checkSingleMove, a pawn below this spot may not move past it.
     */
    public int entryPos;
    /**
     * Set in reset and copyFrom and returned by getExitPos. Nothing else in this class reads it.
     */
    public int exitPos;
    /**
     * A random value from 1 to 4 inclusive, chosen in reset. This class only stores and copies it.
     */
    public int spinOffset;
    /**
     * Six home-column cells. An empty string marks a free cell and setSlot writes a team name into
     * a cell. Index 0 is the cell right after entryPos, so the walk in checkMoveSpan maps track
     * position p to index p - entryPos - 1.
     */
    public String[] slots;
    /**
     * drawLabel draws a yellow card for 1 and a red card for 2. Any other value draws no card.
     */
    public int badge;
    /**
     * Shared board. Its labels array is the 56-spot track (positions 0 to 55, wrapping from 55
     * back to 0), and its hitPawns list collects the pawns that a rated move would capture.
     */
    private Board board;
    /**
     * Compared with board.getCurrentPlayerId() so the label turns yellow on this seat's turn.
     */
    public String playerId;
    public String displayName;
    /**
     * Text drawn inside the label rectangle. The five-argument constructor sets it to the same
     * value as displayName.
     */
    public String title;
    /**
     * Pawns numbered 1 to 4 through getToken. reset and copyFrom replace all four with new Pawn
     * objects.
     */
    public Pawn tokenOne;
    public Pawn tokenTwo;
    public Pawn tokenThree;
    public Pawn tokenFour;

    /**
     * Leaves color, slots, board and all pawns null. copyFrom fills everything except board,
     * playerId, names and badge.
     */
    public Seat() {
    }

    /**
     * Builds four new pawns, numbered 1 to 4, from the colour's sprite regions and the current
     * board field. board must be assigned before this runs, or the pawns receive null.
     */
    private void initTokens(Array<AtlasRegion> atlas) {
        tokenOne = new Pawn(this, 1, atlas, board);
        tokenTwo = new Pawn(this, 2, atlas, board);
        tokenThree = new Pawn(this, 3, atlas, board);
        tokenFour = new Pawn(this, 4, atlas, board);
    }

    /**
     * Starts a fresh game state for one colour. Counters, home column, entry spot and pawns are
     * all rebuilt, so calling it on a seat in play discards its progress.
     */
    private void reset(Option color, boolean highlighted, Board board) {
        // A null colour throws a NullPointerException here, before any field is written.
        switch (color) {
            case RED:
                this.seatNumber = 1;
                break;
            case GREEN:
                this.seatNumber = 4;
                break;
            case YELLOW:
                this.seatNumber = 3;
                break;
            case BLUE:
                this.seatNumber = 2;
                break;
        }

        this.highlighted = highlighted;
        this.color = color;
        // MathUtils.random(int, int) includes both bounds, so every value from 1 to 4 can occur.
        this.spinOffset = MathUtils.random(1, 4);
        this.board = board;
        // All four pawns begin parked and none have arrived, so getRemaining returns 0 until a
        // pawn is unparked.
        this.parked = 4;
        this.arrived = 0;
        // Every cell starts as an empty string rather than null. The equals("") checks throughout
        // this class would throw on a null cell.
        this.slots = new String[6];
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i] = "";
        }
        Array<AtlasRegion> atlas;
        // Only RED, BLUE and YELLOW are named here. GREEN, and any other Option value, takes the
        // default branch with entry 27.
        switch (this.color) {
            case RED:
                this.entryPos = 55;
                this.exitPos = 0;
                atlas = Assets.red;
                break;
            case BLUE:
                this.entryPos = 41;
                this.exitPos = 42;
                atlas = Assets.blue;
                break;
            case YELLOW:
                this.entryPos = 13;
                this.exitPos = 14;
                atlas = Assets.yellow;
                break;
            default:
                this.entryPos = 27;
                this.exitPos = 28;
                atlas = Assets.green;
                break;
        }
        // Pawns are built last because they take the board and the colour's atlas set above.
        this.initTokens(atlas);
    }

    /**
     * Requires all four arrived and cells 2 to 5 occupied. Cells 0 and 1 are not inspected, so
     * they may be empty or filled.
     */
    public boolean isFinished() {
        return this.arrived == 4 && !this.slots[5].equals("") && !this.slots[4].equals("") && !this.slots[3].equals("") && !this.slots[2].equals("");
    }

    /**
     * Converts an absolute home-column spot to a cell index by subtracting the first column spot
     * of the named colour: RED 56, BLUE 42, YELLOW 14, GREEN 28. For example, ("BLUE", 45) gives
     * 45 - 42 = 3. An unknown name keeps index 0 and clears cell 0. A result outside 0 to 5 throws
     * ArrayIndexOutOfBoundsException. The colour comes from the argument, not from this.color.
     */
    public void clearSlot(String seatColor, int slot) {
        int index = 0;
        if (seatColor.equals("RED")) {
            index = slot - 56;
        } else if (seatColor.equals("BLUE")) {
            index = slot - 42;
        } else if (seatColor.equals("YELLOW")) {
            index = slot - 14;
        } else if (seatColor.equals("GREEN")) {
            index = slot - 28;
        }
        this.slots[index] = "";
    }

    /**
     * Stops at 0, so extra calls never drive the count negative.
     */
    public void unpark() {
        if (this.parked > 0) {
            this.parked--;
        } else {
            this.parked = 0;
        }
    }

    /**
     * Maps pawn numbers 1 to 4 to the four fields and returns null for any other number. Both
     * movable-token scans use i + 1 to stay in that range.
     */
    public Pawn getToken(int tokenId) {
        switch (tokenId) {
            case 1:
                return this.tokenOne;
            case 2:
                return this.tokenTwo;
            case 3:
                return this.tokenThree;
            case 4:
                return this.tokenFour;
        }
        return null;
    }

    /**
     * Rates each pawn with checkSingleMove and keeps those that score above 0, in pawn order 1 to
     * 4. Each rating first un-hides the pawn, and each capturing pawn appends one entry to
     * board.hitPawns and is hidden. Calling it again for the same roll appends those entries
     * again.
     */
    public ArrayList<Pawn> getMovableTokens(int diceValue) {
        ArrayList<Pawn> movable = new ArrayList();
        for (int i = 0; i < 4; i++) {
            Pawn token = getToken(i + 1);
            if (checkSingleMove(token, this.color, diceValue) > 0) {
                movable.add(token);
            }
        }
        return movable;
    }

    /**
     * The two-dice counterpart of getMovableTokens, using checkMoveSpan. Besides the hidden flag
     * and hitPawns entries, each playable pawn gets its blocked and frozen flags set to show
     * whether the full sum or only the first die can be played.
     */
    public ArrayList<Pawn> getMovableTokensSpan(int dice1, int dice2) {
        ArrayList<Pawn> movable = new ArrayList();
        for (int i = 0; i < 4; i++) {
            Pawn token = getToken(i + 1);
            if (checkMoveSpan(token, this.color, dice1, dice2) > 0) {
                movable.add(token);
            }
        }
        return movable;
    }

    /**
     * Scans cells from the top down and returns the 1-based number of the highest free cell. With
     * cells 6, 5 and 4 filled and cell 3 free, it returns 3. When all six are filled it returns 1,
     * the same as when only cell 1 is free.
     */
    public int findLastEmptySlot() {
        for (int i = 6; i >= 1; i--) {
            if (this.slots[i - 1].equals("")) {
                return i;
            }
        }
        return 1;
    }

    /**
     * Rates one die for one pawn: 0 when not playable, 1 when playable, 2 when it lands on an
     * opponent. The capture case also records the opponent in board.hitPawns and hides the moving
     * pawn. The checks run in this order: passing the entry spot, leaving home, standing on the
     * entry spot, moving inside the home column, then walking the track.
     */
    private int checkSingleMove(Pawn token, Option color, int diceValue) {
        // Clears a hidden flag left by an earlier rating, so only the current roll's capture can
        // hide the pawn.
        token.setHidden(false);
        int pos = token.getSpot();
        String[] track = this.board.labels;
        // A pawn below its entry spot may land on it but not pass it. For YELLOW (entry 13), a
        // pawn on 10 with a 5 would reach 15, so it scores 0. With a 3 it lands on 13 and goes on
        // to the later checks. This test runs before the atHome test, so it uses whatever getSpot
        // returns even for a parked pawn.
        if (pos < this.entryPos && pos + diceValue > this.entryPos) {
            return 0;
        }
        // A parked pawn can leave only onto its start spot. With turnBonus1 only a 6 releases it;
        // otherwise a 1 or a 6 does.
        if (token.atHome) {
            String seat;
            String seatColor;
            if (GameConfig.turnBonus1) {
                if (diceValue != 6) {
                    return 0;
                }
                // Track labels hold a colour name followed by one more character. An empty string
                // means the spot is free.
                seat = track[token.getStartSpot()];
                if (seat.equals("")) {
                    return 1;
                }
                // Drops the last character to get the occupant's colour name for comparison with
                // this seat's colour.
                seatColor = seat.substring(0, seat.length() - 1);
                if (seatColor.equals(color.toString())) {
                    return 0;
                }
                // An opponent on the start spot is captured: it is recorded in hitPawns, the
                // moving pawn is hidden, and the result is 2.
                if (!seatColor.equals(color.toString()) && !track[token.getStartSpot()].equals("")) {
                    this.board.hitPawns.add(this.board.pawnAt(token.getStartSpot()));
                    token.setHidden(true);
                    return 2;
                }
            } else {
                // Same start-spot rules as above, but a 1 also releases the pawn.
                if (diceValue != 1 && diceValue != 6) {
                    return 0;
                }
                seat = track[token.getStartSpot()];
                if (seat.equals("")) {
                    return 1;
                }
                seatColor = seat.substring(0, seat.length() - 1);
                if (seatColor.equals(color.toString())) {
                    return 0;
                }
                if (!seatColor.equals(color.toString()) && !track[token.getStartSpot()].equals("")) {
                    this.board.hitPawns.add(this.board.pawnAt(token.getStartSpot()));
                    token.setHidden(true);
                    return 2;
                }
            }
        }
        // A pawn on RED's entry spot 55 steps straight into the column. The first diceValue cells
        // must all be free; a 4 checks cells 0 to 3. Dice are expected to be 1 to 6, matching the
        // six cells.
        if (color == Option.RED && pos == 55) {
            for (int i = 1; i <= diceValue; i++) {
                if (!this.slots[i - 1].equals("")) {
                    return 0;
                }
            }
            return 1;
        } else if (color == Option.GREEN && pos == 27) {
            for (int i = 1; i <= diceValue; i++) {
                if (!this.slots[i - 1].equals("")) {
                    return 0;
                }
            }
            return 1;
        } else if (color == Option.YELLOW && pos == 13) {
            for (int i = 1; i <= diceValue; i++) {
                if (!this.slots[i - 1].equals("")) {
                    return 0;
                }
            }
            return 1;
        } else if (color == Option.BLUE && pos == 41) {
            for (int i = 1; i <= diceValue; i++) {
                if (!this.slots[i - 1].equals("")) {
                    return 0;
                }
            }
            return 1;
        } else if (token.inHomeRun) {
            if (color == Option.RED && pos == 61) {
                return 0;
            } else if (color == Option.GREEN && pos == 33) {
                return 0;
            } else if (color == Option.YELLOW && pos == 19) {
                return 0;
            } else if (color == Option.BLUE && pos == 47) {
                return 0;
            } else if (diceValue > token.getRelativeSpot()) {
                if (GameConfig.oneMoveAtFinish) {
                    if (!this.slots[token.getRelativeSpot()].equals("")) {
                        return 0;
                    } else if (diceValue == token.getRelativeSpot() + 1) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    for (int i = token.getRelativeSpot(); i < diceValue; i++) {
                        if (!this.slots[i].equals("")) {
                            return 0;
                        }
                    }
                    return 1;
                }
            } else {
                // A die not larger than the relative spot cannot move the pawn inside the column.
                return 0;
            }
        } else {
            // Walks the track one spot at a time and wraps from 55 to 0. Any occupied spot before
            // the last step blocks the move. For a GREEN pawn on 54 with a 3, spots 55 and 0 must
            // be free and spot 1 decides the result.
            for (int i = 1; i <= diceValue; i++) {
                pos++;
                if (pos == 56) {
                    pos = 0;
                }
                String occupant = track[pos];
                String occupantColor = "";
                if (!occupant.equals("")) {
                    occupantColor = occupant.substring(0, occupant.length() - 1);
                }
                // Pawns of either colour block a pass-through. Only the landing spot separates own
                // pawns (0) from opponents (capture).
                if (i < diceValue && !occupantColor.equals("")) {
                    return 0;
                } else if (i == diceValue && occupantColor.equals(color.toString())) {
                    return 0;
                } else if (i == diceValue && !occupantColor.equals(color.toString()) && !occupantColor.equals("")) {
                    this.board.hitPawns.add(this.board.pawnAt(pos));
                    token.setHidden(true);
                    return 2;
                }
            }
            return 1;
        }
    }

    /**
     * Rates a two-dice roll for one pawn with the same 0/1/2 codes as checkSingleMove, and also
     * sets the pawn's flags. blocked true with frozen false means the whole sum can be played.
     * frozen true with blocked false means only the first die can be played. Doubles may fall back
     * to first-die-only; other rolls are rated only as their full sum.
     */
    private int checkMoveSpan(Pawn token, Option color, int dice1, int dice2) {
        token.setHidden(false);
        int pos = token.getSpot();
        // Non-doubles are treated as one move of the summed dice. Doubles are walked as dice1
        // steps and then dice1 more steps.
        int totalMove = dice1 + dice2;
        // The roll is kept as a vector of both dice, so leaving home is decided by the exact pair
        // listed in GameConfig.players, not by the sum.
        Vector2 roll = new Vector2(dice1, dice2);
        String[] track = this.board.labels;
        String seat;
        String seatColor;
        // A parked pawn whose roll is not listed cannot move.
        if (token.atHome && !GameConfig.players.contains(roll)) {
            return 0;
        } else if (token.atHome && GameConfig.players.contains(roll)) {
            // The start-spot rules match checkSingleMove: a free spot gives 1, an own pawn gives
            // 0, an opponent is captured for 2.
            seat = track[token.getStartSpot()];
            if (seat.equals("")) {
                return 1;
            }
            seatColor = seat.substring(0, seat.length() - 1);
            if (seatColor.equals(color.toString())) {
                return 0;
            }
            if (!seatColor.equals(color.toString()) && !track[token.getStartSpot()].equals("")) {
                this.board.hitPawns.add(this.board.pawnAt(token.getStartSpot()));
                token.setHidden(true);
                return 2;
            }
        }
        int i;
        // A pawn on RED's entry spot 55 enters the column. For doubles, cells 0 to dice1 - 1 must
        // be free for the first die to count. The second die is checked only if the total fits in
        // six cells. With 2 and 2, cells 0 and 1 allow the first die and cells 2 and 3 decide the
        // full move.
        if (color == Option.RED && pos == 55) {
            boolean allowed = false;
            boolean findCode = false;
            if (dice1 == dice2) {
                for (i = 1; i <= dice1; i++) {
                    if (!this.slots[i - 1].equals("")) {
                        return 0;
                    }
                    if (i == dice1 && this.slots[i - 1].equals("")) {
                        allowed = true;
                    }
                }
                // For doubles the total reaches at most 6 only when each die is 3 or less. Higher
                // doubles can at best play the first die.
                if (totalMove <= 6) {
                    for (i = dice1 + 1; i <= totalMove; i++) {
                        if (!this.slots[i - 1].equals("")) {
                            findCode = false;
                            break;
                        }

                        findCode = true;
                    }
                }
            } else {
                // Other rolls must fit the whole sum in the column, and every cell from 0 up to
                // total - 1 must be free. Nothing is played halfway.
                if (totalMove > 6) {
                    return 0;
                }
                for (i = 1; i <= totalMove; i++) {
                    if (!this.slots[i - 1].equals("")) {
                        return 0;
                    }
                }
                findCode = true;
            }
            // Prefers the full move. It falls back to first-die-only when only the first die's
            // cells were free.
            if (findCode) {
                token.blocked = true;
                token.frozen = false;
                return 1;
            } else if (allowed) {
                token.blocked = false;
                token.frozen = true;
                return 1;
            } else {
                return 0;
            }
        } else if (color == Option.GREEN && pos == 27) {
            boolean allowed = false;
            boolean findCode = false;
            if (dice1 == dice2) {
                for (i = 1; i <= dice1; i++) {
                    if (!this.slots[i - 1].equals("")) {
                        return 0;
                    }
                    if (i == dice1 && this.slots[i - 1].equals("")) {
                        allowed = true;
                    }
                }
                if (totalMove <= 6) {
                    for (i = dice1 + 1; i <= totalMove; i++) {
                        if (!this.slots[i - 1].equals("")) {
                            findCode = false;
                            break;
                        }

                        findCode = true;
                    }
                }
            } else {
                if (totalMove > 6) {
                    return 0;
                }
                for (i = 1; i <= totalMove; i++) {
                    if (!this.slots[i - 1].equals("")) {
                        return 0;
                    }
                }
                findCode = true;
            }
            if (findCode) {
                token.blocked = true;
                token.frozen = false;
                return 1;
            } else if (allowed) {
                token.blocked = false;
                token.frozen = true;
                return 1;
            } else {
                return 0;
            }
        } else if (color == Option.YELLOW && pos == 13) {
            boolean allowed = false;
            boolean findCode = false;
            if (dice1 == dice2) {
                for (i = 1; i <= dice1; i++) {
                    if (!this.slots[i - 1].equals("")) {
                        return 0;
                    }
                    if (i == dice1 && this.slots[i - 1].equals("")) {
                        allowed = true;
                    }
                }
                if (totalMove <= 6) {
                    for (i = dice1 + 1; i <= totalMove; i++) {
                        if (!this.slots[i - 1].equals("")) {
                            findCode = false;
                            break;
                        }

                        findCode = true;
                    }
                }
            } else {
                if (totalMove > 6) {
                    return 0;
                }
                for (i = 1; i <= totalMove; i++) {
                    if (!this.slots[i - 1].equals("")) {
                        return 0;
                    }
                }
                findCode = true;
            }
            if (findCode) {
                token.blocked = true;
                token.frozen = false;
                return 1;
            } else if (allowed) {
                token.blocked = false;
                token.frozen = true;
                return 1;
            } else {
                return 0;
            }
        } else if (color == Option.BLUE && pos == 41) {
            boolean allowed = false;
            boolean findCode = false;
            if (dice1 == dice2) {
                for (i = 1; i <= dice1; i++) {
                    if (!this.slots[i - 1].equals("")) {
                        return 0;
                    }
                    if (i == dice1 && this.slots[i - 1].equals("")) {
                        allowed = true;
                    }
                }
                if (totalMove <= 6) {
                    for (i = dice1 + 1; i <= totalMove; i++) {
                        if (!this.slots[i - 1].equals("")) {
                            findCode = false;
                            break;
                        }

                        findCode = true;
                    }
                }
            } else {
                if (totalMove > 6) {
                    return 0;
                }
                for (i = 1; i <= totalMove; i++) {
                    if (!this.slots[i - 1].equals("")) {
                        return 0;
                    }
                }
                findCode = true;
            }
            if (findCode) {
                token.blocked = true;
                token.frozen = false;
                return 1;
            } else if (allowed) {
                token.blocked = false;
                token.frozen = true;
                return 1;
            } else {
                return 0;
            }
        } else if (token.inHomeRun) {
            if (color == Option.RED && pos == 61) {
                return 0;
            } else if (color == Option.GREEN && pos == 33) {
                return 0;
            } else if (color == Option.YELLOW && pos == 19) {
                return 0;
            } else if (color != Option.BLUE || pos != 47) {
                boolean allowed = false;
                boolean findCode = false;
                // For doubles, a free cell r alone allows first-die-only play, whatever the dice
                // values. A full move is considered only when the total lies above r + 1 and at
                // most 6.
                if (dice1 == dice2) {
                    if (this.slots[token.getRelativeSpot()].equals("")) {
                        allowed = true;
                    }
                    if (totalMove > token.getRelativeSpot() + 1 && totalMove <= 6) {
                        if (GameConfig.oneMoveAtFinish) {
                            if (!this.slots[token.getRelativeSpot()].equals("")) {
                                return 0;
                            }
                            if (totalMove == token.getRelativeSpot() + 1) {
                                findCode = true;
                            }
                        } else {
                            // Needs cells r up to total - 1 free for the full sum. With r = 1 and
                            // doubles of 2, cells 1, 2 and 3 are checked.
                            for (i = token.getRelativeSpot(); i < totalMove; i++) {
                                if (!this.slots[i].equals("")) {
                                    findCode = false;
                                    break;
                                }

                                findCode = true;
                            }
                        }
                    }
                } else {
                    // Other rolls need a total greater than r and at most 6. For example, r = 3
                    // with 1 and 2 scores 0.
                    if (totalMove <= token.getRelativeSpot() || totalMove > 6) {
                        return 0;
                    }
                    if (GameConfig.oneMoveAtFinish) {
                        if (!this.slots[token.getRelativeSpot()].equals("")) {
                            return 0;
                        }
                        if (totalMove == token.getRelativeSpot() + 1) {
                            findCode = true;
                        } else {
                            return 0;
                        }
                    } else {
                        // Without oneMoveAtFinish, cells r up to total - 1 must all be free,
                        // otherwise the score is 0.
                        for (i = token.getRelativeSpot(); i < totalMove; i++) {
                            if (!this.slots[i].equals("")) {
                                return 0;
                            }
                        }
                        findCode = true;
                    }
                }
                if (findCode) {
                    token.blocked = true;
                    token.frozen = false;
                    return 1;
                } else if (allowed) {
                    token.blocked = false;
                    token.frozen = true;
                    return 1;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        } else {
            // Track walk for a pawn that is neither parked, on its entry spot, nor in the column.
            // Steps past the entry spot for a pawn that started below it become column steps.
            boolean allowed = false;
            String occupantColor;
            // Other rolls walk the full sum in one pass, and any obstacle gives 0.
            if (dice1 != dice2) {
                for (i = 1; i <= totalMove; i++) {
                    ++pos;
                    // With respectUpPosition, a pawn starting below its entry spot may not pass it
                    // at all. Without it, it may pass but must not go beyond the six column cells.
                    // For YELLOW from 10 with 6 and 4, position 20 exceeds 13 + 6 = 19, so the
                    // score is 0.
                    if (GameConfig.respectUpPosition) {
                        if (token.getSpot() < this.entryPos && pos > this.entryPos) {
                            return 0;
                        }
                    } else if (token.getSpot() < this.entryPos && pos > this.entryPos && pos > this.entryPos + 6) {
                        return 0;
                    }

                    // A step counts as a track step when the pawn started at or past entryPos, has
                    // not yet passed entryPos, or is beyond the column. Otherwise it is a column
                    // step. For YELLOW from 10 with 2 and 3, spots 11 to 13 are track and 14 and
                    // 15 are cells 0 and 1.
                    if (token.getSpot() >= this.entryPos || pos <= this.entryPos || pos > this.entryPos + 6) {
                        // Wraps from 55 to 0 only on track steps. Column steps keep the raw
                        // position, which the cell index needs.
                        if (pos == 56) {
                            pos = 0;
                        }

                        occupantColor = track[pos];
                        String occupantColor1 = "";
                        if (!occupantColor.equals("")) {
                            occupantColor1 = occupantColor.substring(0, occupantColor.length() - 1);
                        }

                        // On the track, any occupant before the final step blocks. Only the
                        // landing spot decides between an own pawn (0) and an opponent (capture).
                        if (i < totalMove && !occupantColor1.equals("")) {
                            return 0;
                        }

                        if (i == totalMove && occupantColor1.equals(color.toString())) {
                            return 0;
                        }
                        // A capture with the full sum marks the whole move as played, hides the
                        // pawn and returns 2.
                        if (i == totalMove && !occupantColor1.equals(color.toString()) && !occupantColor1.equals("")) {
                            this.board.hitPawns.add(this.board.pawnAt(pos));
                            token.blocked = true;
                            token.frozen = false;
                            token.setHidden(true);
                            return 2;
                        }
                    } else {
                        // Column cell index for this step: position 15 for YELLOW (entry 13) reads
                        // cell 1. Any filled cell along the way stops the move.
                        if (!this.slots[pos - this.entryPos - 1].equals("")) {
                            return 0;
                        }
                        if (i == totalMove && this.slots[pos - this.entryPos - 1].equals("")) {
                            token.blocked = true;
                            token.frozen = false;
                            return 1;
                        }
                    }
                }

                // Reached when the last step was a track step that landed on a free spot, so the
                // full sum is playable.
                token.blocked = true;
                token.frozen = false;
                return 1;
            } else {
                // Doubles walk the first die first. Its landing spot decides whether
                // first-die-only play is possible before the second die is tried.
                for (i = 1; i <= dice1; i++) {
                    ++pos;
                    if (token.getSpot() >= this.entryPos || pos <= this.entryPos || pos > this.entryPos + 6) {
                        if (pos == 56) {
                            pos = 0;
                        }

                        occupantColor = track[pos];
                        String occupantColor2 = "";
                        if (!occupantColor.equals("")) {
                            occupantColor2 = occupantColor.substring(0, occupantColor.length() - 1);
                        }

                        if (i < dice1 && !occupantColor2.equals("")) {
                            return 0;
                        }

                        if (i == dice1 && occupantColor2.equals(color.toString())) {
                            return 0;
                        }

                        // A free landing spot after the first die allows first-die-only play, even
                        // if the second die later fails.
                        if (i == dice1 && occupantColor2.equals("")) {
                            allowed = true;
                        }

                        // A capture with the first die ends the rating at once. The flags allow
                        // only the first die, and the second die is not checked.
                        if (i == dice1 && !occupantColor2.equals(color.toString()) && !occupantColor2.equals("")) {
                            this.board.hitPawns.add(this.board.pawnAt(pos));
                            token.frozen = true;
                            token.blocked = false;
                            token.setHidden(true);
                            return 2;
                        }
                    } else if (GameConfig.respectUpPosition) {
                        // entering the home column hands the rest of the walk to the second loop
                        break;
                    } else if (this.slots[pos - this.entryPos - 1].equals("")) {
                        // Without respectUpPosition, the first die may walk into free column
                        // cells. A free landing cell allows first-die-only play and a filled cell
                        // anywhere gives 0.
                        if (i == dice1 && this.slots[pos - this.entryPos - 1].equals("")) {
                            allowed = true;
                        }
                    } else {
                        return 0;
                    }
                }

                // Continues from the first die's landing position. A break here leaves i no
                // greater than totalMove, which the check below reads as a failed second die.
                for (i = dice1 + 1; i <= totalMove; ++i) {
                    ++pos;
                    // A pawn that started below its entry spot cannot carry the second die past it
                    // under respectUpPosition. After an earlier break into the column this fires
                    // on the first second-die step, so the result is 0.
                    if (GameConfig.respectUpPosition) {
                        if (token.getSpot() < this.entryPos && pos > this.entryPos) {
                            break;
                        }
                    } else if (token.getSpot() < this.entryPos && pos > this.entryPos && pos > this.entryPos + 6) {
                        break;
                    }

                    if (token.getSpot() >= this.entryPos || pos <= this.entryPos || pos > this.entryPos + 6) {
                        if (pos == 56) {
                            pos = 0;
                        }

                        occupantColor = track[pos];
                        String occupantColor3 = "";
                        if (!occupantColor.equals("")) {
                            occupantColor3 = occupantColor.substring(0, occupantColor.length() - 1);
                        }

                        // Unlike the first die, a blocked second die only stops the loop. The
                        // first-die result can still be played.
                        if (i < totalMove && !occupantColor3.equals("")) {
                            break;
                        }

                        if (i == totalMove && occupantColor3.equals(color.toString())) {
                            break;
                        }

                        // A capture on the full doubles sum marks the whole move as played and
                        // returns 2.
                        if (i == totalMove && !occupantColor3.equals(color.toString()) && !occupantColor3.equals("")) {
                            this.board.hitPawns.add(this.board.pawnAt(pos));
                            token.blocked = true;
                            token.frozen = false;
                            token.setHidden(true);
                            return 2;
                        }
                    } else if (this.slots[pos - this.entryPos - 1].equals("")) {
                        if (i == totalMove) {
                            this.slots[pos - this.entryPos - 1].equals("");
                        }
                    } else {
                        break;
                    }
                }

                // stopped before the full move: only the first die can be played
                if (i <= totalMove) {
                    if (allowed) {
                        token.blocked = false;
                        token.frozen = true;
                        return 1;
                    }
                    return 0;
                }

                // The loop ran all steps (i equals totalMove + 1), so the whole doubles sum is
                // playable.
                token.blocked = true;
                token.frozen = false;
                return 1;
            }
        }
    }

    public int getEntryPos() {
        return this.entryPos;
    }

    public int getExitPos() {
        return this.exitPos;
    }

    public int getArrived() {
        return this.arrived;
    }

    public int getParked() {
        return this.parked;
    }

    /**
     * Pawns currently out on the track or in the column. With 1 arrived and 2 parked, 4 - 1 - 2 =
     * 1.
     */
    public int getRemaining() {
        return 4 - this.arrived - this.parked;
    }

    /**
     * Gives the same text that the move checks and track labels use for this colour.
     */
    public String getColorName() {
        return this.color.toString();
    }

    /**
     * Stops at 4, so extra calls cannot push the count past the number of pawns.
     */
    public void arrive() {
        if (this.arrived < 4) {
            ++this.arrived;
        } else {
            this.arrived = 4;
        }
    }

    /**
     * Stops at 4, so extra calls cannot push the count past the number of pawns.
     */
    public void park() {
        if (this.parked < 4) {
            ++this.parked;
        } else {
            this.parked = 4;
        }
    }

    /**
     * Full setup through reset. playerId, displayName and title stay null.
     */
    public Seat(Option color, boolean highlighted, Board board) {
        this.reset(color, highlighted, board);
    }

    /**
     * Stores identity and name before reset builds the pawns. title starts equal to name and
     * drawLabel shows it.
     */
    public Seat(String uid, String name, Option color, boolean highlighted, Board board) {
        this.playerId = uid;
        this.displayName = name;
        this.title = name;
        this.reset(color, highlighted, board);
    }

    /**
     * Sets only the board. copyFrom must run before use to supply colour, slots and pawns.
     */
    public Seat(Board board) {
        this.board = board;
    }

    /**
     * Draws a translucent black bar with the centred title and an optional card for this seat.
     * Each colour has a fixed corner and each supported screen width has its own coordinates. The
     * default branch covers any width not listed. The font colour set here stays in effect after
     * the method returns.
     */
    public void drawLabel(SpriteBatch batch) {
        // Black at 70% opacity tints the rectTint rectangle drawn next.
        batch.setColor(0.0F, 0.0F, 0.0F, 0.7F);
        // Yellow text marks the seat whose player id matches the board's current player. A null
        // playerId never matches, so its text is white.
        Assets.smallLabelFont
                .setColor(this.board.getCurrentPlayerId().equals(this.playerId) ? Color.YELLOW : Color.WHITE);
        switch (this.color) {

            case RED:

                // RED's label sits at the left with the higher y values, the same corner as BLUE's
                // label on the right.
                switch (GameConfig.screenWidth) {

                    case 1080:

                        batch.draw(Assets.rectTint, 9.0F, 816.0F, 390.0F, 54.0F);
                        // Alignment value 1 centres the title within the rectangle width, and
                        // wrapping is off, so long titles are not broken.
                        Assets.smallLabelFont.draw(batch, this.title, 9.0F, 860.0F, 390.0F, 1, false);
                        // Resets the tint before the card sprites so they are drawn in their own
                        // colours.
                        batch.setColor(Color.WHITE);

                        // Cards are drawn at their texture size, slightly inset from the
                        // rectangle's lower left corner.
                        if (this.badge == 1) {
                            batch.draw(Assets.yellowCard, 17.0F, 825.0F);
                        } else if (this.badge == 2) {
                            batch.draw(Assets.redCard, 17.0F, 825.0F);
                        }


                        break;
                    case 768:

                        batch.draw(Assets.rectTint, 6.0F, 580.0F, 278.0F, 36.0F);
                        Assets.smallLabelFont.draw(batch, this.title, 6.0F, 606.0F, 278.0F, 1, false);
                        batch.setColor(Color.WHITE);

                        if (this.badge == 1) {
                            batch.draw(Assets.yellowCard, 11.0F, 586.0F);
                        } else if (this.badge == 2) {
                            batch.draw(Assets.redCard, 11.0F, 586.0F);
                        }

                        break;
                    case 720:

                        batch.draw(Assets.rectTint, 6.0F, 544.0F, 260.0F, 36.0F);
                        Assets.smallLabelFont.draw(batch, this.title, 6.0F, 573.0F, 260.0F, 1, false);
                        batch.setColor(Color.WHITE);

                        if (this.badge == 1) {
                            batch.draw(Assets.yellowCard, 11.0F, 550.0F);
                        } else if (this.badge == 2) {
                            batch.draw(Assets.redCard, 11.0F, 550.0F);
                        }

                        break;
                    case 480:

                        batch.draw(Assets.rectTint, 4.0F, 363.0F, 173.0F, 24.0F);
                        Assets.smallLabelFont.draw(batch, this.title, 4.0F, 381.0F, 173.0F, 1, false);
                        batch.setColor(Color.WHITE);

                        if (this.badge == 1) {
                            batch.draw(Assets.yellowCard, 8.0F, 367.0F);
                        } else if (this.badge == 2) {
                            batch.draw(Assets.redCard, 8.0F, 367.0F);
                        }

                        break;
                    default:

                        batch.draw(Assets.rectTint, 12.0F, 1160.0F, 556.0F, 72.0F);
                        Assets.smallLabelFont.draw(batch, this.title, 12.0F, 1212.0F, 556.0F, 1, false);
                        batch.setColor(Color.WHITE);

                        if (this.badge == 1) {
                            batch.draw(Assets.yellowCard, 22.0F, 1172.0F);
                        } else if (this.badge == 2) {
                            batch.draw(Assets.redCard, 22.0F, 1172.0F);
                        }

                }

                break;
            // GREEN's label sits at the right with the lower y values.
            case GREEN:

                switch (GameConfig.screenWidth) {

                    case 1080:

                        batch.draw(Assets.rectTint, 682.0F, 144.0F, 389.0F, 54.0F);
                        Assets.smallLabelFont.draw(batch, this.title, 682.0F, 187.0F, 389.0F, 1, false);
                        batch.setColor(Color.WHITE);

                        if (this.badge == 1) {
                            batch.draw(Assets.yellowCard, 690.0F, 153.0F);
                        } else if (this.badge == 2) {
                            batch.draw(Assets.redCard, 690.0F, 153.0F);
                        }

                        break;
                    case 768:

                        batch.draw(Assets.rectTint, 484.0F, 102.0F, 278.0F, 36.0F);
                        Assets.smallLabelFont.draw(batch, this.title, 484.0F, 128.0F, 278.0F, 1, false);
                        batch.setColor(Color.WHITE);

                        if (this.badge == 1) {
                            batch.draw(Assets.yellowCard, 489.0F, 108.0F);
                        } else if (this.badge == 2) {
                            batch.draw(Assets.redCard, 489.0F, 108.0F);
                        }

                        break;
                    case 720:

                        batch.draw(Assets.rectTint, 454.0F, 96.0F, 260.0F, 36.0F);
                        Assets.smallLabelFont.draw(batch, this.title, 454.0F, 125.0F, 260.0F, 1, false);
                        batch.setColor(Color.WHITE);

                        if (this.badge == 1) {
                            batch.draw(Assets.yellowCard, 459.0F, 102.0F);
                        } else if (this.badge == 2) {
                            batch.draw(Assets.redCard, 459.0F, 102.0F);
                        }

                        break;
                    case 480:

                        batch.draw(Assets.rectTint, 303.0F, 64.0F, 173.0F, 24.0F);
                        Assets.smallLabelFont.draw(batch, this.title, 303.0F, 82.0F, 173.0F, 1, false);
                        batch.setColor(Color.WHITE);

                        if (this.badge == 1) {
                            batch.draw(Assets.yellowCard, 307.0F, 68.0F);
                        } else if (this.badge == 2) {
                            batch.draw(Assets.redCard, 307.0F, 68.0F);
                        }

                        break;
                    default:

                        batch.draw(Assets.rectTint, 968.0F, 204.0F, 556.0F, 72.0F);
                        Assets.smallLabelFont.draw(batch, this.title, 968.0F, 256.0F, 556.0F, 1, false);
                        batch.setColor(Color.WHITE);

                        if (this.badge == 1) {
                            batch.draw(Assets.yellowCard, 978.0F, 216.0F);
                        } else if (this.badge == 2) {
                            batch.draw(Assets.redCard, 978.0F, 216.0F);
                        }

                }

                break;
            // YELLOW's label sits at the left with the lower y values.
            case YELLOW:

                switch (GameConfig.screenWidth) {

                    case 1080:

                        batch.draw(Assets.rectTint, 9.0F, 144.0F, 390.0F, 54.0F);
                        Assets.smallLabelFont.draw(batch, this.title, 9.0F, 187.0F, 390.0F, 1, false);
                        batch.setColor(Color.WHITE);

                        if (this.badge == 1) {
                            batch.draw(Assets.yellowCard, 17.0F, 153.0F);
                        } else if (this.badge == 2) {
                            batch.draw(Assets.redCard, 17.0F, 153.0F);
                        }

                        break;
                    case 768:

                        batch.draw(Assets.rectTint, 6.0F, 102.0F, 278.0F, 36.0F);
                        Assets.smallLabelFont.draw(batch, this.title, 6.0F, 128.0F, 278.0F, 1, false);
                        batch.setColor(Color.WHITE);

                        if (this.badge == 1) {
                            batch.draw(Assets.yellowCard, 11.0F, 108.0F);
                        } else if (this.badge == 2) {
                            batch.draw(Assets.redCard, 11.0F, 108.0F);
                        }

                        break;
                    case 720:

                        batch.draw(Assets.rectTint, 6.0F, 96.0F, 260.0F, 36.0F);
                        Assets.smallLabelFont.draw(batch, this.title, 6.0F, 125.0F, 260.0F, 1, false);
                        batch.setColor(Color.WHITE);

                        if (this.badge == 1) {
                            batch.draw(Assets.yellowCard, 11.0F, 102.0F);
                        } else if (this.badge == 2) {
                            batch.draw(Assets.redCard, 11.0F, 102.0F);
                        }

                        break;
                    case 480:

                        batch.draw(Assets.rectTint, 4.0F, 64.0F, 173.0F, 24.0F);
                        Assets.smallLabelFont.draw(batch, this.title, 4.0F, 82.0F, 173.0F, 1, false);
                        batch.setColor(Color.WHITE);

                        if (this.badge == 1) {
                            batch.draw(Assets.yellowCard, 8.0F, 68.0F);
                        } else if (this.badge == 2) {
                            batch.draw(Assets.redCard, 8.0F, 68.0F);
                        }

                        break;
                    default:

                        batch.draw(Assets.rectTint, 12.0F, 204.0F, 556.0F, 72.0F);
                        Assets.smallLabelFont.draw(batch, this.title, 12.0F, 256.0F, 556.0F, 1, false);
                        batch.setColor(Color.WHITE);

                        if (this.badge == 1) {
                            batch.draw(Assets.yellowCard, 22.0F, 216.0F);
                        } else if (this.badge == 2) {
                            batch.draw(Assets.redCard, 22.0F, 216.0F);
                        }

                }

                break;
            // BLUE's label sits at the right with the higher y values.
            case BLUE:

                switch (GameConfig.screenWidth) {

                    case 1080:

                        batch.draw(Assets.rectTint, 682.0F, 816.0F, 389.0F, 54.0F);
                        Assets.smallLabelFont.draw(batch, this.title, 682.0F, 860.0F, 389.0F, 1, false);
                        batch.setColor(Color.WHITE);

                        if (this.badge == 1) {
                            batch.draw(Assets.yellowCard, 690.0F, 825.0F);
                        } else if (this.badge == 2) {
                            batch.draw(Assets.redCard, 690.0F, 825.0F);
                        }

                        break;
                    case 768:

                        batch.draw(Assets.rectTint, 484.0F, 580.0F, 278.0F, 36.0F);
                        Assets.smallLabelFont.draw(batch, this.title, 484.0F, 606.0F, 278.0F, 1, false);
                        batch.setColor(Color.WHITE);

                        if (this.badge == 1) {
                            batch.draw(Assets.yellowCard, 489.0F, 586.0F);
                        } else if (this.badge == 2) {
                            batch.draw(Assets.redCard, 489.0F, 586.0F);
                        }

                        break;
                    case 720:

                        batch.draw(Assets.rectTint, 454.0F, 544.0F, 260.0F, 36.0F);
                        Assets.smallLabelFont.draw(batch, this.title, 454.0F, 573.0F, 260.0F, 1, false);
                        batch.setColor(Color.WHITE);

                        if (this.badge == 1) {
                            batch.draw(Assets.yellowCard, 459.0F, 550.0F);
                        } else if (this.badge == 2) {
                            batch.draw(Assets.redCard, 459.0F, 550.0F);
                        }

                        break;
                    case 480:

                        batch.draw(Assets.rectTint, 303.0F, 363.0F, 173.0F, 24.0F);
                        Assets.smallLabelFont.draw(batch, this.title, 303.0F, 381.0F, 173.0F, 1, false);
                        batch.setColor(Color.WHITE);
                        if (this.badge == 1) {
                            batch.draw(Assets.yellowCard, 307.0F, 367.0F);
                        } else if (this.badge == 2) {
                            batch.draw(Assets.redCard, 307.0F, 367.0F);
                        }

                        break;
                    default:

                        batch.draw(Assets.rectTint, 968.0F, 1160.0F, 556.0F, 72.0F);
                        Assets.smallLabelFont.draw(batch, this.title, 968.0F, 1212.0F, 556.0F, 1, false);
                        batch.setColor(Color.WHITE);

                        if (this.badge == 1) {
                            batch.draw(Assets.yellowCard, 978.0F, 1172.0F);
                        } else if (this.badge == 2) {
                            batch.draw(Assets.redCard, 978.0F, 1172.0F);
                        }

                }

                break;
        }
    }

    /**
     * Fills this seat's corner with its team colour. With exactly one computer opponent it draws
     * the bgTeamTint texture; otherwise it stretches rectTint to a square of the given size. The
     * tint is reset to white at the end so later draws are unaffected.
     */
    public void drawBackground(SpriteBatch batch) {
        switch (this.color) {
            case BLUE:
                // RGBA channel values from 0 to 1 for the BLUE tint.
                batch.setColor(0.003921569F, 0.65882355F, 0.99607843F, 1.0F);
                switch (GameConfig.screenWidth) {
                    case 1080:
                        // The two layouts use different assets. bgTeamTint is drawn at its texture
                        // size and rectTint is stretched to the width and height given.
                        if (GameConfig.maxComputers == 1) {
                            batch.draw(Assets.bgTeamTint, 705.0F, 838.0F);
                        } else {
                            batch.draw(Assets.rectTint, 682.0F, 817.0F, 389.0F, 389.0F);
                        }
                        break;
                    case 768:
                        if (GameConfig.maxComputers == 1) {
                            batch.draw(Assets.bgTeamTint, 500.0F, 595.0F);
                        } else {
                            batch.draw(Assets.rectTint, 485.0F, 581.0F, 276.0F, 277.0F);
                        }
                        break;
                    case 720:
                        if (GameConfig.maxComputers == 1) {
                            batch.draw(Assets.bgTeamTint, 469.0F, 559.0F);
                        } else {
                            batch.draw(Assets.rectTint, 454.0F, 544.0F, 260.0F, 260.0F);
                        }
                        break;
                    case 480:
                        if (GameConfig.maxComputers == 1) {
                            batch.draw(Assets.bgTeamTint, 313.0F, 374.0F);
                        } else {
                            batch.draw(Assets.rectTint, 303.0F, 363.0F, 173.0F, 173.0F);
                        }
                        break;
                    default:
                        if (GameConfig.maxComputers == 1) {
                            batch.draw(Assets.bgTeamTint, 1001.0F, 1193.0F);
                        } else {
                            batch.draw(Assets.rectTint, 969.0F, 1161.0F, 554.0F, 554.0F);
                        }
                }
                break;
            // The default branch serves GREEN and any colour not named elsewhere in this switch.
            default:
                batch.setColor(0.34117648F, 0.6F, 0.007843138F, 1.0F);
                switch (GameConfig.screenWidth) {
                    case 1080:
                        if (GameConfig.maxComputers == 1) {
                            batch.draw(Assets.bgTeamTint, 705.0F, 166.0F);
                        } else {
                            batch.draw(Assets.rectTint, 682.0F, 144.0F, 389.0F, 389.0F);
                        }
                        break;
                    case 768:
                        if (GameConfig.maxComputers == 1) {
                            batch.draw(Assets.bgTeamTint, 500.0F, 117.0F);
                        } else {
                            batch.draw(Assets.rectTint, 485.0F, 102.0F, 276.0F, 277.0F);
                        }
                        break;
                    case 720:
                        if (GameConfig.maxComputers == 1) {
                            batch.draw(Assets.bgTeamTint, 469.0F, 111.0F);
                        } else {
                            batch.draw(Assets.rectTint, 454.0F, 96.0F, 260.0F, 260.0F);
                        }
                        break;
                    case 480:
                        if (GameConfig.maxComputers == 1) {
                            batch.draw(Assets.bgTeamTint, 313.0F, 75.0F);
                        } else {
                            batch.draw(Assets.rectTint, 303.0F, 64.0F, 173.0F, 173.0F);
                        }
                        break;
                    default:
                        if (GameConfig.maxComputers == 1) {
                            batch.draw(Assets.bgTeamTint, 1001.0F, 237.0F);
                        } else {
                            batch.draw(Assets.rectTint, 969.0F, 205.0F, 554.0F, 554.0F);
                        }
                }
                break;
            case RED:
                batch.setColor(0.99607843F, 0.003921569F, 0.003921569F, 1.0F);
                switch (GameConfig.screenWidth) {
                    case 1080:
                        if (GameConfig.maxComputers == 1) {
                            batch.draw(Assets.bgTeamTint, 34.0F, 839.0F);
                        } else {
                            batch.draw(Assets.rectTint, 10.0F, 817.0F, 389.0F, 389.0F);
                        }
                        break;
                    case 768:
                        if (GameConfig.maxComputers == 1) {
                            batch.draw(Assets.bgTeamTint, 21.0F, 596.0F);
                        } else {
                            batch.draw(Assets.rectTint, 7.0F, 581.0F, 276.0F, 277.0F);
                        }
                        break;
                    case 720:
                        if (GameConfig.maxComputers == 1) {
                            batch.draw(Assets.bgTeamTint, 21.0F, 560.0F);
                        } else {
                            batch.draw(Assets.rectTint, 6.0F, 544.0F, 260.0F, 260.0F);
                        }
                        break;
                    case 480:
                        if (GameConfig.maxComputers == 1) {
                            batch.draw(Assets.bgTeamTint, 15.0F, 374.0F);
                        } else {
                            batch.draw(Assets.rectTint, 4.0F, 363.0F, 173.0F, 173.0F);
                        }
                        break;
                    default:
                        if (GameConfig.maxComputers == 1) {
                            batch.draw(Assets.bgTeamTint, 45.0F, 1193.0F);
                        } else {
                            batch.draw(Assets.rectTint, 13.0F, 1161.0F, 554.0F, 554.0F);
                        }
                }
                break;
            case YELLOW:
                batch.setColor(0.99607843F, 0.64705884F, 0.003921569F, 1.0F);
                switch (GameConfig.screenWidth) {
                    case 1080:
                        if (GameConfig.maxComputers == 1) {
                            batch.draw(Assets.bgTeamTint, 32.0F, 166.0F);
                        } else {
                            batch.draw(Assets.rectTint, 10.0F, 144.0F, 389.0F, 389.0F);
                        }
                        break;
                    case 768:
                        if (GameConfig.maxComputers == 1) {
                            batch.draw(Assets.bgTeamTint, 21.0F, 117.0F);
                        } else {
                            batch.draw(Assets.rectTint, 7.0F, 102.0F, 276.0F, 277.0F);
                        }
                        break;
                    case 720:
                        if (GameConfig.maxComputers == 1) {
                            batch.draw(Assets.bgTeamTint, 21.0F, 111.0F);
                        } else {
                            batch.draw(Assets.rectTint, 6.0F, 96.0F, 260.0F, 260.0F);
                        }
                        break;
                    case 480:
                        if (GameConfig.maxComputers == 1) {
                            batch.draw(Assets.bgTeamTint, 15.0F, 75.0F);
                        } else {
                            batch.draw(Assets.rectTint, 4.0F, 64.0F, 173.0F, 173.0F);
                        }
                        break;
                    default:
                        if (GameConfig.maxComputers == 1) {
                            batch.draw(Assets.bgTeamTint, 45.0F, 237.0F);
                        } else {
                            batch.draw(Assets.rectTint, 13.0F, 205.0F, 554.0F, 554.0F);
                        }
                }
                break;
        }

        // Restores white so sprites drawn after this are not tinted with the team colour.
        batch.setColor(Color.WHITE);
    }

    /**
     * Draws the player icon for a highlighted seat and the computer icon otherwise, at this
     * colour's corner for the current screen width.
     */
    public void drawIcon(SpriteBatch batch) {
        switch (this.color) {
            case BLUE:
                switch (GameConfig.screenWidth) {
                    case 1080:
                        batch.draw(this.highlighted ? Assets.iconPlayer : Assets.iconComputer, 1019.0F, 1120.0F);
                        break;
                    case 768:
                        batch.draw(this.highlighted ? Assets.iconPlayer : Assets.iconComputer, 726.0F, 800.0F);
                        break;
                    case 720:
                        batch.draw(this.highlighted ? Assets.iconPlayer : Assets.iconComputer, 678.0F, 747.0F);
                        break;
                    case 480:
                        batch.draw(this.highlighted ? Assets.iconPlayer : Assets.iconComputer, 452.0F, 498.0F);
                        break;
                    default:
                        batch.draw(this.highlighted ? Assets.iconPlayer : Assets.iconComputer, 1450.0F, 1597.0F);
                }
                break;
            // GREEN and any colour not named elsewhere in this switch use the lower right
            // position.
            default:
                switch (GameConfig.screenWidth) {
                    case 1080:
                        batch.draw(this.highlighted ? Assets.iconPlayer : Assets.iconComputer, 1019.0F, 155.0F);
                        break;
                    case 768:
                        batch.draw(this.highlighted ? Assets.iconPlayer : Assets.iconComputer, 726.0F, 110.0F);
                        break;
                    case 720:
                        batch.draw(this.highlighted ? Assets.iconPlayer : Assets.iconComputer, 678.0F, 104.0F);
                        break;
                    case 480:
                        batch.draw(this.highlighted ? Assets.iconPlayer : Assets.iconComputer, 452.0F, 69.0F);
                        break;
                    default:
                        batch.draw(this.highlighted ? Assets.iconPlayer : Assets.iconComputer, 1450.0F, 221.0F);
                }
                break;
            case YELLOW:
                switch (GameConfig.screenWidth) {
                    case 1080:
                        batch.draw(this.highlighted ? Assets.iconPlayer : Assets.iconComputer, 20.0F, 155.0F);
                        break;
                    case 768:
                        batch.draw(this.highlighted ? Assets.iconPlayer : Assets.iconComputer, 14.0F, 110.0F);
                        break;
                    case 720:
                        batch.draw(this.highlighted ? Assets.iconPlayer : Assets.iconComputer, 14.0F, 104.0F);
                        break;
                    case 480:
                        batch.draw(this.highlighted ? Assets.iconPlayer : Assets.iconComputer, 9.0F, 69.0F);
                        break;
                    default:
                        batch.draw(this.highlighted ? Assets.iconPlayer : Assets.iconComputer, 29.0F, 221.0F);
                }
                break;
            case RED:
                switch (GameConfig.screenWidth) {
                    case 1080:
                        batch.draw(this.highlighted ? Assets.iconPlayer : Assets.iconComputer, 20.0F, 1120.0F);
                        break;
                    case 768:
                        batch.draw(this.highlighted ? Assets.iconPlayer : Assets.iconComputer, 14.0F, 800.0F);
                        break;
                    case 720:
                        batch.draw(this.highlighted ? Assets.iconPlayer : Assets.iconComputer, 14.0F, 747.0F);
                        break;
                    case 480:
                        batch.draw(this.highlighted ? Assets.iconPlayer : Assets.iconComputer, 9.0F, 498.0F);
                        break;
                    default:
                        batch.draw(this.highlighted ? Assets.iconPlayer : Assets.iconComputer, 29.0F, 1597.0F);
                }
                break;
        }

    }

    /**
     * Loads stored seat state and rebuilds the pawns with the colour's sprites. It does not set
     * board, playerId, names or badge, so a seat from the Board-only constructor keeps its board
     * and has no identity. A null colour in the data throws at the switch below.
     */
    public void copyFrom(TeamState data) {
        this.color = data.color;
        this.seatNumber = data.seatNumber;
        this.entryPos = data.entryPos;
        this.exitPos = data.exitPos;
        this.highlighted = data.highlighted;
        this.arrived = data.arrived;
        this.parked = data.parked;
        // Assigns the array reference, so setSlot and clearSlot on this seat change the same array
        // that the TeamState holds.
        this.slots = data.slots;
        this.spinOffset = data.spinOffset;
        Array<AtlasRegion> atlas;
        switch (this.color) {
            case RED:
                atlas = Assets.red;
                break;
            case BLUE:
                atlas = Assets.blue;
                break;
            case YELLOW:
                atlas = Assets.yellow;
                break;
            default:
                atlas = Assets.green;
                break;
        }

        // New Pawn objects replace any earlier ones, so references held elsewhere to the old pawns
        // no longer match getToken.
        this.initTokens(atlas);
    }

    /**
     * Marks a home-column cell as taken by writing the team name into it. The cell index uses the
     * same offsets as clearSlot, so ("RED", 58) fills cell 2. An unknown team writes its name into
     * cell 0.
     */
    public void setSlot(String team, int slotId) {
        int slot = 0;
        if (team.equals("RED")) {
            slot = slotId - 56;
        } else if (team.equals("BLUE")) {
            slot = slotId - 42;
        } else if (team.equals("YELLOW")) {
            slot = slotId - 14;
        } else if (team.equals("GREEN")) {
            slot = slotId - 28;
        }
        this.slots[slot] = team;
    }
}
