/*
 * Shows a full-screen overlay listing the four team slots of a Board, each slot found by its
 * colour name. The constructor builds a dimmed backdrop, then the dialog frame, then the rows, and
 * this order matters because actors added later are drawn on top. Each colour gets a tinted bar,
 * opaque for an occupied seat and grey half-transparent for an empty one. Occupied seats also get
 * an icon, the team name, a player/computer tag and a thin divider. The group starts hidden, and
 * backButton is public with no click handling here, so the owner decides what showing and closing
 * do.
 */
package app.dialog;

import app.ai.Seat;
import app.assets.Assets;
import app.assets.GameConfig;
import app.model.GameContext;
import app.game.online.Board;
import app.layout.Layout;
import app.widget.Button2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class TeamListDialog extends Group {
    /**
     * The board is read only while the constructor runs, so seat changes made later do not appear
     * in this group.
     */
    private Board match;

    /**
     * Public so the owner can reach it; this class never gives it click behaviour.
     */
    public Button2 backButton;

    public TeamListDialog(Board m) {
        this.match = m;

        // Background first, then frame, then rows. In a Group the later actors draw over the
        // earlier ones, so any other order would hide the rows behind the backdrop.
        addBackground();
        addTitle();
        buildTeamRows();

        // Everything is built up front and kept hidden; the owner must call setVisible(true) to
        // show the list.
        this.setVisible(false);
    }

    private void buildTeamRows() {
        Label.LabelStyle titleStyle = new Label.LabelStyle(Assets.dialogSmallFont, Color.WHITE);
        Label.LabelStyle playerNameStyle = new Label.LabelStyle(Assets.smallLabelFont, Color.WHITE);

        Label.LabelStyle bannerStyle = new Label.LabelStyle(Assets.labelFont, Color.WHITE);
        // The title is created here but added only at the end of this method, so it draws above
        // the frame and the team rows.
        Label title = new Label(Assets.bundle.get("dialog.team.list.title"), titleStyle);
        title.setBounds(Layout.scaleX(60), Layout.byScreen(486, 756), Layout.scale(360), Layout.scale(48));
        title.setAlignment(Align.center);

        // A null seat is treated as an empty slot: its bar is drawn grey and no labels or icon are
        // added.
        Seat blueSeat = match.seatByColor("BLUE");
        Seat redSeat = match.seatByColor("RED");
        Seat greenSeat = match.seatByColor("GREEN");
        Seat yellowSeat = match.seatByColor("YELLOW");

        // one coloured row per team; rows of empty seats are greyed out
        Actor blue;
        // Color(int) reads the value as RGBA8888, so 0x4da9feff gives red 0x4d, green 0xa9, blue
        // 0xfe and alpha 0xff, which is fully opaque.
        if (blueSeat != null) blue = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(0x4da9feff)));
        else blue = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1, 1, 1, 0.5f)));
        // Each bar is 80 high, and the bottoms at 405, 325, 245 and 165 are 80 apart, so the bars
        // touch and stack blue, red, yellow, green from top to bottom.
        blue.setBounds(Layout.scaleX(60), Layout.scale(405), Layout.scale(360), Layout.scale(80));

        Actor red;
        if (redSeat != null) red = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(0xfe4d4dff)));
        else red = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1, 1, 1, 0.5f)));
        red.setBounds(Layout.scaleX(60), Layout.scale(325), Layout.scale(360), Layout.scale(80));

        Actor yellow;
        if (yellowSeat != null) yellow = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(0xfb8014ff)));
        else yellow = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1, 1, 1, 0.5f)));
        yellow.setBounds(Layout.scaleX(60), Layout.scale(245), Layout.scale(360), Layout.scale(80));

        Actor green;
        // Color.valueOf with six hex digits and no alpha part yields a fully opaque colour, the
        // same result the int form gives with ff at the end.
        if (greenSeat != null) green = new Image(new TextureRegionDrawable(Assets.rectTint).tint(Color.valueOf("5ca301")));
        else green = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1, 1, 1, 0.5f)));
        green.setBounds(Layout.scaleX(60), Layout.scale(165), Layout.scale(360), Layout.scale(80));

        // The bars are added before any labels so that the text and icons of each seat draw on top
        // of them.
        addActor(blue);
        addActor(red);
        addActor(yellow);
        addActor(green);

        if (blueSeat != null) {
            Label playerName = new Label("", playerNameStyle);
            // A highlighted seat is labelled as the player in yellow; any other occupied seat is
            // labelled as the computer in white.
            if(blueSeat.highlighted) {
                playerName.setColor(Color.YELLOW);
                playerName.setText(Assets.bundle.get("label.player"));
            } else {
                playerName.setColor(Color.WHITE);
                playerName.setText(Assets.bundle.get("label.computer"));
            }

            Label teamName = new Label(Assets.bundle.get("team.blue"), bannerStyle);
            // Text positions are offsets from the bar bottom: the team name sits at +42 and the
            // player tag at +9. For blue that gives 405 + 42 = 447 and 405 + 9 = 414.
            teamName.setBounds(Layout.scaleX(158), Layout.scale(447), Layout.scale(160), Layout.scale(24));

            playerName.setBounds(Layout.scaleX(158), Layout.scale(414), Layout.scale(200), Layout.scale(34));
            Image h = new Image(new TextureRegionDrawable(Assets.blue.get(1)));
            // The icon sits at x 87 and 12 above the bar bottom (405 + 12 = 417).
            h.setPosition(Layout.scaleX(87), Layout.scale(417));

            Image line = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1, 1, 1, 0.5f)));
            // A 1-unit-wide, 60-high, half-transparent line at x 146 starts 10 above the bar
            // bottom and separates the icon from the text column, which starts at x 158.
            line.setBounds(Layout.scaleX(146), Layout.scale(415), Layout.scale(1), Layout.scale(60));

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
            // The red offsets match blue's: 325 + 42 = 367 for the name and 325 + 9 = 334 for the
            // tag.
            teamName.setBounds(Layout.scaleX(158), Layout.scale(367), Layout.scale(160), Layout.scale(24));

            playerName.setBounds(Layout.scaleX(158), Layout.scale(334), Layout.scale(200), Layout.scale(34));
            Image h = new Image(new TextureRegionDrawable(Assets.red.get(1)));
            h.setPosition(Layout.scaleX(87), Layout.scale(337));

            Image line = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1, 1, 1, 0.5f)));
            line.setBounds(Layout.scaleX(146), Layout.scale(335), Layout.scale(1), Layout.scale(60));

            addActor(h);
            addActor(teamName);
            addActor(playerName);
            addActor(line);
        }

        if (yellowSeat != null) {
            Label playerName = new Label("", playerNameStyle);
            if(yellowSeat.highlighted) {
                playerName.setColor(Color.YELLOW);
                playerName.setText(Assets.bundle.get("label.player"));
            } else {
                playerName.setColor(Color.WHITE);
                playerName.setText(Assets.bundle.get("label.computer"));
            }

            // The yellow and green blocks call the team label `label` instead of teamName but lay
            // it out the same way, here at 245 + 42 = 287.
            Label label = new Label(Assets.bundle.get("team.yellow"), bannerStyle);
            label.setBounds(Layout.scaleX(158), Layout.scale(287), Layout.scale(160), Layout.scale(24));

            playerName.setBounds(Layout.scaleX(158), Layout.scale(254), Layout.scale(200), Layout.scale(34));
            Image h = new Image(new TextureRegionDrawable(Assets.yellow.get(1)));
            h.setPosition(Layout.scaleX(87), Layout.scale(257));

            Image line = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1, 1, 1, 0.5f)));
            line.setBounds(Layout.scaleX(146), Layout.scale(255), Layout.scale(1), Layout.scale(60));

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
            // The green row uses the same offsets: 165 + 42 = 207.
            label.setBounds(Layout.scaleX(158), Layout.scale(207), Layout.scale(160), Layout.scale(24));

            playerName.setBounds(Layout.scaleX(158), Layout.scale(174), Layout.scale(200), Layout.scale(34));
            Image h = new Image(new TextureRegionDrawable(Assets.green.get(1)));
            h.setPosition(Layout.scaleX(87), Layout.scale(177));

            Image line = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(1, 1, 1, 0.5f)));
            line.setBounds(Layout.scaleX(146), Layout.scale(175), Layout.scale(1), Layout.scale(60));

            addActor(h);
            addActor(label);
            addActor(playerName);
            addActor(line);
        }

        // The button is built without an onClick override, so a tap does nothing unless the owner
        // adds handling through this public field.
        backButton = new Button2(Assets.btnOk);
        backButton.setPosition(Layout.centerX(Assets.btnOk.get(0), GameContext.GAME), Layout.byScreen(69, 120));

        // The title and back button are added last, so they are drawn above every row.
        addActor(title);
        addActor(backButton);
    }

    private void addTitle() {
        Image dialog = new Image(Assets.dialog);
        // The frame is placed after the backdrop and before the rows, which puts it between the
        // two in drawing order.
        dialog.setPosition(Layout.centerX(Assets.dialog, GameContext.GAME), Layout.scale(57));
        addActor(dialog);
    }

    private void addBackground() {
        // The backdrop is black at 0.7 alpha and covers the full screen, dimming whatever lies
        // behind the group.
        Actor bg = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(0,0,0,0.7f)));
        bg.setBounds(0, 0, GameConfig.screenWidth, Layout.screenHeight());

        this.addActor(bg);
    }
}
