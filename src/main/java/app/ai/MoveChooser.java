/*
 * Picks which of a seat's movable pawns to move for a dice roll by giving each one a heuristic
 * score. chooseBestMove picks one of four scoring routines from the seat's spinOffset. That
 * routine writes a score into every pawn's stepCount, and the list is then sorted by score. All
 * routines share helpers that scan a ring of 56 squares (0–55) through the static board. setBoard
 * must therefore run before any scoring. The helpers return 25 or 120 when they find nothing,
 * which makes the matching "120 - x" score terms zero.
 */
package app.ai;

import app.assets.GameConfig;
import app.game.online.Board;
import com.badlogic.gdx.math.Vector2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MoveChooser {

    /**
     * Shared by every helper and scoring routine. It stays null until setBoard is called.
     */
    private static Board board;

    /**
     * Counts down to square 55 for RED, 41 for BLUE, 13 for YELLOW and 27 for any other colour. A
     * pawn already at or past the colour's threshold uses the upper formula. For example, BLUE at
     * 50 gives 97 - 50 = 47, and BLUE at 10 gives 41 - 10 = 31.
     */
    static int homeDistance(String color, int pos) {
        if (color.equals("RED")) return 55 - pos;

        if (color.equals("BLUE")) return (pos >= 42) ? 97 - pos : 41 - pos;

        if (color.equals("YELLOW")) return (pos >= 14) ? 69 - pos : 13 - pos;

        return (pos >= 28) ? 83 - pos : 27 - pos;
    }

    /**
     * Walks up to 25 squares from pos, backward for directions 1 and 3 and forward for 2 and 4,
     * wrapping around the 56-square ring. It returns the step count to the first square that
     * counts as a hit. It returns 25 when the scan is blocked, runs out, or the direction is
     * unknown.
     */
    static int stepsToPiece(String color, int pos, int direction) {
        int i=0;
        int position=0;

        switch (direction) {
            case 1: // Backward
                for (i=1;i<=25;i++) {
                    position = pos - i;
                    if (position<0) position = 56 + position;
                    // The colour tests come before the exit-square test, so a piece standing on
                    // the exit square is still counted. For example, an enemy three squares back
                    // returns 3, while an own piece first returns 25.
                    if (!board.colorAt(position).equals("") && board.colorAt(position).equals(color)) {
                        return 25;
                    } else if (!board.colorAt(position).equals("") && !board.colorAt(position).equals(color))
                        return i;
                    // If no seat has this colour, the exit and entry cut-offs are skipped and the
                    // scan runs the full 25 squares.
                    if (board.seatByColor(color)!=null) {
                        if (position == board.seatByColor(color).getExitPos()) {
                            return 25;
                        } else continue;
                    }
                }

                break;

            case 2: // Forward
                for (i=1;i<=25;i++) {
                    position = pos + i;
                    if (position>55) position = position - 56;
                    if (!board.colorAt(position).equals("") && board.colorAt(position).equals(color)) {
                        return 25;
                    } else if (!board.colorAt(position).equals("") && !board.colorAt(position).equals(color))
                        return i;
                    if (board.seatByColor(color)!=null) {
                        if (position == board.seatByColor(color).getEntryPos()) {
                            return 25;
                        } else continue;
                    }
                }
                break;

            // Directions 3 and 4 swap the roles of 1 and 2. A different colour ends the scan with
            // 25, and the first own-colour piece returns its distance.
            case 3:
                for (i=1;i<=25;i++) {
                    position = pos - i;
                    if (position<0) position = 56 + position;
                    if (!board.colorAt(position).equals("") && !board.colorAt(position).equals(color)) {
                        return 25;
                    } else if (!board.colorAt(position).equals("") && board.colorAt(position).equals(color))
                        return i;
                    if (board.seatByColor(color)!=null) {
                        if (position == board.seatByColor(color).getExitPos()) {
                            return 25;
                        } else continue;
                    }
                }
                break;

            case 4:
                for (i=1;i<=25;i++) {
                    position = pos + i;
                    if (position>55) position = position - 56;
                    if (!board.colorAt(position).equals("") && !board.colorAt(position).equals(color)) {
                        return 25;
                    } else if (!board.colorAt(position).equals("") && board.colorAt(position).equals(color))
                        return i;
                    if (board.seatByColor(color)!=null) {
                        if (position == board.seatByColor(color).getEntryPos()) {
                            return 25;
                        } else continue;
                    }
                }
                break;
        }

        // Reached when 25 squares pass with no hit, or when the direction is not 1–4.
        return 25;
    }

    /**
     * Scans forward up to 25 squares. It returns the distance to the first other-colour piece only
     * when that piece's seat has spinOffset 3. Reaching an own piece, the own entry square, or any
     * other enemy returns 120. Pieces whose colour has no seat are skipped. For example, an enemy
     * with spinOffset 3 found five squares ahead returns 5, which adds 115 to a score.
     */
    static int enemyDistance(String color, int pos) {
        int position;
        for (int i=1;i<=25;i++) {
            position = pos + i;
            if (position>55) position = position - 56;
            if (board.seatByColor(color) != null)
                if (position == board.seatByColor(color).getEntryPos()) return 120;
            if (board.colorAt(position).equals(color)) {
                return 120;
            } else if (!board.colorAt(position).equals("") && !board.colorAt(position).equals(color)) {
                Seat enemy = board.seatByColor(board.colorAt(position));
                if (enemy != null) {
                    if (enemy.spinOffset == 3)
                        return i;
                    else {
                        return 120;
                    }
                }
            }
        }
        return 120;
    }

    /**
     * Each colour is paired with one 13-square stretch (0–12, 14–26, 28–40 or 42–54) and one enemy
     * colour. It returns how many squares past the starting square the first enemy piece stands,
     * or 120 if an own piece comes first or nothing is found.
     */
    static int colorHomeDistance(String color, Pawn pawn) {
        int i=0;
        String enemyColor="";
        int start=0;
        int end=0;

        if (color.equals("RED")) {
            enemyColor = "YELLOW";
            if (pawn.atHome) start=0;
            else {
                // For RED, only the upper bound is checked. The other branches also reject spots
                // below their stretch.
                if (pawn.getSpot()>12) return 120;
                start = pawn.getSpot() + 1;
            }
            end=12;
        } else if (color.equals("YELLOW")) {
            enemyColor = "GREEN";
            if (pawn.atHome) start=14;
            else {
                if (pawn.getSpot()<14 || pawn.getSpot()>26) return 120;
                start = pawn.getSpot() + 1;
            }
            end=26;
        } else if (color.equals("GREEN")) {
            enemyColor = "BLUE";
            if (pawn.atHome) start=28;
            else {
                if (pawn.getSpot()<28 || pawn.getSpot()>40) return 120;
                start = pawn.getSpot() + 1;
            }
            end=40;
        } else {
            // Any colour string other than the three named above falls through to this stretch and
            // pairs with RED.
            enemyColor = "RED";
            if (pawn.atHome) start=42;
            else {
                if (pawn.getSpot()<42) return 120;
                start = pawn.getSpot() + 1;
            }
            end=54;
        }

        // For example, a RED pawn on 3 starts at 4. A YELLOW piece on 7 returns 7 - 4 = 3.
        for (i=start;i<=end;i++) {
            if (board.colorAt(i).equals(color)) return 120;
            else if (board.colorAt(i).equals(enemyColor)) return i-start;
        }

        return 120;
    }


    /**
     * Writes the pawn's score into stepCount. There are three cases: a pawn at home, a pawn in the
     * home run, and a pawn on the ring. Each case builds its total from fixed bonuses plus the
     * helper terms.
     */
    private static void scoreAggressive(Seat seat, Pawn pawn, int die1, int die2) {
        pawn.stepCount = 0;
        if (pawn.atHome) {
            // A roll of two ones raises the home base from 85 to 180.
            if (die1==1&&die2==1) pawn.stepCount = 180;
            else pawn.stepCount = 85;

            if (pawn.isHidden()) pawn.stepCount = pawn.stepCount + 100;
            else pawn.stepCount = pawn.stepCount + (120 - stepsToPiece(seat.getColorName(), seat.getExitPos(), 2));


            if (GameConfig.pureRandom && seat.getRemaining()<=1) pawn.stepCount = pawn.stepCount + 50;

            pawn.stepCount = pawn.stepCount + (120 - enemyDistance(seat.getColorName(), seat.getExitPos()));
            pawn.stepCount = pawn.stepCount + (120 - colorHomeDistance(seat.getColorName(), pawn));

            // This replaces the whole total computed above, so the other home terms no longer
            // matter once remaining is zero.
            if (seat.getRemaining()==0) pawn.stepCount = 300;
            return;
        }

        if (pawn.inHomeRun) {
            // The score is read from the pawn's own player, not from the seat passed in. The fixed
            // value replaces the score rather than adding to it.
            Seat prisonSeat = pawn.getPlayer();

            if (prisonSeat.getRemaining()>0) pawn.stepCount = 120;
            else pawn.stepCount = 80;

            if (pawn.blocked) {
                // With both dice the release roll must equal their sum. With one die it must equal
                // getRelativeSpot() + 1.
                if (prisonSeat.findLastEmptySlot()==die1+die2) pawn.stepCount = 150;
            } else if (prisonSeat.findLastEmptySlot()==pawn.getRelativeSpot()+1) pawn.stepCount = 150;

            return;
        }

        int position = pawn.getSpot();
        int afterMovePosition;

        // A blocked pawn is scored as moving by both dice together. Otherwise it is scored as
        // moving by die1 only. Squares past 55 wrap, so 53 + 5 becomes 2.
        if (pawn.blocked) afterMovePosition = position + die1 + die2;
        else afterMovePosition = position + die1;
        if (afterMovePosition>55) afterMovePosition = afterMovePosition - 56;

        // The bonus applies only when the move goes more than six squares past the entry square
        // without wrapping. For example, with an entry of 20, moving 18 to 28 passes 26 and sets
        // 200. Moving 18 to 24 adds nothing.
        int j = pawn.getPlayer().getEntryPos();
        if (position<j&&afterMovePosition>j) {
            j = j + 6;
            if (afterMovePosition>j) pawn.stepCount = 200;
        }

        // A clear path ahead scores higher. An enemy two squares ahead adds 108, while no hit
        // within 25 squares adds 85.
        pawn.stepCount = pawn.stepCount + (110 - stepsToPiece(seat.getColorName(), pawn.getSpot(), 2));

        // This is applied only within 12 squares of the homeDistance target. Closer pawns and
        // larger backward gaps both raise the score.
        if (homeDistance(seat.getColorName(), position)<=12)
            pawn.stepCount = pawn.stepCount + (110 - homeDistance(seat.getColorName(),pawn.getSpot()) - stepsToPiece(seat.getColorName(), position, 1));

        if (position==seat.getExitPos()) {
            if (die1+die2<=3) pawn.stepCount = pawn.stepCount + 45;
        }

        // Squares 0, 14, 28 and 42 are the only squares named in the scoring. Leaving one of them
        // adds 100.
        if (position==14||position==28||position==42||position==0) pawn.stepCount = pawn.stepCount + 100;

        if (afterMovePosition==seat.getEntryPos()) {
            // Landing on the own entry square adds 200 if the backward scan finds a hit within 12
            // squares, and 99 otherwise.
            if (stepsToPiece(seat.getColorName(), position, 1) <= 12) pawn.stepCount = pawn.stepCount + 200;
            else {
                pawn.stepCount = pawn.stepCount + 99;
            }
        }

        if (pawn.isHidden()) {
            // When isHidden is true, pawnAt must return a pawn for the landing square, or
            // victim.getPlayer() throws.
            Pawn victim = board.pawnAt(afterMovePosition);
            String enemyColor = victim.getPlayer().getColorName();
            int enemyPosition = victim.getSpot();

            // libGDX Vector2 compares x and y by value, so contains matches any stored pair equal
            // to (die1, die2).
            Vector2 diceRoll = new Vector2(die1, die2);
            if (!(GameConfig.players.contains(diceRoll))) {
                // On squares 0, 28, 14 and 42, each square is tied to RED, GREEN, YELLOW and BLUE
                // respectively. With no seat for that colour the bonus is 150. If the victim has
                // that colour, or that seat has parked pieces, 30 is taken off. Otherwise the
                // score is unchanged.
                if (enemyPosition==42 || enemyPosition==28 || enemyPosition==14 || enemyPosition==0) {
                    if (enemyPosition==0) {
                        if (board.seatByColor("RED") == null) pawn.stepCount = pawn.stepCount + 150;
                        else {
                            if (enemyColor.equals("RED")||board.seatByColor("RED").getParked()>0) pawn.stepCount = pawn.stepCount - 30;
                        }
                    } else if (enemyPosition==28) {
                        if (board.seatByColor("GREEN") == null) pawn.stepCount = pawn.stepCount + 150;
                        else {
                            if (enemyColor.equals("GREEN")||board.seatByColor("GREEN").getParked()>0) pawn.stepCount = pawn.stepCount - 30;
                        }
                    } else if (enemyPosition==14) {
                        if (board.seatByColor("YELLOW") == null) pawn.stepCount = pawn.stepCount + 150;
                        else {
                            if (enemyColor.equals("YELLOW")||board.seatByColor("YELLOW").getParked()>0) pawn.stepCount = pawn.stepCount - 30;
                        }
                    } else {
                        if (board.seatByColor("BLUE") == null) pawn.stepCount = pawn.stepCount + 150;
                        else {
                            if (enemyColor.equals("BLUE")||board.seatByColor("BLUE").getParked()>0) pawn.stepCount = pawn.stepCount - 30;
                        }
                    }
                } else pawn.stepCount = pawn.stepCount + 150;
            } else pawn.stepCount = pawn.stepCount + 120;

            // A victim with fewer squares left on its homeDistance count adds more, so hitting an
            // advanced victim scores higher.
            pawn.stepCount = pawn.stepCount + (50 - homeDistance(victim.getPlayer().getColorName(), enemyPosition));
        }

        // Both calls add zero when the helper finds nothing and returns 120.
        pawn.stepCount = pawn.stepCount + (120 - enemyDistance(seat.getColorName(), pawn.getSpot()));
        pawn.stepCount = pawn.stepCount + (120 - colorHomeDistance(seat.getColorName(), pawn));
    }



    /**
     * Has the same home and home-run cases as scoreAggressive. On the ring, the scoring splits on
     * whether the seat has parked pieces. Only that choice decides whether the landing-square
     * penalty applies and whether the entry bonus depends on the backward scan.
     */
    private static void scoreBalanced(Seat seat, Pawn pawn, int die1, int die2) {
        pawn.stepCount = 0;
        if (pawn.atHome) {
            // The home base is 150 for double ones and 100 otherwise. There is no hidden-pawn or
            // open-path term here.
            if (die1==1&&die2==1) pawn.stepCount = 150;
            else pawn.stepCount = 100;

            if (GameConfig.pureRandom && seat.getRemaining()<=1) pawn.stepCount = pawn.stepCount + 50;

            pawn.stepCount = pawn.stepCount + (120 - enemyDistance(seat.getColorName(), seat.getExitPos()));
            pawn.stepCount = pawn.stepCount + (120 - colorHomeDistance(seat.getColorName(), pawn));

            if (seat.getRemaining()==0) pawn.stepCount = 300;
            return;
        }

        if (pawn.inHomeRun) {
            Seat prisonSeat = pawn.getPlayer();

            if (prisonSeat.getRemaining()>0) pawn.stepCount = 120;
            else pawn.stepCount = 80;

            if (pawn.blocked) {
                if (prisonSeat.findLastEmptySlot()==die1+die2) pawn.stepCount = 150;
            } else if (prisonSeat.findLastEmptySlot()==pawn.getRelativeSpot()+1) pawn.stepCount = 150;

            return;
        }

        int position = pawn.getSpot();
        int afterMovePosition;

        if (pawn.blocked) afterMovePosition = position + die1 + die2;
        else afterMovePosition = position + die1;
        if (afterMovePosition>55) afterMovePosition = afterMovePosition - 56;

        int j = pawn.getPlayer().getEntryPos();
        if (position<j&&afterMovePosition>j) {
            j = j + 6;
            if (afterMovePosition>j) pawn.stepCount = 200;
        }

        // With parked pieces, being nearer the homeDistance target is rewarded, and within 15
        // squares the reward is counted twice. Sitting on the exit square adds 100.
        if (seat.getParked()>0) {
            if (pawn.getSpot()==seat.getExitPos()) pawn.stepCount = pawn.stepCount + 100;

            pawn.stepCount = pawn.stepCount + (100 - homeDistance(seat.getColorName(),pawn.getSpot()));

            // For example, a pawn 10 squares from its target gets 90 twice, adding 180.
            if (homeDistance(seat.getColorName(), position)<=15)
                pawn.stepCount = pawn.stepCount + (100 - homeDistance(seat.getColorName(),pawn.getSpot()));

            if (afterMovePosition==seat.getEntryPos()) {
                if (stepsToPiece(seat.getColorName(), position, 1) <= 12) pawn.stepCount = pawn.stepCount + 200;
                else {
                    pawn.stepCount = pawn.stepCount + 99;
                }
            }

            if (pawn.isHidden()) {
                Pawn victim = board.pawnAt(afterMovePosition);
                String enemyColor = victim.getPlayer().getColorName();
                int enemyPosition = victim.getSpot();

                Vector2 diceRoll = new Vector2(die1, die2);
                if (!(GameConfig.players.contains(diceRoll))) {
                    if (enemyPosition==42 || enemyPosition==28 || enemyPosition==14 || enemyPosition==0) {
                        if (enemyPosition==0) {
                            if (board.seatByColor("RED") == null) pawn.stepCount = pawn.stepCount + 150;
                            else {
                                if (enemyColor.equals("RED")||board.seatByColor("RED").getParked()>0) pawn.stepCount = pawn.stepCount - 30;
                            }
                        } else if (enemyPosition==28) {
                            if (board.seatByColor("GREEN") == null) pawn.stepCount = pawn.stepCount + 150;
                            else {
                                if (enemyColor.equals("GREEN")||board.seatByColor("GREEN").getParked()>0) pawn.stepCount = pawn.stepCount - 30;
                            }
                        } else if (enemyPosition==14) {
                            if (board.seatByColor("YELLOW") == null) pawn.stepCount = pawn.stepCount + 150;
                            else {
                                if (enemyColor.equals("YELLOW")||board.seatByColor("YELLOW").getParked()>0) pawn.stepCount = pawn.stepCount - 30;
                            }
                        } else {
                            if (board.seatByColor("BLUE") == null) pawn.stepCount = pawn.stepCount + 150;
                            else {
                                if (enemyColor.equals("BLUE")||board.seatByColor("BLUE").getParked()>0) pawn.stepCount = pawn.stepCount - 30;
                            }
                        }
                    } else pawn.stepCount = pawn.stepCount + 150;
                } else pawn.stepCount = pawn.stepCount + 120;
            }
        } else {
            // Without parked pieces, landing on the entry square adds a flat 100 with no backward
            // scan. Landing on one of the four marked squares can cost points.
            pawn.stepCount = pawn.stepCount + (100 - homeDistance(seat.getColorName(),pawn.getSpot()));

            if (afterMovePosition==seat.getEntryPos()) pawn.stepCount = pawn.stepCount + 100;

            if (position==0||position==28||position==14||position==42) pawn.stepCount = pawn.stepCount + 100;

            // Subtracts 50 when the landing square is tied to a colour that has a seat with parked
            // pieces. With no such seat the score is unchanged.
            if (afterMovePosition==0||afterMovePosition==28||afterMovePosition==14||afterMovePosition==42) {
                if (afterMovePosition==0) {
                    if (board.seatByColor("RED") != null) {
                        if (board.seatByColor("RED").getParked() > 0)
                            pawn.stepCount = pawn.stepCount - 50;
                    }
                } else if (afterMovePosition==28) {
                    if (board.seatByColor("GREEN") != null) {
                        if (board.seatByColor("GREEN").getParked() > 0)
                            pawn.stepCount = pawn.stepCount - 50;
                    }
                } else if (afterMovePosition==14) {
                    if (board.seatByColor("YELLOW") != null) {
                        if (board.seatByColor("YELLOW").getParked() > 0)
                            pawn.stepCount = pawn.stepCount - 50;
                    }
                } else {
                    if (board.seatByColor("BLUE") != null) {
                        if (board.seatByColor("BLUE").getParked() > 0)
                            pawn.stepCount = pawn.stepCount - 50;
                    }
                }
            }

            if (pawn.isHidden()) {
                Pawn victim = board.pawnAt(afterMovePosition);
                String enemyColor = victim.getPlayer().getColorName();
                int enemyPosition = victim.getSpot();

                Vector2 diceRoll = new Vector2(die1, die2);
                if (!(GameConfig.players.contains(diceRoll))) {
                    if (enemyPosition==42 || enemyPosition==28 || enemyPosition==14 || enemyPosition==0) {
                        if (enemyPosition==0) {
                            if (board.seatByColor("RED") == null) pawn.stepCount = pawn.stepCount + 150;
                            else {
                                if (enemyColor.equals("RED")||board.seatByColor("RED").getParked()>0) pawn.stepCount = pawn.stepCount - 30;
                            }
                        } else if (enemyPosition==28) {
                            if (board.seatByColor("GREEN") == null) pawn.stepCount = pawn.stepCount + 150;
                            else {
                                if (enemyColor.equals("GREEN")||board.seatByColor("GREEN").getParked()>0) pawn.stepCount = pawn.stepCount - 30;
                            }
                        } else if (enemyPosition==14) {
                            if (board.seatByColor("YELLOW") == null) pawn.stepCount = pawn.stepCount + 150;
                            else {
                                if (enemyColor.equals("YELLOW")||board.seatByColor("YELLOW").getParked()>0) pawn.stepCount = pawn.stepCount - 30;
                            }
                        } else {
                            if (board.seatByColor("BLUE") == null) pawn.stepCount = pawn.stepCount + 150;
                            else {
                                if (enemyColor.equals("BLUE")||board.seatByColor("BLUE").getParked()>0) pawn.stepCount = pawn.stepCount - 30;
                            }
                        }
                    } else pawn.stepCount = pawn.stepCount + 150;
                } else pawn.stepCount = pawn.stepCount + 120;
            }
        }

        // These final helper terms apply to both parked and unparked seats.
        pawn.stepCount = pawn.stepCount + (120 - enemyDistance(seat.getColorName(), pawn.getSpot()));
        pawn.stepCount = pawn.stepCount + (120 - colorHomeDistance(seat.getColorName(), pawn));
    }



    /**
     * Its home-run case matches the other routines. On the ring, it combines the homeDistance
     * term, the entry-landing bonus, the marked-square bonus and penalty, the exit-square bonus
     * and the capture block.
     */
    private static void scoreDefensive(Seat seat, Pawn pawn, int die1, int die2) {
        pawn.stepCount = 0;
        if (pawn.atHome) {
            // Unlike the other routines, a home pawn starts at 0 unless the roll is double ones.
            if (die1==1&&die2==1) pawn.stepCount = 180;

            if (pawn.isHidden()) pawn.stepCount = pawn.stepCount + 100;

            if (seat.getRemaining()<=1) pawn.stepCount = pawn.stepCount + 100;

            // This bonus is added whenever pureRandom is set, regardless of remaining, and it
            // stacks with the 100 for remaining at or below 1.
            if (GameConfig.pureRandom) pawn.stepCount = pawn.stepCount + 50;

            pawn.stepCount = pawn.stepCount + (120 - enemyDistance(seat.getColorName(), seat.getExitPos()));
            pawn.stepCount = pawn.stepCount + (120 - colorHomeDistance(seat.getColorName(), pawn));

            if (seat.getRemaining()==0) pawn.stepCount = 300;
            return;
        }

        if (pawn.inHomeRun) {
            Seat prisonSeat = pawn.getPlayer();

            if (prisonSeat.getRemaining()>0) pawn.stepCount = 120;
            else pawn.stepCount = 80;

            if (pawn.blocked) {
                if (prisonSeat.findLastEmptySlot()==die1+die2) pawn.stepCount = 150;
            } else if (prisonSeat.findLastEmptySlot()==pawn.getRelativeSpot()+1) pawn.stepCount = 150;

            return;
        }

        int position = pawn.getSpot();
        int afterMovePosition;

        if (pawn.blocked) afterMovePosition = position + die1 + die2;
        else afterMovePosition = position + die1;
        if (afterMovePosition>55) afterMovePosition = afterMovePosition - 56;

        int j = pawn.getPlayer().getEntryPos();
        if (position<j&&afterMovePosition>j) {
            j = j + 6;
            if (afterMovePosition>j) pawn.stepCount = 200;
        }

        pawn.stepCount = pawn.stepCount + (100 - homeDistance(seat.getColorName(),pawn.getSpot()));

        if (afterMovePosition==seat.getEntryPos()) {
            if (stepsToPiece(seat.getColorName(), position, 1) <= 12) pawn.stepCount = pawn.stepCount + 200;
            else {
                pawn.stepCount = pawn.stepCount + 99;
            }
        }

        if (position==0||position==28||position==42||position==14) pawn.stepCount = pawn.stepCount + 100;

        if (afterMovePosition==0||afterMovePosition==28||afterMovePosition==14||afterMovePosition==42) {
            if (afterMovePosition==0) {
                if (board.seatByColor("RED") != null) {
                    if (board.seatByColor("RED").getParked() > 0)
                        pawn.stepCount = pawn.stepCount - 50;
                }
            } else if (afterMovePosition==28) {
                if (board.seatByColor("GREEN") != null) {
                    if (board.seatByColor("GREEN").getParked() > 0)
                        pawn.stepCount = pawn.stepCount - 50;
                }
            } else if (afterMovePosition==14) {
                if (board.seatByColor("YELLOW") != null) {
                    if (board.seatByColor("YELLOW").getParked() > 0)
                        pawn.stepCount = pawn.stepCount - 50;
                }
            } else {
                if (board.seatByColor("BLUE") != null) {
                    if (board.seatByColor("BLUE").getParked() > 0)
                        pawn.stepCount = pawn.stepCount - 50;
                }
            }
        }

        // Staying on the exit square with a dice total of 3 or less adds 45.
        if (position==seat.getExitPos()) {
            if (die1+die2<=3) pawn.stepCount = pawn.stepCount + 45;
        }

        if (pawn.isHidden()) {
            Pawn victim = board.pawnAt(afterMovePosition);
            String enemyColor = victim.getPlayer().getColorName();
            int enemyPosition = victim.getSpot();

            Vector2 diceRoll = new Vector2(die1, die2);
            if (!(GameConfig.players.contains(diceRoll))) {
                if (enemyPosition==42 || enemyPosition==28 || enemyPosition==14 || enemyPosition==0) {
                    if (enemyPosition==0) {
                        if (board.seatByColor("RED") == null) pawn.stepCount = pawn.stepCount + 150;
                        else {
                            if (enemyColor.equals("RED")||board.seatByColor("RED").getParked()>0) pawn.stepCount = pawn.stepCount - 30;
                        }
                    } else if (enemyPosition==28) {
                        if (board.seatByColor("GREEN") == null) pawn.stepCount = pawn.stepCount + 150;
                        else {
                            if (enemyColor.equals("GREEN")||board.seatByColor("GREEN").getParked()>0) pawn.stepCount = pawn.stepCount - 30;
                        }
                    } else if (enemyPosition==14) {
                        if (board.seatByColor("YELLOW") == null) pawn.stepCount = pawn.stepCount + 150;
                        else {
                            if (enemyColor.equals("YELLOW")||board.seatByColor("YELLOW").getParked()>0) pawn.stepCount = pawn.stepCount - 30;
                        }
                    } else {
                        if (board.seatByColor("BLUE") == null) pawn.stepCount = pawn.stepCount + 150;
                        else {
                            if (enemyColor.equals("BLUE")||board.seatByColor("BLUE").getParked()>0) pawn.stepCount = pawn.stepCount - 30;
                        }
                    }
                } else pawn.stepCount = pawn.stepCount + 150;
            } else pawn.stepCount = pawn.stepCount + 120;
        }

        pawn.stepCount = pawn.stepCount + (120 - enemyDistance(seat.getColorName(), pawn.getSpot()));
        pawn.stepCount = pawn.stepCount + (120 - colorHomeDistance(seat.getColorName(), pawn));
    }


    /**
     * Its home-run case matches the other routines. On the ring, there is no entry-landing bonus
     * and no open-path term. The score comes from the homeDistance, marked-square, exit-square and
     * capture terms plus the two helper terms.
     */
    private static void scoreSafe(Seat seat, Pawn pawn, int die1, int die2) {
        pawn.stepCount = 0;
        if (pawn.atHome) {
            // The 85 is always overwritten. Double ones set 180, and any other roll replaces it
            // with the two helper terms.
            pawn.stepCount = 85;
            if (die1==1&&die2==1) pawn.stepCount = 180;
            else {
                pawn.stepCount = 120 - enemyDistance(seat.getColorName(), seat.getExitPos());
                pawn.stepCount = pawn.stepCount + (120 - colorHomeDistance(seat.getColorName(), pawn));
            }

            if (GameConfig.pureRandom && seat.getRemaining()<=1) pawn.stepCount = pawn.stepCount + 50;

            // As in the other routines, remaining zero forces 300 and discards every term above.
            if (seat.getRemaining()==0) pawn.stepCount = 300;
            return;
        }

        if (pawn.inHomeRun) {
            Seat prisonSeat = pawn.getPlayer();

            if (prisonSeat.getRemaining()>0) pawn.stepCount = 120;
            else pawn.stepCount = 80;

            if (pawn.blocked) {
                if (prisonSeat.findLastEmptySlot()==die1+die2) pawn.stepCount = 150;
            } else if (prisonSeat.findLastEmptySlot()==pawn.getRelativeSpot()+1) pawn.stepCount = 150;

            return;
        }

        int position = pawn.getSpot();
        int afterMovePosition;

        if (pawn.blocked) afterMovePosition = position + die1 + die2;
        else afterMovePosition = position + die1;
        if (afterMovePosition>55) afterMovePosition = afterMovePosition - 56;

        int j = pawn.getPlayer().getEntryPos();
        if (position<j&&afterMovePosition>j) {
            j = j + 6;
            if (afterMovePosition>j) pawn.stepCount = 200;
        }

        // Starts from 100 minus the homeDistance count, or from 300 - homeDistance if the
        // entry-crossing test just set 200.
        pawn.stepCount = pawn.stepCount + (100 - homeDistance(seat.getColorName(),pawn.getSpot()));

        if (position==0||position==14||position==42||position==28) pawn.stepCount = pawn.stepCount + 100;

        if (position==seat.getExitPos()) {
            if (die1+die2<=3) pawn.stepCount = pawn.stepCount + 45;
        }

        if (afterMovePosition==0||afterMovePosition==28||afterMovePosition==14||afterMovePosition==42) {
            if (afterMovePosition==0) {
                if (board.seatByColor("RED") != null) {
                    if (board.seatByColor("RED").getParked() > 0)
                        pawn.stepCount = pawn.stepCount - 50;
                }
            } else if (afterMovePosition==28) {
                if (board.seatByColor("GREEN") != null) {
                    if (board.seatByColor("GREEN").getParked() > 0)
                        pawn.stepCount = pawn.stepCount - 50;
                }
            } else if (afterMovePosition==14) {
                if (board.seatByColor("YELLOW") != null) {
                    if (board.seatByColor("YELLOW").getParked() > 0)
                        pawn.stepCount = pawn.stepCount - 50;
                }
            } else {
                if (board.seatByColor("BLUE") != null) {
                    if (board.seatByColor("BLUE").getParked() > 0)
                        pawn.stepCount = pawn.stepCount - 50;
                }
            }
        }

        if (pawn.isHidden()) {
            Pawn victim = board.pawnAt(afterMovePosition);
            String enemyColor = victim.getPlayer().getColorName();
            int enemyPosition = victim.getSpot();

            Vector2 diceRoll = new Vector2(die1, die2);
            if (!(GameConfig.players.contains(diceRoll))) {
                if (enemyPosition==42 || enemyPosition==28 || enemyPosition==14 || enemyPosition==0) {
                    if (enemyPosition==0) {
                        if (board.seatByColor("RED") == null) pawn.stepCount = pawn.stepCount + 150;
                        else {
                            if (enemyColor.equals("RED")||board.seatByColor("RED").getParked()>0) pawn.stepCount = pawn.stepCount - 30;
                        }
                    } else if (enemyPosition==28) {
                        if (board.seatByColor("GREEN") == null) pawn.stepCount = pawn.stepCount + 150;
                        else {
                            if (enemyColor.equals("GREEN")||board.seatByColor("GREEN").getParked()>0) pawn.stepCount = pawn.stepCount - 30;
                        }
                    } else if (enemyPosition==14) {
                        if (board.seatByColor("YELLOW") == null) pawn.stepCount = pawn.stepCount + 150;
                        else {
                            if (enemyColor.equals("YELLOW")||board.seatByColor("YELLOW").getParked()>0) pawn.stepCount = pawn.stepCount - 30;
                        }
                    } else {
                        if (board.seatByColor("BLUE") == null) pawn.stepCount = pawn.stepCount + 150;
                        else {
                            if (enemyColor.equals("BLUE")||board.seatByColor("BLUE").getParked()>0) pawn.stepCount = pawn.stepCount - 30;
                        }
                    }
                } else pawn.stepCount = pawn.stepCount + 150;
            } else pawn.stepCount = pawn.stepCount + 120;
        }

        pawn.stepCount = pawn.stepCount + (120 - enemyDistance(seat.getColorName(), pawn.getSpot()));
        pawn.stepCount = pawn.stepCount + (120 - colorHomeDistance(seat.getColorName(), pawn));
    }


    /**
     * Scores every pawn with one routine and returns the highest scorer. This sorts and reorders
     * the caller's list in place. An empty list throws from get(0).
     */
    public static Pawn chooseBestMove(Seat seat, ArrayList<Pawn> movablePawns, int die1, int die2) {
        // A single candidate is returned unscored, so its stepCount keeps whatever value it had.
        if (movablePawns.size()==1) return movablePawns.get(0);

        int i=0;
        // spinOffset 1, 2 and 3 select the first three routines. Any other value falls through to
        // scoreSafe.
        int difficulty = seat.spinOffset;

        if (difficulty==1) {
            for (i=0; i<movablePawns.size(); ++i)
                scoreAggressive(seat, movablePawns.get(i), die1, die2);
        } else if (difficulty==2) {
            for (i=0; i<movablePawns.size(); ++i)
                scoreBalanced(seat, movablePawns.get(i), die1, die2);
        } else if (difficulty==3) {
            for (i=0; i<movablePawns.size(); ++i)
                scoreDefensive(seat, movablePawns.get(i), die1, die2);
        } else {
            for (i=0; i<movablePawns.size(); ++i)
                scoreSafe(seat, movablePawns.get(i), die1, die2);
        }

        // Highest score first
        Collections.sort(movablePawns, new Comparator<Pawn>() {
            @Override
            public int compare(Pawn o1, Pawn o2) {
                // This sorts in descending order. Collections.sort is stable, so pawns with equal
                // scores keep their original list order and the earliest one wins.
                return o2.stepCount - o1.stepCount;
            }
        });

        return movablePawns.get(0);
    }


    /**
     * Must be called before chooseBestMove scores anything, because every helper reads this shared
     * board.
     */
    public static void setBoard(Board ludoGame) {
        board = ludoGame;
    }
}
