/*
 * A local match drawn by the shared base renderer, where each seat is drawn only as its buttons.
 */
package app.game.online;

/**
 * The view of a local match: the board layers, with each seat's player or computer icon.
 */
public class LudoView extends BaseRenderer<LudoGame> {

    public LudoView(LudoGame game) {
        super(game);
        initViewport();
    }

    @Override
    protected void drawSeats() {
        drawButtons();
    }
}
