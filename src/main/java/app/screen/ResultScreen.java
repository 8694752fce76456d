/*
 * Shows the post-match victory scene: a rotating halo, a firework, a lineup frame with four
 * team-coloured pieces, the player's name, a trophy message and a toolbar with menu and continue
 * buttons. When GameConfig.levelUpPending is set, a LevelUpDialog wired to a FloatingLabel is
 * shown on top. Both exits first reset the platform if GameConfig.paused is set, then continue to
 * OnlineMenuScreen or return to ModeSelectScreen. A back key takes the menu route.
 */
package app.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.assets.Assets;
import app.assets.GameConfig;
import app.dialog.LevelUpDialog;
import app.layout.Layout;
import app.match.Session;
import app.ui.FloatingLabel;
import app.widget.Button2;

public class ResultScreen extends StageScreen {
    public ResultScreen(Session session) {
        super(session);
    }

    @Override
    public boolean keyUp(int keycode) {
        switch (keycode) {
            // back keys
            case 4:
            case 30:
                returnToMenu();
                break;
        }

        // Returns false even after navigating, so the key is not reported as handled.
        return false;
    }

    @Override
    public void show() {

        addBackground();
        FloatingLabel floatingLabel = new FloatingLabel();
        LevelUpDialog victoryPanel = new LevelUpDialog();
        // The label is linked before show is called, and both actors are added to the stage last,
        // so they draw above every other actor.
        victoryPanel.countdown = floatingLabel;

        if (GameConfig.levelUpPending)
            victoryPanel.show();

        // Setup
        Image halo = new Image(Assets.halo);
        halo.setPosition(-Assets.halo.getRegionWidth()/2, -Assets.halo.getRegionHeight()/2);
        // Origin alignment 1 is the centre, so the forever action turns the halo 8 degrees every 3
        // seconds about its middle rather than about a corner.
        halo.setOrigin(1);
        halo.addAction(Actions.forever(Actions.rotateBy(8, 3)));

        Image firework = new Image(Assets.firework);
        firework.setPosition(Layout.scale(-255), Layout.scale(10));

        Image frame = new Image(Assets.frameLineupOnline);
        frame.setPosition(-Assets.frameLineupOnline.getRegionWidth()/2, Layout.scale(-126));

        Image player1 = new Image(createPiece(false));
        Image player2 = new Image(createPiece(false));
        Image player3 = new Image(createPiece(true));
        Image player4 = new Image(createPiece(true));
        // Each x carries the same +4 offset, e.g. scale(-181 + 4) is scale(-177); the left pair
        // are unflipped and the right pair are mirrored horizontally.
        player1.setPosition(Layout.scale(-181 + 4), Layout.scale(-27));
        player2.setPosition(Layout.scale(-103 + 4), Layout.scale(-27));
        player3.setPosition(Layout.scale(16 + 4), Layout.scale(-27));
        player4.setPosition(Layout.scale(94 + 4), Layout.scale(-27));

        Label.LabelStyle style = new Label.LabelStyle(Assets.gameOverFont, new Color(0x013f7dff));

        Label playerName = new Label(GameConfig.playerName, style);
        playerName.setAlignment(1);
        // Name and message share a 362-wide box at x -180 with centred text, their y values 221
        // and 183 placing them 38 apart before Layout.scale is applied.
        playerName.setBounds(Layout.scale(-180), Layout.scale(221), Layout.scale(362), Layout.scale(38));

        Label message = new Label(Assets.bundle.get("won.trophy"), style);
        message.setAlignment(1);
        message.setBounds(Layout.scale(-180), Layout.scale(183), Layout.scale(362), Layout.scale(38));

        Image trophy = new Image(Assets.trophyOnline);
        trophy.setPosition(-Assets.trophyOnline.getRegionWidth()/2, Layout.scale(-142));

        Button2 continueBtn = new Button2(Assets.btnContinue) {
            @Override public void onClick() {
                if (GameConfig.paused) session.getPlatform().reset();
                session.setScreen(new OnlineMenuScreen(session));
            }
        };

        Button2 menuBtn = new Button2(Assets.btnMenu) {
            @Override public void onClick() {
                returnToMenu();
            }
        };

        Table toolbar = new Table();
        // The toolbar spans the full virtual width, so its two cells, each padded 10 toward the
        // other, sit centred together.
        toolbar.setBounds(-GameConfig.screenWidth/2, Layout.scale(-294), GameConfig.screenWidth, Layout.scale(87));
        toolbar.add(menuBtn).padRight(Layout.scale(10));
        toolbar.add(continueBtn).padLeft(Layout.scale(10));

        // Add-on
        stage.addActor(halo);
        stage.addActor(firework);
        stage.addActor(frame);
        stage.addActor(playerName);
        stage.addActor(message);
        stage.addActor(player1);
        stage.addActor(player2);
        stage.addActor(player3);
        stage.addActor(player4);
        stage.addActor(trophy);
        stage.addActor(toolbar);

        stage.addActor(victoryPanel);
        stage.addActor(floatingLabel);

        // The board is shown only on screens that are not compact.
        if (!Layout.isCompact()) {
            addBoard();
        }
    }

    /**
     * Copies the team's region so flipping never alters the shared region in Assets; any team
     * string other than BLUE, RED or YELLOW gets green, and a null defaultTeam throws on equals.
     */
    private TextureAtlas.AtlasRegion createPiece(boolean flip) {
        TextureAtlas.AtlasRegion piece;

        if (GameConfig.defaultTeam.equals("BLUE"))
            piece = new TextureAtlas.AtlasRegion(Assets.lineupBlue);
        else if (GameConfig.defaultTeam.equals("RED"))
            piece = new TextureAtlas.AtlasRegion(Assets.lineupRed);
        else if (GameConfig.defaultTeam.equals("YELLOW"))
            piece = new TextureAtlas.AtlasRegion(Assets.lineupYellow);
        else {
            piece = new TextureAtlas.AtlasRegion(Assets.lineupGreen);
        }

        piece.flip(flip, false);
        return piece;
    }

    private void returnToMenu() {
        if (GameConfig.paused) session.getPlatform().reset();
        session.setScreen(new ModeSelectScreen(session));
    }

    @Override
    public void setup() {
        // Unlike the two menu screens, this one always sets the platform flag to true.
        session.getPlatform().setActive(true);
    }
}
