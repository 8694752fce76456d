/*
 * An online match drawn by the shared base renderer. drawSeats draws the name panel of each seat
 * that is filled and, while a horse is awaited, the turn clock in the current player's colour.
 */
package app.game.online;

import app.model.GameState2;
import app.model.WaitReason;

/**
 * The view of an online match: the board layers, with each seat's name panel and, while a horse
 * is to be chosen, the turn clock at the current player's corner.
 */
public class OnlineView extends BaseRenderer<OnlineGame> {

    public OnlineView(OnlineGame game) {
        super(game);
        initViewport();
    }

    @Override
    protected void drawSeats() {
        if (game.redTeam != null) game.redTeam.drawLabel(batch);
        if (game.blueTeam != null) game.blueTeam.drawLabel(batch);
        if (game.yellowTeam != null) game.yellowTeam.drawLabel(batch);
        if (game.greenTeam != null) game.greenTeam.drawLabel(batch);
        // && binds tighter than ||, so the clock shows in SELECT_HORSE whatever the wait reason,
        // and in WAITING_MESSAGE only while waiting for a horse.
        if (game.state == GameState2.SELECT_HORSE || game.state == GameState2.WAITING_MESSAGE
                && ((OnlineGame) game).waitReason == WaitReason.WAIT_HORSE) {
            game.turnTimer.draw(batch, false, game.currentPlayer.color);
        }
    }
}
