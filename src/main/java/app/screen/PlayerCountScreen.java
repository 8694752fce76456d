/*
 * Shows the match setup grid: rows of toggle buttons for human players, computer players and dice,
 * with Back leading to the mode or main menu screen and OK to ColorSelectScreen. The constructor
 * writes default counts into GameConfig each time the screen is built. The buttons are tied into
 * groups and cross-linked through options arrays; OK reads none of them and only opens the next
 * screen. show() builds everything inside one four-column table centred on the origin.
 */
package app.screen;

import app.assets.Assets;
import app.assets.GameConfig;
import app.layout.Layout;
import app.match.Session;
import app.model.PlayerSlot;
import app.ui.DiceOptionButton;
import app.ui.PlayerOptionButton;
import com.badlogic.gdx.utils.Array;
import app.widget.Button2;
import app.widget.SelectableButton;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class PlayerCountScreen extends StageScreen {

    /**
     * Resets maxPlayers to 3, diceCount to 1 and maxComputers to 2 on every construction,
     * including when ColorSelectScreen sends the user back here.
     */
    public PlayerCountScreen(Session s) {
        super(s);
        GameConfig.maxPlayers = 3;
        GameConfig.diceCount = 1;
        GameConfig.maxComputers = 2;
    }

    /**
     * Goes to ModeSelectScreen when handCursorHelpEnabled is set, otherwise to MainMenuScreen;
     * both keyUp and the Back button use it.
     */
    private void goBack() {
        Session session = this.session;
        session.setScreen(GameConfig.handCursorHelpEnabled ? new ModeSelectScreen(session) : new MainMenuScreen(session));
    }

    @Override
    public boolean keyUp(int keycode) {
        // 4 is the Android back key, 30 is B
        if (keycode == 4 || keycode == 30) {
            this.goBack();
        }

        // Returning false leaves the key unhandled for other input processors.
        return false;
    }

    @Override
    public void setup() {
        this.session.getPlatform().setActive(true);
    }

    @Override
    public void show() {
        this.addBackground();
        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.labelFont, Color.WHITE);
        Button2 okButton = new Button2(Assets.btnOk) {
            @Override
            public void onClick() {
                Session session = PlayerCountScreen.this.session;
                session.setScreen(new ColorSelectScreen(session));
            }
        };
        Button2 backButton = new Button2(Assets.btnBack) {
            @Override
            public void onClick() {
                PlayerCountScreen.this.goBack();
            }
        };
        // Three radio groups, one per row; each button is given its own row's array as group.
        Array<SelectableButton> playerButtons = new Array<>();
        Array<SelectableButton> computerButtons = new Array<>();
        Array<SelectableButton> diceButtons = new Array<>();
        // The third argument is the initial check: one player, three computers and two dice start
        // checked.
        PlayerOptionButton onePlayer = new PlayerOptionButton(Assets.btn1, PlayerSlot.P1, true);
        PlayerOptionButton twoPlayers = new PlayerOptionButton(Assets.btn2, PlayerSlot.P2, false);
        PlayerOptionButton threePlayers = new PlayerOptionButton(Assets.btn3, PlayerSlot.P3, false);
        PlayerOptionButton fourPlayers = new PlayerOptionButton(Assets.btn4, PlayerSlot.P4, false);
        PlayerOptionButton noComputers = new PlayerOptionButton(Assets.btn0, PlayerSlot.C0, false);
        PlayerOptionButton oneComputer = new PlayerOptionButton(Assets.btn1, PlayerSlot.C1, false);
        PlayerOptionButton twoComputers = new PlayerOptionButton(Assets.btn2, PlayerSlot.C2, false);
        PlayerOptionButton threeComputers = new PlayerOptionButton(Assets.btn3, PlayerSlot.C3, true);
        SelectableButton oneDie = new DiceOptionButton(Assets.btn1, 1, false);
        SelectableButton twoDice = new DiceOptionButton(Assets.btn2, 2, true);
        playerButtons.add(onePlayer);
        playerButtons.add(twoPlayers);
        playerButtons.add(threePlayers);
        playerButtons.add(fourPlayers);
        computerButtons.add(noComputers);
        computerButtons.add(oneComputer);
        computerButtons.add(twoComputers);
        computerButtons.add(threeComputers);
        diceButtons.add(oneDie);
        diceButtons.add(twoDice);
        onePlayer.group = playerButtons;
        twoPlayers.group = playerButtons;
        threePlayers.group = playerButtons;
        fourPlayers.group = playerButtons;
        // Player buttons get the computer array as options and computer buttons the player array,
        // cross-linking the two rows; what is done with options belongs to PlayerOptionButton.
        onePlayer.options = computerButtons;
        twoPlayers.options = computerButtons;
        threePlayers.options = computerButtons;
        fourPlayers.options = computerButtons;
        noComputers.group = computerButtons;
        oneComputer.group = computerButtons;
        twoComputers.group = computerButtons;
        threeComputers.group = computerButtons;
        noComputers.options = playerButtons;
        oneComputer.options = playerButtons;
        twoComputers.options = playerButtons;
        threeComputers.options = playerButtons;
        oneDie.group = diceButtons;
        twoDice.group = diceButtons;
        Table buttonRow = new Table();
        buttonRow.add(backButton).padRight((float)Layout.scale(10));
        buttonRow.add(okButton).padLeft((float)Layout.scale(10));
        // The gap between neighbouring buttons is twice this value, because inner edges pad on
        // both sides and outer edges not at all.
        int spacing = Layout.isCompact() ? Layout.scale(2) : Layout.scale(5);
        Table layoutTable = new Table();
        int width = GameConfig.screenWidth;
        // Centres the table on the origin: with width 720 and layoutMode 1280 the bounds are
        // (-360, -640, 720, 1280).
        float left = -width / 2;
        int height = this.layoutMode;
        layoutTable.setBounds(left, -height / 2, width, height);
        layoutTable.row().padTop(Layout.byScreen(0, 20));
        // Headings span all four columns so the button rows below line up beneath them.
        layoutTable.add(new Label(Assets.bundle.get("select.num.player"), labelStyle)).colspan(4).padBottom(Layout.scale(10));
        layoutTable.row();
        float pad = spacing;
        layoutTable.add(onePlayer).padRight(pad);
        layoutTable.add(twoPlayers).padLeft(pad).padRight(pad);
        layoutTable.add(threePlayers).padLeft(pad).padRight(pad);
        layoutTable.add(fourPlayers).padLeft(pad);
        layoutTable.row();
        layoutTable.add(new Label(Assets.bundle.get("select.num.computer"), labelStyle)).colspan(4).padBottom(Layout.scale(10))
                .padTop(Layout.scale(16));
        layoutTable.row();
        layoutTable.add(noComputers).padRight(pad);
        layoutTable.add(oneComputer).padLeft(pad).padRight(pad);
        layoutTable.add(twoComputers).padLeft(pad).padRight(pad);
        layoutTable.add(threeComputers).padLeft(pad);
        layoutTable.row();
        layoutTable.add(new Label(Assets.bundle.get("select.num.dice"), labelStyle)).colspan(4).padBottom(Layout.scale(10))
                .padTop(Layout.scale(16));
        layoutTable.row();
        // Empty cells on both sides put the two dice buttons in the middle two columns.
        layoutTable.add();
        layoutTable.add(oneDie).padRight(pad);
        layoutTable.add(twoDice).padLeft(pad);
        layoutTable.add();
        // The Back/OK row spans all four columns; the empty row after it only adds height below.
        layoutTable.row().colspan(4).padTop(Layout.byScreen(40, 42));
        layoutTable.add(buttonRow);
        layoutTable.row();
        layoutTable.add().height(Layout.byScreen(28, 30));
        this.stage.addActor(layoutTable);
        this.addBoard();
    }
}
