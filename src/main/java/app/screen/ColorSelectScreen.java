/*
 * Runs the team-colour pick that follows the player-count screen: each player in turn taps a
 * colour button or a board quadrant, and OK passes the turn on until GameConfig.diceCount turns
 * have passed, then RulesScreen opens. availableColors, the taken flags, the markers and the
 * button table are shared state kept in step: a confirmed colour leaves the list, its button
 * leaves the table and its marker stays visible. The pick for turn 0 to 3 is written into
 * currentTeamColor, winningTeam, lastTurnTeam or pendingTeam in GameConfig. show() must run before
 * any tap or OK press, because it builds every widget those paths touch.
 */
package app.screen;

import app.assets.Assets;
import app.assets.GameConfig;
import app.layout.Layout;
import app.match.Session;
import com.badlogic.gdx.math.Vector2;
import app.model.Option;
import app.ui.OptionButton;
import app.ui.PulseOverlay;
import com.badlogic.gdx.utils.Array;
import app.widget.Button2;
import app.widget.SelectableButton;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;

public class ColorSelectScreen extends StageScreen {
    /**
     * Radio group for the four colour buttons; selectButton walks it to clear every other check,
     * and each OptionButton also holds it as its group.
     */
    private Array<SelectableButton> colorButtons = new Array<>();
    private OptionButton redButton;
    private OptionButton greenButton;
    private OptionButton blueButton;
    private OptionButton yellowButton;
    private Label statusLabel;
    private Table colorTable;
    private PulseOverlay colorPreview;
    private Image redMarker;
    private Image greenMarker;
    private Image yellowMarker;
    private Image blueMarker;
    /**
     * Colours still free, kept in the order RED, BLUE, YELLOW, GREEN; nextPlayer removes the
     * confirmed colour and gives the next player whatever is first, so after RED is taken the next
     * default is BLUE.
     */
    private ArrayList<Option> availableColors;
    /**
     * Zero-based turn counter; it chooses which GameConfig field setChosenColor writes and which
     * prompt nextPlayer shows.
     */
    private int playerIndex = 0;
    /**
     * Colour the current player has highlighted; nextPlayer confirms this one when OK is pressed.
     */
    private Option currentColor;

    public ColorSelectScreen(Session s) {
        super(s);
        // Player 1 starts on RED, which matches the red button built checked, the preview placed
        // over the red quadrant and the red marker being the only one left visible in show().
        GameConfig.currentTeamColor = Option.RED;
        this.currentColor = GameConfig.currentTeamColor;
        this.availableColors = new ArrayList<>();
        this.availableColors.add(Option.RED);
        this.availableColors.add(Option.BLUE);
        this.availableColors.add(Option.YELLOW);
        this.availableColors.add(Option.GREEN);
    }


    /**
     * Maps a colour to its button so it can be checked or removed from colorTable; GREEN and any
     * other value fall through to greenButton. The fields are null until show() has run.
     */
    private OptionButton getButtonForColor(Option color) {
        switch (color) {
            case RED:
                return this.redButton;
            case BLUE:
                return this.blueButton;
            case YELLOW:
                return this.yellowButton;
            case GREEN:
            default:
                return this.greenButton;
        }
    }

    /**
     * Gives the lower-left corner where colorPreview sits over a colour's board quadrant, using
     * compactScale on compact layouts and scale otherwise; an unmatched colour leaves the vector
     * at (0,0). The compact values equal the tile origins set in show().
     */
    private Vector2 getColorPosition(Option color) {
        Vector2 roll = new Vector2();
        if (Layout.isCompact()) {
            switch (color) {
                case RED:
                    roll.x = Layout.compactScale(-188);
                    roll.y = Layout.compactScale(238);
                    break;
                case BLUE:
                    roll.x = Layout.compactScale(51);
                    roll.y = Layout.compactScale(238);
                    break;
                case GREEN:
                    roll.x = Layout.compactScale(51);
                    roll.y = Layout.compactScale(-2);
                    break;
                case YELLOW:
                    roll.x = Layout.compactScale(-188);
                    roll.y = Layout.compactScale(-2);
                    break;
                default:
                    break;
            }
        } else {
            switch (color) {
                case RED:
                    roll.x = Layout.scale(-157);
                    roll.y = Layout.scale(196);
                    break;
                case BLUE:
                    roll.x = Layout.scale(43);
                    roll.y = Layout.scale(196);
                    break;
                case GREEN:
                    roll.x = Layout.scale(43);
                    roll.y = Layout.scale(-4);
                    break;
                case YELLOW:
                    roll.x = Layout.scale(-157);
                    roll.y = Layout.scale(-4);
                    break;
                default:
                    break;
            }
        }

        return roll;
    }

    /**
     * Confirms the current pick on OK. The counter is bumped first, so with diceCount 2 the first
     * press (index becomes 1) stays here for player 2 and the second press (index 2) opens
     * RulesScreen; the last pick needs no bookkeeping because setChosenColor or the previous call
     * already stored it.
     */
    private void nextPlayer() {
        ++this.playerIndex;
        if (this.playerIndex >= GameConfig.diceCount) {
            this.session.setScreen(new RulesScreen(this.session));
        } else {
            // Removal has to come before get(0) so the new default cannot be the colour just
            // taken; marking it taken keeps its marker on screen through later
            // hideUnselectedMarkers calls, and dropping its button means it can no longer be
            // tapped.
            this.availableColors.remove(this.currentColor);
            this.markColorTaken(this.currentColor);
            this.colorTable.removeActor(this.getButtonForColor(this.currentColor));
            this.currentColor = this.availableColors.get(0);
            // The new player's default is stored at once, so pressing OK without tapping still
            // records a colour; turn 0 is never reached here.
            switch (this.playerIndex) {
                case 1:
                    this.statusLabel.setText(Assets.bundle.get("select.color.player2"));
                    GameConfig.winningTeam = this.currentColor;
                    break;
                case 2:
                    this.statusLabel.setText(Assets.bundle.get("select.color.player3"));
                    GameConfig.lastTurnTeam = this.currentColor;
                    break;
                case 3:
                    this.statusLabel.setText(Assets.bundle.get("select.color.player4"));
                    GameConfig.pendingTeam = this.currentColor;
            }

            // Moves the preview, the button check and the marker to the new default; the button
            // looked up from availableColors.get(0) is the one for currentColor.
            Vector2 roll = this.getColorPosition(this.currentColor);
            this.colorPreview.setPosition(roll.x, roll.y);
            this.selectButton(this.getButtonForColor(this.availableColors.get(0)));
            this.showMarker(this.currentColor);
        }
    }

    /**
     * Clears the check on every other button in colorButtons and sets it on the given one, so only
     * that button stays checked; the identity test skips the given button.
     */
    private void selectButton(OptionButton button) {
        for(int index = 0; index < this.colorButtons.size; ++index) {
            if (this.colorButtons.get(index) != button) {
                this.colorButtons.get(index).checked = false;
            }
        }

        button.checked = true;
    }

    /**
     * Hides every marker whose colour is not yet confirmed, clearing the previous highlight before
     * a new one is shown; markers of taken colours stay visible as a record of earlier picks.
     */
    private void hideUnselectedMarkers() {
        if (!this.redTaken) {
            this.redMarker.setVisible(false);
        }

        if (!this.blueTaken) {
            this.blueMarker.setVisible(false);
        }

        if (!this.greenTaken) {
            this.greenMarker.setVisible(false);
        }

        if (!this.yellowTaken) {
            this.yellowMarker.setVisible(false);
        }

    }

    /**
     * Shows the marker for the given colour with the highlight drawable; a value outside the four
     * cases does nothing.
     */
    private void showMarker(Option color) {
        switch (color) {
            case RED:
                this.redMarker.setDrawable(this.highlightDrawable);
                this.redMarker.setVisible(true);
                break;
            case BLUE:
                this.blueMarker.setDrawable(this.highlightDrawable);
                this.blueMarker.setVisible(true);
                break;
            case GREEN:
                this.greenMarker.setDrawable(this.highlightDrawable);
                this.greenMarker.setVisible(true);
                break;
            case YELLOW:
                this.yellowMarker.setDrawable(this.highlightDrawable);
                this.yellowMarker.setVisible(true);
        }

    }

    /**
     * Sets the taken flag for a confirmed colour; GREEN and any unmatched value set greenTaken.
     */
    private void markColorTaken(Option color) {
        switch (color) {
            case RED:
                this.redTaken = true;
                break;
            case BLUE:
                this.blueTaken = true;
                break;
            case GREEN:
            default:
                this.greenTaken = true;
                break;
            case YELLOW:
                this.yellowTaken = true;
        }

    }

    /**
     * Records a tapped colour: updates currentColor, writes it into the GameConfig field for the
     * current turn (0 currentTeamColor, 1 winningTeam, 2 lastTurnTeam, 3 pendingTeam), then moves
     * the preview and shows the marker.
     */
    private void setChosenColor(Option color) {
        this.currentColor = color;
        switch (this.playerIndex) {
            case 0:
                GameConfig.currentTeamColor = color;
                break;
            case 1:
                GameConfig.winningTeam = color;
                break;
            case 2:
                GameConfig.lastTurnTeam = color;
                break;
            case 3:
                GameConfig.pendingTeam = color;
        }

        Vector2 roll = this.getColorPosition(color);
        this.colorPreview.setPosition(roll.x, roll.y);
        this.showMarker(color);
    }

    /**
     * Per-colour flags set once a colour is confirmed in nextPlayer; they start false and nothing
     * shown here clears them while the screen lives.
     */
    private boolean redTaken;
    private boolean greenTaken;
    private boolean blueTaken;
    private boolean yellowTaken;
    /**
     * Player icon drawable shared by all four markers and by showMarker.
     */
    private Drawable highlightDrawable;

    @Override
    public boolean keyUp(int keycode) {
        // 4 is the Android back key, 30 is B
        if (keycode == 4 || keycode == 30) {
            // Back returns to the player-count screen, whose constructor resets the player,
            // computer and dice settings.
            this.session.setScreen(new PlayerCountScreen(this.session));
        }

        // Returning false leaves the key unhandled, so other input processors can still receive
        // it.
        return false;
    }

    @Override
    public void setup() {
        this.session.getPlatform().setActive(true);
    }

    @Override
    public void show() {
        this.addBackground();
        // One listener per colour, attached to both the colour button and the invisible board
        // tile, so either tap has the same effect. Each acts only while its colour is still in
        // availableColors, so a taken colour's tile gives no sound or change; touchDown returns
        // true in every case, which makes scene2d route this pointer's later events to it.
        final InputListener listener1 = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (ColorSelectScreen.this.availableColors.contains(Option.RED)) {
                    Assets.soundButtonClick.play(GameConfig.soundVolume);
                    ColorSelectScreen.this.redButton.checked = true;
                    ColorSelectScreen.this.selectButton(ColorSelectScreen.this.redButton);
                    // hideUnselectedMarkers must run before setChosenColor: the newly shown marker
                    // belongs to a colour not yet taken and would be hidden again if the order
                    // were swapped.
                    ColorSelectScreen.this.hideUnselectedMarkers();
                    ColorSelectScreen.this.setChosenColor(Option.RED);
                }

                return true;
            }
        };
        final InputListener listener2 = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (ColorSelectScreen.this.availableColors.contains(Option.GREEN)) {
                    Assets.soundButtonClick.play(GameConfig.soundVolume);
                    ColorSelectScreen.this.greenButton.checked = true;
                    ColorSelectScreen.this.selectButton(ColorSelectScreen.this.greenButton);
                    ColorSelectScreen.this.hideUnselectedMarkers();
                    ColorSelectScreen.this.setChosenColor(Option.GREEN);
                }

                return true;
            }
        };
        final InputListener listener3 = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (ColorSelectScreen.this.availableColors.contains(Option.BLUE)) {
                    Assets.soundButtonClick.play(GameConfig.soundVolume);
                    ColorSelectScreen.this.blueButton.checked = true;
                    ColorSelectScreen.this.selectButton(ColorSelectScreen.this.blueButton);
                    ColorSelectScreen.this.hideUnselectedMarkers();
                    ColorSelectScreen.this.setChosenColor(Option.BLUE);
                }

                return true;
            }
        };
        final InputListener listener4 = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (ColorSelectScreen.this.availableColors.contains(Option.YELLOW)) {
                    Assets.soundButtonClick.play(GameConfig.soundVolume);
                    ColorSelectScreen.this.yellowButton.checked = true;
                    ColorSelectScreen.this.selectButton(ColorSelectScreen.this.yellowButton);
                    ColorSelectScreen.this.hideUnselectedMarkers();
                    ColorSelectScreen.this.setChosenColor(Option.YELLOW);
                }

                return true;
            }
        };
        // Created before the markers, which are built from it.
        highlightDrawable = new TextureRegionDrawable(Assets.iconPlayer);
        Actor boardImage = new Image(Assets.board);
        // Hit areas over the four board quadrants, tinted CLEAR so they cannot be seen but still
        // take touches.
        Actor redTile = new Image(new TextureRegionDrawable(Assets.rectTint).tint(Color.CLEAR));
        Actor blueTile = new Image(new TextureRegionDrawable(Assets.rectTint).tint(Color.CLEAR));
        Actor yellowTile = new Image(new TextureRegionDrawable(Assets.rectTint).tint(Color.CLEAR));
        Actor greenTile = new Image(new TextureRegionDrawable(Assets.rectTint).tint(Color.CLEAR));
        redTile.addListener(listener1);
        greenTile.addListener(listener2);
        blueTile.addListener(listener3);
        yellowTile.addListener(listener4);
        redMarker = new Image(this.highlightDrawable);
        greenMarker = new Image(this.highlightDrawable);
        // Only the red marker starts visible, matching RED as player 1's default.
        this.greenMarker.setVisible(false);
        blueMarker = new Image(this.highlightDrawable);
        this.blueMarker.setVisible(false);
        yellowMarker = new Image(this.highlightDrawable);
        this.yellowMarker.setVisible(false);
        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.labelFont, Color.WHITE);
        statusLabel = new Label("", labelStyle);
        // A single-turn setup uses the prompt for one player instead of numbering players.
        if (GameConfig.diceCount == 1) {
            statusLabel.setText(Assets.bundle.get("select.color.your"));
        } else {
            statusLabel.setText(Assets.bundle.get("select.color.player1"));
        }

        // 1 is center in libGDX's Align constants.
        statusLabel.setAlignment(1);
        // Only red is built checked, in line with the RED default.
        redButton = new OptionButton(Assets.btnR, Option.RED, true);
        greenButton = new OptionButton(Assets.btnG, Option.GREEN, false);
        blueButton = new OptionButton(Assets.btnB, Option.BLUE, false);
        yellowButton = new OptionButton(Assets.btnY, Option.YELLOW, false);
        this.colorButtons.add(redButton);
        this.colorButtons.add(greenButton);
        this.colorButtons.add(blueButton);
        this.colorButtons.add(yellowButton);
        redButton.group = this.colorButtons;
        greenButton.group = this.colorButtons;
        blueButton.group = this.colorButtons;
        yellowButton.group = this.colorButtons;
        redButton.addListener(listener1);
        greenButton.addListener(listener2);
        blueButton.addListener(listener3);
        yellowButton.addListener(listener4);
        colorTable = new Table();
        this.colorTable.add(this.redButton);
        this.colorTable.add(this.greenButton);
        this.colorTable.add(this.blueButton);
        this.colorTable.add(this.yellowButton);
        // OK confirms the current pick through nextPlayer; Back returns to the player-count screen
        // as keyUp does.
        Button2 okButton = new Button2(Assets.btnOk) {
            @Override
            public void onClick() {
                ColorSelectScreen.this.nextPlayer();
            }
        };
        Button2 backButton = new Button2(Assets.btnBack) {
            @Override
            public void onClick() {
                ColorSelectScreen.this.session.setScreen(new PlayerCountScreen(ColorSelectScreen.this.session));
            }
        };
        Table buttonRow = new Table();
        buttonRow.add(backButton).padRight((float)Layout.scale(10));
        buttonRow.add(okButton).padLeft((float)Layout.scale(10));
        // Both branches place the same actors with different coordinates, and in both the preview
        // starts where getColorPosition(RED) puts it. Full-width rows start at -screenWidth/2 and
        // span screenWidth, so they are symmetric about x = 0.
        if (Layout.isCompact()) {
            // The board is centred on x = 0 by offsetting half its region width with integer
            // division, e.g. a width of 481 gives -240.
            boardImage.setPosition((float)(-Assets.board.getRegionWidth() / 2), (float)Layout.compactScale(-5));
            redTile.setBounds((float)Layout.compactScale(-188), (float)Layout.compactScale(238), (float)Layout.compactScale(138), (float)Layout.compactScale(138));
            blueTile.setBounds((float)Layout.compactScale(51), (float)Layout.compactScale(238), (float)Layout.compactScale(138), (float)Layout.compactScale(138));
            yellowTile.setBounds((float)Layout.compactScale(-188), (float)Layout.compactScale(-2), (float)Layout.compactScale(138), (float)Layout.compactScale(138));
            greenTile.setBounds((float)Layout.compactScale(51), (float)Layout.compactScale(-2), (float)Layout.compactScale(138), (float)Layout.compactScale(138));
            colorPreview = new PulseOverlay(Color.BLACK, Layout.compactScale(138), Layout.compactScale(138));
            colorPreview.setPosition((float)Layout.compactScale(-188), (float)Layout.compactScale(238));
            redMarker.setPosition((float)Layout.compactScale(-133), (float)Layout.compactScale(282));
            greenMarker.setPosition((float)Layout.compactScale(107), (float)Layout.compactScale(43));
            blueMarker.setPosition((float)Layout.compactScale(107), (float)Layout.compactScale(283));
            yellowMarker.setPosition((float)Layout.compactScale(-133), (float)Layout.compactScale(43));
            colorTable.setBounds((float)(-GameConfig.screenWidth / 2), (float)Layout.compactScale(-212), (float)GameConfig.screenWidth, (float)Layout.scale(60));
            statusLabel.setBounds((float)(-GameConfig.screenWidth / 2), (float)Layout.compactScale(-93), (float)GameConfig.screenWidth, (float)Layout.scale(36));
            buttonRow.setBounds((float)(-GameConfig.screenWidth / 2), (float)Layout.compactScale(-381), (float)GameConfig.screenWidth, (float)Layout.compactScale(103));
        } else {
            boardImage.setPosition((float)(-Assets.board.getRegionWidth() / 2), (float)Layout.scale(-8));
            redTile.setBounds((float)Layout.scale(-150), (float)Layout.scale(196), (float)Layout.scale(116), (float)Layout.scale(116));
            blueTile.setBounds((float)Layout.scale(43), (float)Layout.scale(196), (float)Layout.scale(116), (float)Layout.scale(116));
            yellowTile.setBounds((float)Layout.scale(-150), (float)Layout.scale(-5), (float)Layout.scale(116), (float)Layout.scale(116));
            greenTile.setBounds((float)Layout.scale(43), (float)Layout.scale(-5), (float)Layout.scale(116), (float)Layout.scale(116));
            colorPreview = new PulseOverlay(Color.BLACK, Layout.scale(115), Layout.scale(115));
            colorPreview.setPosition((float)Layout.scale(-157), (float)Layout.scale(196));
            redMarker.setPosition((float)Layout.scale(-109), (float)Layout.scale(236));
            greenMarker.setPosition((float)Layout.scale(91), (float)Layout.scale(36));
            blueMarker.setPosition((float)Layout.scale(91), (float)Layout.scale(236));
            yellowMarker.setPosition((float)Layout.scale(-109), (float)Layout.scale(36));
            colorTable.setBounds((float)(-GameConfig.screenWidth / 2), (float)Layout.scale(-150), (float)GameConfig.screenWidth, (float)Layout.scale(60));
            statusLabel.setBounds((float)(-GameConfig.screenWidth / 2), (float)Layout.scale(-70), (float)GameConfig.screenWidth, (float)Layout.scale(36));
            buttonRow.setBounds((float)(-GameConfig.screenWidth / 2), (float)Layout.scale(-294), (float)GameConfig.screenWidth, (float)Layout.scale(87));
        }

        // Add order is draw order and hit order: the preview and markers are drawn over the board,
        // and the tiles, added after them, are tested first for touches over their quadrants.
        this.stage.addActor(boardImage);
        this.stage.addActor(colorPreview);
        this.stage.addActor(redMarker);
        this.stage.addActor(greenMarker);
        this.stage.addActor(blueMarker);
        this.stage.addActor(yellowMarker);
        this.stage.addActor(redTile);
        this.stage.addActor(greenTile);
        this.stage.addActor(blueTile);
        this.stage.addActor(yellowTile);
        this.stage.addActor(statusLabel);
        this.stage.addActor(colorTable);
        this.stage.addActor(buttonRow);
        this.addBoard();
    }
}
