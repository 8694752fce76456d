/*
 * Picks which horse the computer moves on a single die. chooseBestMove runs one of four styles
 * over every movable horse; each style writes a score into the horse's stepCount, and the list is
 * then sorted so the highest score comes first. The styles share helpers for the landing square,
 * for kicks, for start squares and for home-column horses, and they use MoveChooser's distance
 * measures. setBoard must be called before any choice, because the helpers read the board held in
 * the static field and MoveChooser's board.
 */
package app.ai;

import app.assets.GameConfig;
import app.game.online.Board;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The computer's move for a one-die match: MoveChooser's four styles and scores, for a single die
 * value. A horse short of its entry square must stop on it with one die, so no move passes the
 * entry, and a home-column horse lands on the step the die shows. A roll that keeps the turn (a
 * 6, or a 1 unless turnBonus1 is set) takes the place of MoveChooser's bonus pairs.
 */
public class SingleDieChooser {

    /**
     * The match whose seats and horses the scores look up. It is set by setBoard and shared by
     * every later call.
     */
    private static Board board;

    /** Step score shared by the four styles, as in MoveChooser. */
    private static void scoreHomeRun(Pawn pawn, int die) {
        // The seat is the horse's own. The score is 120 while getRemaining is above 0 and 80
        // otherwise; a die equal to findLastEmptySlot overrides both with 150.
        Seat prisonSeat = pawn.getPlayer();

        if (prisonSeat.getRemaining()>0) pawn.stepCount = 120;
        else pawn.stepCount = 80;

        if (prisonSeat.findLastEmptySlot()==die) pawn.stepCount = 150;
    }

    /**
     * What a kick on the landing square adds: 120 on a roll that keeps the turn; otherwise 150,
     * except on a start square whose seat is present, where it subtracts 30 if the victim is that
     * colour or that seat still has horses in its stable, and adds nothing else.
     */
    private static int kickScore(Pawn victim, int die) {
        // A roll that keeps the turn gives a flat 120 before the square is looked at. With
        // turnBonus1 false a 1 returns 120; with it set, a 1 goes on to the square check.
        if (die==6 || (die==1 && !GameConfig.turnBonus1)) return 120;

        String enemyColor = victim.getPlayer().getColorName();
        int enemyPosition = victim.getSpot();
        String squareColor;
        // Squares 0, 14, 28 and 42 are the four start squares. A kick on any other square is worth
        // a plain 150.
        if (enemyPosition==0) squareColor = "RED";
        else if (enemyPosition==28) squareColor = "GREEN";
        else if (enemyPosition==14) squareColor = "YELLOW";
        else if (enemyPosition==42) squareColor = "BLUE";
        else return 150;

        // If no seat of the square's colour is in the match, the square counts as a plain one.
        if (board.seatByColor(squareColor) == null) return 150;
        // On square 28, kicking a green horse gives -30. Kicking a red horse there gives -30 only
        // while green has parked horses, and 0 otherwise.
        if (enemyColor.equals(squareColor)||board.seatByColor(squareColor).getParked()>0) return -30;
        return 0;
    }

    /** Landing on a start square costs 50 while that seat still has horses in its stable. */
    private static int startSquarePenalty(int afterMovePosition) {
        String squareColor;
        if (afterMovePosition==0) squareColor = "RED";
        else if (afterMovePosition==28) squareColor = "GREEN";
        else if (afterMovePosition==14) squareColor = "YELLOW";
        else if (afterMovePosition==42) squareColor = "BLUE";
        else return 0;

        // Landing on 14 while the yellow seat has 2 parked horses adds -50. With 0 parked, or with
        // no yellow seat, it adds nothing.
        if (board.seatByColor(squareColor) != null && board.seatByColor(squareColor).getParked() > 0) return -50;
        return 0;
    }

    private static boolean onStartSquare(int position) {
        return position==0||position==14||position==28||position==42;
    }

    private static int landing(Pawn pawn, int die) {
        // The loop has 56 squares, so the sum wraps: spot 53 with a 5 gives 58, which becomes 2.
        int afterMovePosition = pawn.getSpot() + die;
        if (afterMovePosition>55) afterMovePosition = afterMovePosition - 56;
        return afterMovePosition;
    }

    private static void scoreAggressive(Seat seat, Pawn pawn, int die) {
        String color = seat.getColorName();
        pawn.stepCount = 0;
        // A horse still in the stable is scored on what lies around its seat's exit square.
        if (pawn.atHome) {
            pawn.stepCount = 85;

            if (pawn.isHidden()) pawn.stepCount = pawn.stepCount + 100;
            else pawn.stepCount = pawn.stepCount + (120 - MoveChooser.stepsToPiece(color, seat.getExitPos(), 2));

            if (GameConfig.pureRandom && seat.getRemaining()<=1) pawn.stepCount = pawn.stepCount + 50;

            pawn.stepCount = pawn.stepCount + (120 - MoveChooser.enemyDistance(color, seat.getExitPos()));
            pawn.stepCount = pawn.stepCount + (120 - MoveChooser.colorHomeDistance(color, pawn));

            // When getRemaining is 0, a flat 300 replaces everything summed above.
            if (seat.getRemaining()==0) pawn.stepCount = 300;
            return;
        }

        if (pawn.inHomeRun) {
            scoreHomeRun(pawn, die);
            return;
        }

        int position = pawn.getSpot();
        int afterMovePosition = landing(pawn, die);

        // 110 minus stepsToPiece with mode 2, so a smaller distance adds more.
        pawn.stepCount = pawn.stepCount + (110 - MoveChooser.stepsToPiece(color, position, 2));

        // Within 12 steps of home a second term is added. Example: homeDistance 5 and stepsToPiece
        // 10 add 110 - 5 - 10 = 95.
        if (MoveChooser.homeDistance(color, position)<=12)
            pawn.stepCount = pawn.stepCount + (110 - MoveChooser.homeDistance(color, position) - MoveChooser.stepsToPiece(color, position, 1));

        // A horse still on its exit square that moves 3 or fewer adds 45.
        if (position==seat.getExitPos() && die<=3) pawn.stepCount = pawn.stepCount + 45;

        if (onStartSquare(position)) pawn.stepCount = pawn.stepCount + 100;

        // Reaching the entry square adds 200 when stepsToPiece with mode 1 is 12 or less, and 99
        // otherwise.
        if (afterMovePosition==seat.getEntryPos()) {
            if (MoveChooser.stepsToPiece(color, position, 1) <= 12) pawn.stepCount = pawn.stepCount + 200;
            else pawn.stepCount = pawn.stepCount + 99;
        }

        // When isHidden is set, the horse on the landing square is taken as the victim. The score
        // adds kickScore plus 50 minus the victim's homeDistance, so a victim nearer its own home
        // adds more.
        if (pawn.isHidden()) {
            Pawn victim = board.pawnAt(afterMovePosition);
            pawn.stepCount = pawn.stepCount + kickScore(victim, die);
            pawn.stepCount = pawn.stepCount + (50 - MoveChooser.homeDistance(victim.getPlayer().getColorName(), victim.getSpot()));
        }

        // Every style ends with these two terms: 120 minus enemyDistance from the current spot,
        // and 120 minus colorHomeDistance.
        pawn.stepCount = pawn.stepCount + (120 - MoveChooser.enemyDistance(color, position));
        pawn.stepCount = pawn.stepCount + (120 - MoveChooser.colorHomeDistance(color, pawn));
    }

    private static void scoreBalanced(Seat seat, Pawn pawn, int die) {
        String color = seat.getColorName();
        pawn.stepCount = 0;
        if (pawn.atHome) {
            pawn.stepCount = 100;

            if (GameConfig.pureRandom && seat.getRemaining()<=1) pawn.stepCount = pawn.stepCount + 50;

            pawn.stepCount = pawn.stepCount + (120 - MoveChooser.enemyDistance(color, seat.getExitPos()));
            pawn.stepCount = pawn.stepCount + (120 - MoveChooser.colorHomeDistance(color, pawn));

            if (seat.getRemaining()==0) pawn.stepCount = 300;
            return;
        }

        if (pawn.inHomeRun) {
            scoreHomeRun(pawn, die);
            return;
        }

        int position = pawn.getSpot();
        int afterMovePosition = landing(pawn, die);

        // While horses remain in the stable, progress counts most; otherwise standing on and
        // landing on start squares matter instead.
        if (seat.getParked()>0) {
            if (position==seat.getExitPos()) pawn.stepCount = pawn.stepCount + 100;

            pawn.stepCount = pawn.stepCount + (100 - MoveChooser.homeDistance(color, position));

            // Within 15 steps of home the home term counts twice: homeDistance 10 adds 90 + 90.
            if (MoveChooser.homeDistance(color, position)<=15)
                pawn.stepCount = pawn.stepCount + (100 - MoveChooser.homeDistance(color, position));

            if (afterMovePosition==seat.getEntryPos()) {
                if (MoveChooser.stepsToPiece(color, position, 1) <= 12) pawn.stepCount = pawn.stepCount + 200;
                else pawn.stepCount = pawn.stepCount + 99;
            }
        } else {
            pawn.stepCount = pawn.stepCount + (100 - MoveChooser.homeDistance(color, position));

            // With no horses parked, reaching the entry square adds a flat 100 with no distance
            // check.
            if (afterMovePosition==seat.getEntryPos()) pawn.stepCount = pawn.stepCount + 100;

            if (onStartSquare(position)) pawn.stepCount = pawn.stepCount + 100;

            pawn.stepCount = pawn.stepCount + startSquarePenalty(afterMovePosition);
        }

        if (pawn.isHidden()) pawn.stepCount = pawn.stepCount + kickScore(board.pawnAt(afterMovePosition), die);

        pawn.stepCount = pawn.stepCount + (120 - MoveChooser.enemyDistance(color, position));
        pawn.stepCount = pawn.stepCount + (120 - MoveChooser.colorHomeDistance(color, pawn));
    }

    private static void scoreDefensive(Seat seat, Pawn pawn, int die) {
        String color = seat.getColorName();
        pawn.stepCount = 0;
        if (pawn.atHome) {
            // There is no base score. isHidden adds 100, getRemaining of 1 or less adds 100, and
            // pureRandom adds 50, each on its own.
            if (pawn.isHidden()) pawn.stepCount = pawn.stepCount + 100;

            if (seat.getRemaining()<=1) pawn.stepCount = pawn.stepCount + 100;

            if (GameConfig.pureRandom) pawn.stepCount = pawn.stepCount + 50;

            pawn.stepCount = pawn.stepCount + (120 - MoveChooser.enemyDistance(color, seat.getExitPos()));
            pawn.stepCount = pawn.stepCount + (120 - MoveChooser.colorHomeDistance(color, pawn));

            if (seat.getRemaining()==0) pawn.stepCount = 300;
            return;
        }

        if (pawn.inHomeRun) {
            scoreHomeRun(pawn, die);
            return;
        }

        int position = pawn.getSpot();
        int afterMovePosition = landing(pawn, die);

        pawn.stepCount = pawn.stepCount + (100 - MoveChooser.homeDistance(color, position));

        if (afterMovePosition==seat.getEntryPos()) {
            if (MoveChooser.stepsToPiece(color, position, 1) <= 12) pawn.stepCount = pawn.stepCount + 200;
            else pawn.stepCount = pawn.stepCount + 99;
        }

        if (onStartSquare(position)) pawn.stepCount = pawn.stepCount + 100;

        pawn.stepCount = pawn.stepCount + startSquarePenalty(afterMovePosition);

        if (position==seat.getExitPos() && die<=3) pawn.stepCount = pawn.stepCount + 45;

        if (pawn.isHidden()) pawn.stepCount = pawn.stepCount + kickScore(board.pawnAt(afterMovePosition), die);

        pawn.stepCount = pawn.stepCount + (120 - MoveChooser.enemyDistance(color, position));
        pawn.stepCount = pawn.stepCount + (120 - MoveChooser.colorHomeDistance(color, pawn));
    }

    private static void scoreSafe(Seat seat, Pawn pawn, int die) {
        String color = seat.getColorName();
        pawn.stepCount = 0;
        if (pawn.atHome) {
            // The safe style gives a stable horse no base score, only the two distance terms.
            pawn.stepCount = 120 - MoveChooser.enemyDistance(color, seat.getExitPos());
            pawn.stepCount = pawn.stepCount + (120 - MoveChooser.colorHomeDistance(color, pawn));

            if (GameConfig.pureRandom && seat.getRemaining()<=1) pawn.stepCount = pawn.stepCount + 50;

            if (seat.getRemaining()==0) pawn.stepCount = 300;
            return;
        }

        if (pawn.inHomeRun) {
            scoreHomeRun(pawn, die);
            return;
        }

        int position = pawn.getSpot();
        int afterMovePosition = landing(pawn, die);

        pawn.stepCount = pawn.stepCount + (100 - MoveChooser.homeDistance(color, position));

        if (onStartSquare(position)) pawn.stepCount = pawn.stepCount + 100;

        if (position==seat.getExitPos() && die<=3) pawn.stepCount = pawn.stepCount + 45;

        pawn.stepCount = pawn.stepCount + startSquarePenalty(afterMovePosition);

        if (pawn.isHidden()) pawn.stepCount = pawn.stepCount + kickScore(board.pawnAt(afterMovePosition), die);

        pawn.stepCount = pawn.stepCount + (120 - MoveChooser.enemyDistance(color, position));
        pawn.stepCount = pawn.stepCount + (120 - MoveChooser.colorHomeDistance(color, pawn));
    }

    /**
     * Scores each horse with the style seat.spinOffset picks (1, 2, 3 or anything else), sorts
     * the caller's list in place by descending score and returns the first; ties keep list order.
     * A lone horse is returned unscored.
     */
    public static Pawn chooseBestMove(Seat seat, ArrayList<Pawn> movablePawns, int die) {
        // A lone choice is returned at once, so its stepCount keeps whatever an earlier call left
        // there.
        if (movablePawns.size()==1) return movablePawns.get(0);

        int difficulty = seat.spinOffset;
        for (int i=0; i<movablePawns.size(); ++i) {
            if (difficulty==1) scoreAggressive(seat, movablePawns.get(i), die);
            else if (difficulty==2) scoreBalanced(seat, movablePawns.get(i), die);
            else if (difficulty==3) scoreDefensive(seat, movablePawns.get(i), die);
            else scoreSafe(seat, movablePawns.get(i), die);
        }

        Collections.sort(movablePawns, new Comparator<Pawn>() {
            @Override
            public int compare(Pawn o1, Pawn o2) {
                // o2 minus o1 puts higher scores first. Example: scores 150, 300, 150 sort to 300,
                // 150, 150, with the two 150s in their original order.
                return o2.stepCount - o1.stepCount;
            }
        });

        return movablePawns.get(0);
    }

    public static void setBoard(Board game) {
        board = game;
        // The distance helpers shared with MoveChooser read MoveChooser's board.
        MoveChooser.setBoard(game);
    }
}
