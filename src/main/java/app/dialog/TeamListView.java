/*
 * Draws a full-screen lobby overlay listing the online board's four colour seats, then hands
 * control back through a single onFinish callback. The constructor stores the session's connection
 * and the board, lays down a dimmer and a frame image, and builds one coloured band per seat. Each
 * occupied seat also gets a portrait, a team name and a player name. A start button appears after
 * a three-second delay. onFinish runs either when that button is clicked or when the countdown,
 * started at the end of buildLayout, finishes while the view is visible.
 */
package app.dialog;

import app.ai.Seat;
import app.assets.Assets;
import app.assets.GameConfig;
import app.model.GameContext;
import app.game.online.Board;
import app.match.Session;
import app.online.Connection;
import app.layout.Layout;
import app.util.Timer;
import app.widget.Button2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class TeamListView extends Group {

    /**
     * Public so the owner can reach it. It starts hidden and is revealed by the delayed action set
     * up in buildLayout.
     */
    public Button2 startButton;
    /**
     * Called with no null check from both the start button and act, so setOnFinish must be called
     * before the button is clicked or the countdown ends.
     */
    private Runnable onFinish;

    private final int maxTeams = 3;

    private Timer timer = new Timer();

    private Connection player;
    private Board game;

    public TeamListView(Board board, Session session) {
        // Both fields must be assigned before buildLayout, which reads seats from the board and
        // compares them with the connection's player id.
        this.player = session.getConnection();
        this.game = board;

        // The call order sets the draw order, since a Group draws children in the order they were
        // added: dimmer at the back, then the frame image, then the seat layout on top.
        addDimmer();
        addLogo();

        buildLayout();
    }

    private void addLogo() {
        Image logo = new Image(Assets.dialog);
        // The horizontal position is computed by Layout.centerX from the dialog image and
        // GameContext.GAME; the vertical offset is 57 scaled units.
        logo.setPosition(Layout.centerX(Assets.dialog, GameContext.GAME), Layout.scale(57));
        addActor(logo);
    }

    private void addDimmer() {
        // Black at 70 percent alpha, sized to the full screen width and height so everything
        // behind shows through darkened.
        Image dimmer = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(0, 0, 0, 0.7f)));
        dimmer.setBounds(0, 0, GameConfig.screenWidth, Layout.screenHeight());
        addActor(dimmer);
    }

    private void buildLayout() {
        Label.LabelStyle titleStyle = new Label.LabelStyle(Assets.dialogSmallFont, Color.WHITE);
        Label.LabelStyle teamStyle = new Label.LabelStyle(Assets.smallLabelFont, Color.WHITE);
        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.labelFont, Color.WHITE);

        Label titleLabel = new Label(Assets.bundle.get("dialog.team.list.title"), titleStyle);
        titleLabel.setBounds(Layout.scaleX(60), Layout.byScreen(486, 756), Layout.scale(360), Layout.scale(48));
        titleLabel.setAlignment(Align.center);

        // Any of these may be null when no one holds that colour, and each use below checks for
        // null first.
        Seat blueTeam = game.seatByColor("BLUE");
        Seat redTeam = game.seatByColor("RED");
        Seat greenTeam = game.seatByColor("GREEN");
        Seat yellowTeam = game.seatByColor("YELLOW");

        // Shown in yellow until the delayed action below hides it, at the same moment the start
        // button appears.
        Label statusLabel = new Label(Assets.bundle.get("label.please.wait"), titleStyle);
        statusLabel.setBounds(Layout.scaleX(60), Layout.scale(91), Layout.scale(360), Layout.scale(48));
        statusLabel.setAlignment(Align.center);
        statusLabel.setColor(Color.YELLOW);

        // Each band is 80 scaled units tall, and the bands stack without gaps: blue spans 405 to
        // 485, red 325 to 405, yellow 245 to 325 and green 165 to 245. Occupied seats get their
        // team colour; empty seats get a half-transparent white band.
        Actor blueShade;
        if (blueTeam != null) {
            blueShade = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(0x4DA9FEFF)));
        } else {
            blueShade = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1f, 1f, 1f, 0.5f)));
        }
        blueShade.setBounds(Layout.scaleX(60), Layout.scale(405), Layout.scale(360), Layout.scale(80));

        Actor redShade;
        if (redTeam != null) {
            redShade = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(0xFE4D4DFF)));
        } else {
            redShade = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1f, 1f, 1f, 0.5f)));
        }
        redShade.setBounds(Layout.scaleX(60), Layout.scale(325), Layout.scale(360), Layout.scale(80));

        Actor yellowShade;
        if (yellowTeam != null) {
            yellowShade = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(0xFB8014FF)));
        } else {
            yellowShade = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1f, 1f, 1f, 0.5f)));
        }
        yellowShade.setBounds(Layout.scaleX(60), Layout.scale(245), Layout.scale(360), Layout.scale(80));

        Actor greenShade;
        if (greenTeam != null) {
            // Green is built from a hex string rather than a packed int; Color.valueOf given six
            // digits yields full opacity.
            greenShade = new Image(new TextureRegionDrawable(Assets.rectTint).tint(Color.valueOf("5ca301")));
        } else {
            greenShade = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1f, 1f, 1f, 0.5f)));
        }
        greenShade.setBounds(Layout.scaleX(60), Layout.scale(165), Layout.scale(360), Layout.scale(80));

        // The bands are added after the dimmer and logo but before any labels or portraits, so all
        // seat details draw over them.
        addActor(blueShade);
        addActor(redShade);
        addActor(yellowShade);
        addActor(greenShade);

        if (blueTeam != null) {
            Label player1Label = new Label("", teamStyle);

            // The local player's own entry is shown in yellow. Blue matches it by player id, as
            // the other seats match by player id.
            if (blueTeam.playerId.equals(player.getPlayerId())) {
                player1Label.setColor(Color.YELLOW);
            } else {
                player1Label.setColor(Color.WHITE);
            }

            // Offsets are measured from the blue band's bottom at 405: team name at +42, player
            // name at +9, portrait at +12, and a 60-high divider line at +10. The other three
            // seats repeat these offsets from their own band bottoms.
            player1Label.setText(blueTeam.displayName);
            Label team1Label = new Label(Assets.bundle.get("team.blue"), labelStyle);
            team1Label.setBounds(Layout.scaleX(158), Layout.scale(447), Layout.scale(160), Layout.scale(24));

            player1Label.setBounds(Layout.scaleX(158), Layout.scale(414), Layout.scale(200), Layout.scale(34));

            Image team1Portrait = new Image(new TextureRegionDrawable(Assets.blue.get(1)));
            team1Portrait.setPosition(Layout.scaleX(87), Layout.scale(417));

            Image team1LineImage = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1f, 1f, 1f, 0.5f)));
            team1LineImage.setBounds(Layout.scaleX(146), Layout.scale(415),  Layout.scale(1), Layout.scale(60));

            addActor(team1Portrait);
            addActor(team1Label);
            addActor(player1Label);
            addActor(team1LineImage);
        }

        if (redTeam != null) {
            Label player2Label = new Label("", teamStyle);

            if (redTeam.playerId.equals(player.getPlayerId())) {
                player2Label.setColor(Color.YELLOW);
            } else {
                player2Label.setColor(Color.WHITE);
            }

            player2Label.setText(redTeam.displayName);

            Label team2Label = new Label(Assets.bundle.get("team.red"), labelStyle);
            team2Label.setBounds(Layout.scaleX(158), Layout.scale(367), Layout.scale(160), Layout.scale(24));

            player2Label.setBounds(Layout.scaleX(158), Layout.scale(334), Layout.scale(200), Layout.scale(34));

            Image team2Portrait = new Image(new TextureRegionDrawable(Assets.red.get(1)));
            team2Portrait.setPosition(Layout.scaleX(87), Layout.scale(337));

            Image team2LineImage = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1f, 1f, 1f, 0.5f)));
            team2LineImage.setBounds(Layout.scaleX(146), Layout.scale(335), Layout.scale(1), Layout.scale(60));

            addActor(team2Portrait);
            addActor(team2Label);
            addActor(player2Label);
            addActor(team2LineImage);
        }

        if (yellowTeam != null) {
            Label player3Label = new Label("", teamStyle);

            if (yellowTeam.playerId.equals(player.getPlayerId())) {
                player3Label.setColor(Color.YELLOW);
            } else {
                player3Label.setColor(Color.WHITE);
            }

            player3Label.setText(yellowTeam.displayName);

            Label team3Label = new Label(Assets.bundle.get("team.yellow"), labelStyle);
            team3Label.setBounds(Layout.scaleX(158), Layout.scale(287), Layout.scale(160), Layout.scale(24));

            player3Label.setBounds(Layout.scaleX(158), Layout.scale(254), Layout.scale(200), Layout.scale(34));

            Image team3Portrait = new Image(new TextureRegionDrawable(Assets.yellow.get(1)));
            team3Portrait.setPosition(Layout.scaleX(87), Layout.scale(257));

            Image team3LineImage = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1f, 1f, 1f, 0.5f)));
            team3LineImage.setBounds(Layout.scaleX(146), Layout.scale(255), Layout.scale(1), Layout.scale(60));

            addActor(team3Portrait);
            addActor(team3Label);
            addActor(player3Label);
            addActor(team3LineImage);
        }

        if (greenTeam != null) {
            Label player4Label = new Label("", teamStyle);

            if (greenTeam.playerId.equals(player.getPlayerId())) {
                player4Label.setColor(Color.YELLOW);
            } else {
                player4Label.setColor(Color.WHITE);
            }

            player4Label.setText(greenTeam.displayName);

            Label team4Label = new Label(Assets.bundle.get("team.green"), labelStyle);
            team4Label.setBounds(Layout.scaleX(158), Layout.scale(207), Layout.scale(160), Layout.scale(24));

            player4Label.setBounds(Layout.scaleX(158), Layout.scale(174), Layout.scale(200), Layout.scale(34));

            Image team4Portrait = new Image(new TextureRegionDrawable(Assets.green.get(1)));
            team4Portrait.setPosition(Layout.scaleX(87), Layout.scale(177));

            Image team4LineImage = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1f, 1f, 1f, 0.5f)));
            team4LineImage.setBounds(Layout.scaleX(146), Layout.scale(175), Layout.scale(1), Layout.scale(60));

            addActor(team4Portrait);
            addActor(team4Label);
            addActor(player4Label);
            addActor(team4LineImage);
        }

        // 开始按钮
        startButton = new Button2(Assets.btnOk) {
            @Override
            public void onClick() {
                // Resets the countdown before running onFinish, the same order act uses when the
                // timer finishes, so both paths leave the timer in the same state.
                timer.reset();
                onFinish.run();
            }
        };
        startButton.setPosition(
                Layout.centerX(Assets.btnOk.get(0), GameContext.GAME),
                Layout.byScreen(69, 120)
        );
        // Starts hidden. The delayed action added next still advances while the button is hidden,
        // because a Group acts every child whatever its visibility, so after 3 seconds the status
        // label is swapped for the button.
        startButton.setVisible(false);

        // 3秒后显示按钮，隐藏「请等待」标签
        startButton.addAction(Actions.sequence(
                Actions.delay(3),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        statusLabel.setVisible(false);
                        startButton.setVisible(true);
                    }
                })
        ));

        addActor(titleLabel);
        addActor(statusLabel);
        addActor(startButton);

        // Started last, once every actor is in place. If the view stays visible and no one clicks,
        // the button appears after 3 seconds and act later runs onFinish when this countdown of 6,
        // fed frame deltas, reports finished.
        timer.start(6);
    }

    public void setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    @Override
    public void act(float delta) {
        // super.act runs first so that child actions, such as the button's delayed reveal, advance
        // whether or not this view is visible.
        super.act(delta);

        // Only a visible view counts down, so hiding the overlay pauses the automatic finish
        // without resetting the timer.
        if (isVisible()) {
            timer.update(delta);
            
            // 计时结束时触发回调
            if (timer.isFinished()) {
                // Reset before onFinish runs, in the same order as the start button's click
                // handler.
                timer.reset();
                onFinish.run();
            }
        }
    }
}
