package app.dialog;

import app.ai.Seat;
import app.assets.Assets;
import app.assets.GameConfig;
import app.game.GameContext;
import app.game.online.Board;
import app.layout.ScreenMetrics;
import app.ui.Button2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * Full-screen overlay listing the four team rows of a match. It starts hidden, and its owner shows
 * it.
 */
public class TeamListDialog extends Group {
    private Board match;

    public Button2 backButton;

    /**
     * Order matters: children draw in the order they are added. The dim layer goes first, then the
     * dialog image, then the rows, so each one covers the last.
     */
    public TeamListDialog(Board m) {
        this.match = m;

        addBackground();
        addTitle();
        buildTeamRows();

        this.setVisible(false);
    }

    /**
     * Rows are 80 units tall and stacked top to bottom as blue 405, red 325, yellow 245, green
     * 165. The rows touch, so any height change has to shift every later y by the same amount.
     */
    private void buildTeamRows() {
        Label.LabelStyle titleStyle = new Label.LabelStyle(Assets.dialogSmallFont, Color.WHITE);
        Label.LabelStyle playerNameStyle = new Label.LabelStyle(Assets.smallLabelFont, Color.WHITE);

        Label.LabelStyle bannerStyle = new Label.LabelStyle(Assets.labelFont, Color.WHITE);
        // This title is built here but only added near the end of the method, so it draws above
        // the rows and the dialog image.
        Label title = new Label(Assets.bundle.get("dialog.team.list.title"), titleStyle);
        title.setBounds(ScreenMetrics.scaleX(60), ScreenMetrics.scaleVariant(486, 756), ScreenMetrics.scale(360), ScreenMetrics.scale(48));
        title.setAlignment(Align.center);

        // A null seat means nobody sits in that team. That row is kept but drawn in
        // half-transparent white, and it gets no icon or labels.
        Seat blueSeat = match.getSeat("BLUE");
        Seat redSeat = match.getSeat("RED");
        Seat greenSeat = match.getSeat("GREEN");
        Seat yellowSeat = match.getSeat("YELLOW");

        // one coloured row per team; rows of empty seats are greyed out
        Actor blue;
        if (blueSeat != null) blue = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(0x4da9feff)));
        else blue = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1, 1, 1, 0.5f)));
        // Bounds use scaleX for x and scale for y and size, the same pattern as every other
        // element in the rows.
        blue.setBounds(ScreenMetrics.scaleX(60), ScreenMetrics.scale(405), ScreenMetrics.scale(360), ScreenMetrics.scale(80));

        Actor red;
        if (redSeat != null) red = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(0xfe4d4dff)));
        else red = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1, 1, 1, 0.5f)));
        red.setBounds(ScreenMetrics.scaleX(60), ScreenMetrics.scale(325), ScreenMetrics.scale(360), ScreenMetrics.scale(80));

        Actor yellow;
        if (yellowSeat != null) yellow = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(0xfb8014ff)));
        else yellow = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1, 1, 1, 0.5f)));
        yellow.setBounds(ScreenMetrics.scaleX(60), ScreenMetrics.scale(245), ScreenMetrics.scale(360), ScreenMetrics.scale(80));

        Actor green;
        if (greenSeat != null) green = new Image(new TextureRegionDrawable(Assets.rectTint).tint(Color.valueOf("5ca301")));
        else green = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1, 1, 1, 0.5f)));
        green.setBounds(ScreenMetrics.scaleX(60), ScreenMetrics.scale(165), ScreenMetrics.scale(360), ScreenMetrics.scale(80));

        addActor(blue);
        addActor(red);
        addActor(yellow);
        addActor(green);

        // Offsets inside the blue row (405 to 485): team name at 447, role label at 414, icon at
        // 417, and a 60-tall divider from 415 to 475. That leaves 10 units top and bottom. The
        // three blocks below use the same offsets minus 80 per row, e.g. 447, 367, 287, 207.
        if (blueSeat != null) {
            Label playerName = new Label("", playerNameStyle);
            // A highlighted seat is labelled as the local player in yellow. Any other occupied
            // seat shows the computer label in white.
            if(blueSeat.highlighted) {
                playerName.setColor(Color.YELLOW);
                playerName.setText(Assets.bundle.get("label.player"));
            } else {
                playerName.setColor(Color.WHITE);
                playerName.setText(Assets.bundle.get("label.computer"));
            }

            Label teamName = new Label(Assets.bundle.get("team.blue"), bannerStyle);
            teamName.setBounds(ScreenMetrics.scaleX(158), ScreenMetrics.scale(447), ScreenMetrics.scale(160), ScreenMetrics.scale(24));

            playerName.setBounds(ScreenMetrics.scaleX(158), ScreenMetrics.scale(414), ScreenMetrics.scale(200), ScreenMetrics.scale(34));
            Image h = new Image(new TextureRegionDrawable(Assets.blue.get(1)));
            h.setPosition(ScreenMetrics.scaleX(87), ScreenMetrics.scale(417));

            // One-unit-wide vertical divider between the icon at x 87 and the text starting at x
            // 158.
            Image line = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1, 1, 1, 0.5f)));
            line.setBounds(ScreenMetrics.scaleX(146), ScreenMetrics.scale(415), ScreenMetrics.scale(1), ScreenMetrics.scale(60));

            addActor(h);
            addActor(teamName);
            addActor(playerName);
            addActor(line);
        }

        if (redSeat != null) {
            Label playerName = new Label("", playerNameStyle);
            if(redSeat.highlighted) {
                playerName.setColor(Color.YELLOW);
                playerName.setText(Assets.bundle.get("label.player"));
            } else {
                playerName.setColor(Color.WHITE);
                playerName.setText(Assets.bundle.get("label.computer"));
            }

            Label teamName = new Label(Assets.bundle.get("team.red"), bannerStyle);
            teamName.setBounds(ScreenMetrics.scaleX(158), ScreenMetrics.scale(367), ScreenMetrics.scale(160), ScreenMetrics.scale(24));

            playerName.setBounds(ScreenMetrics.scaleX(158), ScreenMetrics.scale(334), ScreenMetrics.scale(200), ScreenMetrics.scale(34));
            Image h = new Image(new TextureRegionDrawable(Assets.red.get(1)));
            h.setPosition(ScreenMetrics.scaleX(87), ScreenMetrics.scale(337));

            Image line = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1, 1, 1, 0.5f)));
            line.setBounds(ScreenMetrics.scaleX(146), ScreenMetrics.scale(335), ScreenMetrics.scale(1), ScreenMetrics.scale(60));

            addActor(h);
            addActor(teamName);
            addActor(playerName);
            addActor(line);
        }

        // The yellow block is placed above the green one, so the layout order differs from the
        // order the seats are looked up.
        if (yellowSeat != null) {
            Label playerName = new Label("", playerNameStyle);
            if(yellowSeat.highlighted) {
                playerName.setColor(Color.YELLOW);
                playerName.setText(Assets.bundle.get("label.player"));
            } else {
                playerName.setColor(Color.WHITE);
                playerName.setText(Assets.bundle.get("label.computer"));
            }

            Label label = new Label(Assets.bundle.get("team.yellow"), bannerStyle);
            label.setBounds(ScreenMetrics.scaleX(158), ScreenMetrics.scale(287), ScreenMetrics.scale(160), ScreenMetrics.scale(24));

            playerName.setBounds(ScreenMetrics.scaleX(158), ScreenMetrics.scale(254), ScreenMetrics.scale(200), ScreenMetrics.scale(34));
            Image h = new Image(new TextureRegionDrawable(Assets.yellow.get(1)));
            h.setPosition(ScreenMetrics.scaleX(87), ScreenMetrics.scale(257));

            Image line = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1, 1, 1, 0.5f)));
            line.setBounds(ScreenMetrics.scaleX(146), ScreenMetrics.scale(255), ScreenMetrics.scale(1), ScreenMetrics.scale(60));

            addActor(h);
            addActor(label);
            addActor(playerName);
            addActor(line);
        }

        if (greenSeat != null) {
            Label playerName = new Label("", playerNameStyle);
            if(greenSeat.highlighted) {
                playerName.setColor(Color.YELLOW);
                playerName.setText(Assets.bundle.get("label.player"));
            } else {
                playerName.setColor(Color.WHITE);
                playerName.setText(Assets.bundle.get("label.computer"));
            }

            Label label = new Label(Assets.bundle.get("team.green"), bannerStyle);
            label.setBounds(ScreenMetrics.scaleX(158), ScreenMetrics.scale(207), ScreenMetrics.scale(160), ScreenMetrics.scale(24));

            playerName.setBounds(ScreenMetrics.scaleX(158), ScreenMetrics.scale(174), ScreenMetrics.scale(200), ScreenMetrics.scale(34));
            Image h = new Image(new TextureRegionDrawable(Assets.green.get(1)));
            h.setPosition(ScreenMetrics.scaleX(87), ScreenMetrics.scale(177));

            Image line = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1, 1, 1, 0.5f)));
            line.setBounds(ScreenMetrics.scaleX(146), ScreenMetrics.scale(175), ScreenMetrics.scale(1), ScreenMetrics.scale(60));

            addActor(h);
            addActor(label);
            addActor(playerName);
            addActor(line);
        }

        // No click action is set on this button here. It is public so the owner can attach one.
        backButton = new Button2(Assets.btnOk);
        backButton.setPosition(ScreenMetrics.centerX(Assets.btnOk.get(0), GameContext.GAME), ScreenMetrics.scaleVariant(69, 120));

        addActor(title);
        addActor(backButton);
    }

    private void addTitle() {
        Image dialog = new Image(Assets.dialog);
        dialog.setPosition(ScreenMetrics.centerX(Assets.dialog, GameContext.GAME), ScreenMetrics.scale(57));
        addActor(dialog);
    }

    private void addBackground() {
        // Black at 0.7 alpha, so the scene behind shows at 30 percent brightness.
        Actor bg = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(0,0,0,0.7f)));
        // Covers the whole screen from the origin, which keeps it behind every dialog element
        // added after it.
        bg.setBounds(0, 0, GameConfig.screenWidth, ScreenMetrics.screenHeight());

        this.addActor(bg);
    }
}
