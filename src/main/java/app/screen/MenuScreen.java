/*
 * Shows the team from GameConfig.defaultTeam as the winner: a slowly rotating halo, a firework, a
 * lineup frame with four team flags, the team name above a won.trophy line, a trophy, and a footer
 * with menu and continue buttons. Every position is relative to world origin, which StageScreen's
 * resize keeps at the screen centre. Continue clears GameConfig.online, resets the platform and
 * opens PlayerCountScreen, while the menu button and key codes 4 and 30 go through returnToMenu.
 * The banner is added only on non-compact layouts, and addTint runs last.
 */
package app.screen;

import app.assets.Assets;
import app.assets.GameConfig;
import app.match.Session;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import app.layout.Layout;
import app.widget.Button2;
import app.model.GameContext;

/**
 * 赛后页面，提供继续下一轮或返回主菜单。
 */
public class MenuScreen extends StageScreen {
    public MenuScreen(Session session) {
        super(session);
    }

    /**
     * 按当前队伍生成队伍图标区域，并按参数翻转。
     *
     * @param flip 是否翻转
     * @return 配置好的图标区域
     */
    private TextureAtlas.AtlasRegion createTeamIcon(boolean flip) {
        // A copy of the shared Assets region is flipped, so the originals stay unflipped for every
        // other user. Any defaultTeam other than BLUE, RED or YELLOW gives green, and defaultTeam
        // must not be null because equals is called on it.
        TextureAtlas.AtlasRegion region;
        if (GameConfig.defaultTeam.equals("BLUE")) {
            region = new TextureAtlas.AtlasRegion(Assets.lineupBlue);
        } else if (GameConfig.defaultTeam.equals("RED")) {
            region = new TextureAtlas.AtlasRegion(Assets.lineupRed);
        } else if (GameConfig.defaultTeam.equals("YELLOW")) {
            region = new TextureAtlas.AtlasRegion(Assets.lineupYellow);
        } else {
            region = new TextureAtlas.AtlasRegion(Assets.lineupGreen);
        }
        // flip toggles the orientation rather than setting it, which is another reason each call
        // needs a fresh copy; the second argument leaves the vertical axis alone.
        region.flip(flip, false);
        return region;
    }

    /**
     * 生成本轮比赛的球队名称文本。
     *
     * @return 本地化球队名称字符串
     */
    private String teamName() {
        // When the winner is the one human player, the generic your.team text is used instead of
        // the team colour.
        if (GameConfig.winnerIsHuman && GameConfig.diceCount == 1) {
            return Assets.bundle.get("your.team");
        }
        // YELLOW reads the team.orange bundle key, and any unmatched team falls through to
        // team.green.
        if (GameConfig.defaultTeam.equals("BLUE")) {
            return Assets.bundle.get("team.blue");
        }
        if (GameConfig.defaultTeam.equals("RED")) {
            return Assets.bundle.get("team.red");
        }
        if (GameConfig.defaultTeam.equals("YELLOW")) {
            return Assets.bundle.get("team.orange");
        }
        return Assets.bundle.get("team.green");
    }

    /**
     * 重置平台状态并切换到菜单页面。
     */
    private void returnToMenu() {
        // reset runs before setScreen, here as well as in the continue button.
        session.getPlatform().reset();
        session.setScreen(GameConfig.handCursorHelpEnabled ? new ModeSelectScreen(session) : new MainMenuScreen(session));
    }

    @Override
    public boolean keyUp(int keyCode) {
        // 4 为返回键
        if (keyCode == 4 || keyCode == 30) {
            returnToMenu();
        }
        return false;
    }

    @Override
    public void setup() {
        session.getPlatform().setActive(true);
    }

    @Override
    public void show() {
        addBackground();
        Image haloImage = new Image(Assets.halo);
        haloImage.setPosition(-Assets.halo.getRegionWidth() / 2, -Assets.halo.getRegionHeight() / 2);
        haloImage.setOrigin(1);
        // Rotates 8 degrees every 3 seconds, with no end.
        haloImage.addAction(Actions.forever(Actions.rotateBy(8.0f, 3.0f)));

        Image fireImage = new Image(Assets.firework);
        fireImage.setPosition(Layout.scale(-255), Layout.scale(10));

        Image frameImage = new Image(Assets.frameLineup);
        frameImage.setPosition(Layout.centerX(Assets.frameLineup, GameContext.MENU), Layout.scale(-125));

        // Two plain flags sit left of centre and two mirrored ones right of it, 78 scaled units
        // apart within each pair (-177 to -99, and 20 to 98).
        Image flagImage1 = new Image(createTeamIcon(false));
        Image flagImage2 = new Image(createTeamIcon(false));
        Image flagImage3 = new Image(createTeamIcon(true));
        Image flagImage4 = new Image(createTeamIcon(true));
        flagImage1.setPosition(Layout.scale(-177), Layout.scale(-27));
        flagImage2.setPosition(Layout.scale(-99), Layout.scale(-27));
        flagImage3.setPosition(Layout.scale(20), Layout.scale(-27));
        flagImage4.setPosition(Layout.scale(98), Layout.scale(-27));

        // Color's int constructor takes a packed RGBA8888 value, and both labels share this style.
        Label.LabelStyle textStyle = new Label.LabelStyle(Assets.gameOverFont, new Color(-2029659393));
        Label teamLabel = new Label(teamName(), textStyle);
        teamLabel.setAlignment(1);
        // Both labels have the same x and width and sit 38 scaled units apart, with the team name
        // above the trophy line.
        teamLabel.setBounds(Layout.scale(-180), Layout.scale(221), Layout.scale(362), Layout.scale(38));
        Label trophyLabel = new Label(Assets.bundle.get("won.trophy"), textStyle);
        trophyLabel.setAlignment(1);
        trophyLabel.setBounds(Layout.scale(-180), Layout.scale(183), Layout.scale(362), Layout.scale(38));
        Image trophyImage = new Image(Assets.trophy);
        trophyImage.setPosition(Layout.scale(-60), Layout.scale(-142));

        Button2 continueButton = new Button2(Assets.btnContinue) {
            @Override
            public void onClick() {
                // online is cleared before leaving, so later readers of GameConfig.online, such as
                // GameScreen's toolbar and player-list visibility, see the offline setting.
                GameConfig.online = false;
                session.getPlatform().reset();
                session.setScreen(new PlayerCountScreen(session));
            }
        };

        Button2 menuButton = new Button2(Assets.btnMenu) {
            @Override
            public void onClick() {
                returnToMenu();
            }
        };

        Table footer = new Table();
        // Starting at minus half the screen width with the full width spans the screen centred on
        // origin, and the two buttons sit 20 scaled units apart.
        footer.setBounds(-GameConfig.screenWidth / 2, Layout.scale(-294), GameConfig.screenWidth, Layout.scale(87));
        footer.add(menuButton).padRight(Layout.scale(10));
        footer.add(continueButton).padLeft(Layout.scale(10));

        stage.addActor(haloImage);
        stage.addActor(fireImage);
        stage.addActor(frameImage);
        stage.addActor(teamLabel);
        stage.addActor(trophyLabel);
        stage.addActor(flagImage1);
        stage.addActor(flagImage2);
        stage.addActor(flagImage3);
        stage.addActor(flagImage4);
        stage.addActor(trophyImage);
        stage.addActor(footer);

        // The banner is skipped on compact layouts, and addTint comes last so anything it adds
        // lies above every actor added here.
        if (!Layout.isCompact()) {
            addBoard();
        }
        addTint();
    }
}
