/*
 * Holds the program's graphics, fonts, sounds, text bundle and particle effect in static fields,
 * and moves them through a libGDX AssetManager in three groups (game, menu, share). Each group
 * works in two steps: a queue method registers file paths with the manager, and once the manager
 * has finished loading them, the matching load method fetches each asset and resolves named atlas
 * regions into the fields. Fonts are not taken from the manager; FontFactory builds them at sizes
 * chosen from GameConfig.screenWidth. That width also forms the atlas and particle paths, so it
 * must keep one value from queueing through unloading. The game and menu loads write several of
 * the same fields, so those fields hold whatever the later load put there, and the dispose and
 * unload methods release fonts, sounds and manager entries.
 */
package app.assets;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import fonts.FontFactory;

public class Assets {

    /**
     * Fonts built by the load methods rather than fetched from the manager. versionFont,
     * dialogFont and titleFont are set only by loadMenu. The other five are written by both
     * loadGame and loadMenu, so they hold the fonts from whichever of the two ran last.
     */
    public static BitmapFont versionFont;
    public static BitmapFont dialogFont;
    public static BitmapFont dialogSmallFont;
    public static BitmapFont labelFont;
    public static BitmapFont smallLabelFont;
    public static BitmapFont gameOverFont;
    public static BitmapFont titleFont;
    public static BitmapFont digitFont;

    /**
     * Text bundle fetched as "i18n/game" by loadGame or as "i18n/menu" by loadMenu; the call that
     * ran last decides which one this field holds.
     */
    public static I18NBundle bundle;

    /**
     * These sounds, together with the ones below down to soundTick and soundGameStart, are fetched
     * by loadGameSounds and disposed by disposeGameAssets. Their paths must match queueGameAssets
     * and unloadGameAssets entry for entry.
     */
    public static Sound soundDice;
    public static Sound soundHorseMove;
    public static Sound soundFirework;
    public static Sound voiceBrilliant;
    public static Sound voiceHello;
    public static Sound voiceIncoming;
    public static Sound voiceLaugh;
    public static Sound voiceIllGetYou;
    public static Sound voiceRevenge;
    public static Sound voiceWatchThis;
    public static Sound voiceSeeYa;
    public static Sound voiceRegretThat;
    public static Sound voiceByeBye;
    public static Sound voiceOops;
    public static Sound voiceYesSir;
    public static Sound voiceVictory;

    public static Sound soundAppear;
    public static Sound soundLaunch;
    public static Sound voiceMissed;
    public static Sound soundJump;
    public static Sound soundJump2;
    public static Sound voicePerfect;
    public static Sound soundTick;

    /**
     * Although they sit together here, these four belong to different groups: soundJoin and
     * soundLevelUp to the menu, soundGameStart to the game and soundButtonClick to the share
     * group.
     */
    public static Sound soundJoin;
    public static Sound soundLevelUp;
    public static Sound soundGameStart;
    public static Sound soundButtonClick;

    /**
     * Single atlas regions from findRegion, which leaves a field null when the loaded atlas has no
     * region by that name, so a missing name shows up only when the field is used. board is
     * written by both loadGame and loadMenu.
     */
    public static TextureAtlas.AtlasRegion board;
    public static TextureAtlas.AtlasRegion yellowCard;
    public static TextureAtlas.AtlasRegion redCard;
    public static TextureAtlas.AtlasRegion bgTeamTint;
    public static TextureAtlas.AtlasRegion bgClock;
    public static TextureAtlas.AtlasRegion helper;
    public static TextureAtlas.AtlasRegion handCursor;
    public static TextureAtlas.AtlasRegion handCursorBig;
    public static TextureAtlas.AtlasRegion handCursorKick;
    public static TextureAtlas.AtlasRegion ringHeaven;
    public static TextureAtlas.AtlasRegion rectBlack;

    /**
     * Region arrays from findRegions, which collects every region sharing one name in index order;
     * an absent name yields an empty array rather than null. star, btnQuit and btnTrophy are
     * written by both loadGame and loadMenu.
     */
    public static Array<TextureAtlas.AtlasRegion> blue;
    public static Array<TextureAtlas.AtlasRegion> green;
    public static Array<TextureAtlas.AtlasRegion> red;
    public static Array<TextureAtlas.AtlasRegion> yellow;
    public static TextureAtlas.AtlasRegion iconComputer;
    public static Array<TextureAtlas.AtlasRegion> dice;
    public static Array<TextureAtlas.AtlasRegion> moon;
    public static Array<TextureAtlas.AtlasRegion> cloud;
    public static TextureAtlas.AtlasRegion star;
    public static Array<TextureAtlas.AtlasRegion> reaper;
    public static TextureAtlas.AtlasRegion reaperArm;
    public static Array<TextureAtlas.AtlasRegion> btnSound;
    public static Array<TextureAtlas.AtlasRegion> btnAutoDice;
    public static Array<TextureAtlas.AtlasRegion> btnAutoHorse;
    public static Array<TextureAtlas.AtlasRegion> btnTrophy;
    public static Array<TextureAtlas.AtlasRegion> btnSetting;
    public static Array<TextureAtlas.AtlasRegion> btnQuit;
    public static Array<TextureAtlas.AtlasRegion> dust;
    public static Array<TextureAtlas.AtlasRegion> fireworkFrames1;
    public static Array<TextureAtlas.AtlasRegion> fireworkFrames2;
    public static TextureAtlas.AtlasRegion circleBlue;
    public static TextureAtlas.AtlasRegion circleGreen;
    public static TextureAtlas.AtlasRegion circleRed;
    public static TextureAtlas.AtlasRegion circleYellow;

    /**
     * Regions set by loadMenu from the menu atlas, except the dialog, tint, player icon, toast,
     * ok, cancel and checkbox entries, which loadShare sets from the share atlas.
     */
    public static TextureAtlas.AtlasRegion menuBg;
    public static TextureAtlas.AtlasRegion title;
    public static Array<TextureAtlas.AtlasRegion> btnPlay;
    public static Array<TextureAtlas.AtlasRegion> btnOnline;
    public static Array<TextureAtlas.AtlasRegion> btnBack;
    public static Array<TextureAtlas.AtlasRegion> btnInfo;
    public static Array<TextureAtlas.AtlasRegion> btnMenu;
    public static Array<TextureAtlas.AtlasRegion> btnNew;
    public static Array<TextureAtlas.AtlasRegion> btnContinue;
    public static Array<TextureAtlas.AtlasRegion> btnMore;
    public static Array<TextureAtlas.AtlasRegion> btnQuickMatch;
    public static Array<TextureAtlas.AtlasRegion> btnRoomMatch;
    public static Array<TextureAtlas.AtlasRegion> btnJoinMatch;
    public static Array<TextureAtlas.AtlasRegion> btnPublicMatch;
    public static Array<TextureAtlas.AtlasRegion> btnPrivateMatch;
    public static Array<TextureAtlas.AtlasRegion> loading;
    public static Array<TextureAtlas.AtlasRegion> btn1;
    public static Array<TextureAtlas.AtlasRegion> btn2;
    public static Array<TextureAtlas.AtlasRegion> btn3;
    public static Array<TextureAtlas.AtlasRegion> btn4;
    public static Array<TextureAtlas.AtlasRegion> btn0;
    public static Array<TextureAtlas.AtlasRegion> btnR;
    public static Array<TextureAtlas.AtlasRegion> btnG;
    public static Array<TextureAtlas.AtlasRegion> btnB;
    public static Array<TextureAtlas.AtlasRegion> btnY;
    public static TextureAtlas.AtlasRegion trophy;
    public static TextureAtlas.AtlasRegion trophyOnline;
    public static TextureAtlas.AtlasRegion lineupBlue;
    public static TextureAtlas.AtlasRegion lineupRed;
    public static TextureAtlas.AtlasRegion lineupYellow;
    public static TextureAtlas.AtlasRegion lineupGreen;
    public static TextureAtlas.AtlasRegion firework;
    public static TextureAtlas.AtlasRegion frameLineup;
    public static TextureAtlas.AtlasRegion frameLineupOnline;
    public static TextureAtlas.AtlasRegion halo;
    public static TextureAtlas.AtlasRegion btnClose;
    public static TextureAtlas.AtlasRegion iconCheck;
    public static TextureAtlas.AtlasRegion iconPlayer;
    public static TextureAtlas.AtlasRegion rectTint;
    public static TextureAtlas.AtlasRegion bgToast;
    public static TextureAtlas.AtlasRegion bgToastName;
    public static TextureAtlas.AtlasRegion bgPlayerJoined;
    public static Array<TextureAtlas.AtlasRegion> btnOk;
    public static Array<TextureAtlas.AtlasRegion> btnCancel;
    public static Array<TextureAtlas.AtlasRegion> checkbox;
    public static TextureAtlas.AtlasRegion dialog;
    public static TextureAtlas.AtlasRegion dialogMedium;
    public static TextureAtlas.AtlasRegion dialogSmall;
    public static Array<TextureAtlas.AtlasRegion> btnUpdate;
    public static TextureAtlas.AtlasRegion textField;
    public static TextureAtlas.AtlasRegion cursor;
    /**
     * Star particle effect taken from the manager by loadMenu; its path carries the screen width,
     * e.g. "packs/particles/720/star.p" when screenWidth is 720.
     */
    public static ParticleEffect starParticle;

    /**
     * Fills the game-group fields and may run only after queueGameAssets and after the manager has
     * finished loading, because AssetManager.get throws for an asset that is not yet loaded.
     * Steps: regions from the game atlas, then fonts sized by screen width, then sounds, then the
     * game bundle, which replaces any menu bundle in the shared field.
     */
    public static void loadGame(AssetManager assets) {
        // atlasPath rebuilds the same key queueGameAssets registered; with screenWidth 1080 it is
        // "packs/1080/game_1080.atlas".
        TextureAtlas atlas = assets.get(atlasPath("game"), TextureAtlas.class);

        // Region names are the atlas's own lower-case names; a mistyped name gives null here with
        // no error raised.
        board = atlas.findRegion("board");
        yellowCard = atlas.findRegion("yellow_card");
        redCard = atlas.findRegion("red_card");
        bgTeamTint = atlas.findRegion("bg_team_tint");
        bgClock = atlas.findRegion("bg_clock");
        helper = atlas.findRegion("helper");
        // Each team colour is an array: findRegions gathers every region named, e.g., "blue"
        // ordered by index.
        blue = atlas.findRegions("blue");
        green = atlas.findRegions("green");
        red = atlas.findRegions("red");
        yellow = atlas.findRegions("yellow");
        iconComputer = atlas.findRegion("icon_computer");
        dice = atlas.findRegions("dice");
        handCursor = atlas.findRegion("hand_cursor");
        handCursorBig = atlas.findRegion("hand_cursor_big");
        handCursorKick = atlas.findRegion("hand_cursor_kick");
        ringHeaven = atlas.findRegion("ring_heaven");
        rectBlack = atlas.findRegion("rect_black");
        moon = atlas.findRegions("moon");
        cloud = atlas.findRegions("cloud");
        star = atlas.findRegion("star");
        reaper = atlas.findRegions("reaper");
        reaperArm = atlas.findRegion("reaper_arm");
        btnSound = atlas.findRegions("btn_sound");
        btnAutoDice = atlas.findRegions("btn_auto_dice");
        btnAutoHorse = atlas.findRegions("btn_auto_horse");
        btnTrophy = atlas.findRegions("btn_trophy");
        btnSetting = atlas.findRegions("btn_setting");
        btnQuit = atlas.findRegions("btn_quit");
        dust = atlas.findRegions("dust");
        // The field names end in Frames1 and Frames2, but the atlas names looked up are
        // "firework1" and "firework2".
        fireworkFrames1 = atlas.findRegions("firework1");
        fireworkFrames2 = atlas.findRegions("firework2");
        circleBlue = atlas.findRegion("circle_blue");
        circleGreen = atlas.findRegion("circle_green");
        circleRed = atlas.findRegion("circle_red");
        circleYellow = atlas.findRegion("circle_yellow");

        // Each glyph string comes from I18nUtils under a "game" key with a literal as the third
        // argument. labelChars and gameOverChars pass an empty literal, while dsChars passes the
        // ten digits and labelSmallChars a long character list. Each string is handed to
        // FontFactory as the character argument of one font.
        String dsChars = I18nUtils.getLocalizedString("game", "f_dialog_small", "0123456789");
        String labelChars = I18nUtils.getLocalizedString("game", "f_label", "");
        String gameOverChars = I18nUtils.getLocalizedString("game", "f_gameover", "");
        String labelSmallChars = I18nUtils.getLocalizedString("game", "f_label_small", "A\u00C1\u00C0\u1EA0\u1EA2\u00C3\u0102\u1EAE\u1EB0" + "\u1EB6\u1EB2\u1EB4\u00C2\u1EA4\u1EA6\u1EAC\u1EA8\u1EAABCD" + "\u0110E\u00C9\u00C8\u1EB8\u1EBA\u1EBC\u00CA\u1EBE\u1EC0\u1EC6" + "\u1EC2\u1EC4GHI\u00CD\u00CC\u1ECA\u1EC8\u0128KLMNO\u00D3\u00D2" + "\u1ECC\u1ECE\u00D5\u00D4\u1ED0\u1ED2\u1ED8\u1ED4\u1ED6\u01A0" + "\u1EDA\u1EDC\u1EE2\u1EDE\u1EE0PQRSTU\u00DA\u00D9\u1EE4\u1EE6" + "\u0168\u01AF\u1EE8\u1EEA\u1EF0\u1EEC\u1EEEVXY\u00DDa\u00E1\u00E0" + "\u1EA1\u1EA3\u00E3\u0103\u1EAF\u1EB1\u1EB7\u1EB3\u1EB5\u00E2" + "\u1EA5\u1EA7\u1EAD\u1EA9\u1EABbcd\u0111e\u00E9\u00E8\u1EB9\u1EBB" + "\u1EBD\u00EA\u1EBF\u1EC1\u1EC7\u1EC3\u1EC5ghi\u00ED\u00EC\u1ECB" + "\u1EC9\u0129klmno\u00F3\u00F2\u1ECD\u1ECF\u00F5\u00F4\u1ED1\u1ED3" + "\u1ED9\u1ED5\u1ED7\u01A1\u1EDB\u1EDD\u1EE3\u1EDF\u1EE1pqrstu\u00FA" + "\u00F9\u1EE5\u1EE7\u0169\u01B0\u1EE9\u1EEB\u1EF1\u1EED\u1EEF" + "vxyFJWZfjwz0123456789-_.");

        // Color(int) reads the value as packed RGBA8888, so the final FF byte is the alpha
        // channel.
        Color shadowColor = new Color(0x512B7FFF);
        Color gameOverShadowColor = new Color(0xEC297BFF);
        // Chooses font sizes by width, scaling them from the 480 sizes: dialogSmallFont is 24 at
        // 480, 36 at 720 (24 × 1.5) and 54 at 1080 (24 × 2.25). Any width not listed, smaller or
        // larger, falls to default and gets the largest sizes.
        switch (GameConfig.screenWidth) {
            case 480:
                dialogSmallFont = FontFactory.createShadowed("avenirnext.ttf", 24, dsChars, Color.WHITE, shadowColor, 2, 2);
                labelFont = FontFactory.create("aachen.ttf", 20, labelChars);
                smallLabelFont = FontFactory.create("avenirnext.ttf", 16, labelSmallChars);
                gameOverFont = FontFactory.createTinted("lunch.ttf", 55, gameOverChars, gameOverShadowColor);
                digitFont = FontFactory.create("digitaldismay.otf", 40, "0123456789");
                break;
            // 768 and 720 use the same sizes here except for smallLabelFont, which is 21 at 768
            // against 24 at 720.
            case 768:
                dialogSmallFont = FontFactory.createShadowed("avenirnext.ttf", 36, dsChars, Color.WHITE, shadowColor, 2, 2);
                labelFont = FontFactory.create("aachen.ttf", 30, labelChars);
                smallLabelFont = FontFactory.create("avenirnext.ttf", 21, labelSmallChars);
                gameOverFont = FontFactory.createTinted("lunch.ttf", 83, gameOverChars, gameOverShadowColor);
                digitFont = FontFactory.create("digitaldismay.otf", 60, "0123456789");
                break;
            case 720:
                dialogSmallFont = FontFactory.createShadowed("avenirnext.ttf", 36, dsChars, Color.WHITE, shadowColor, 2, 2);
                labelFont = FontFactory.create("aachen.ttf", 30, labelChars);
                smallLabelFont = FontFactory.create("avenirnext.ttf", 24, labelSmallChars);
                gameOverFont = FontFactory.createTinted("lunch.ttf", 83, gameOverChars, gameOverShadowColor);
                digitFont = FontFactory.create("digitaldismay.otf", 60, "0123456789");
                break;
            // The last two integer arguments of createShadowed grow with the font sizes: 2,2 up to
            // 720, 3,3 at 1080 and 4,4 in the default branch.
            case 1080:
                dialogSmallFont = FontFactory.createShadowed("avenirnext.ttf", 54, dsChars, Color.WHITE, shadowColor, 3, 3);
                labelFont = FontFactory.create("aachen.ttf", 45, labelChars);
                smallLabelFont = FontFactory.create("avenirnext.ttf", 36, labelSmallChars);
                gameOverFont = FontFactory.createTinted("lunch.ttf", 124, gameOverChars, gameOverShadowColor);
                digitFont = FontFactory.create("digitaldismay.otf", 90, "0123456789");
                break;
            // Several default sizes are three times the 480 ones, e.g. labelFont 20 to 60,
            // dialogSmallFont 24 to 72 and digitFont 40 to 120.
            default:
                dialogSmallFont = FontFactory.createShadowed("avenirnext.ttf", 72, dsChars, Color.WHITE, shadowColor, 4, 4);
                labelFont = FontFactory.create("aachen.ttf", 60, labelChars);
                smallLabelFont = FontFactory.create("avenirnext.ttf", 42, labelSmallChars);
                gameOverFont = FontFactory.createTinted("lunch.ttf", 166, gameOverChars, gameOverShadowColor);
                digitFont = FontFactory.create("digitaldismay.otf", 120, "0123456789");
                break;
        }

        loadGameSounds(assets);

        // The bundle is fetched last and replaces the shared field, so any later reader of bundle
        // gets the game bundle until loadMenu runs again.
        bundle = assets.get("i18n/game", I18NBundle.class);
    }

    /**
     * Fetches each game sound by the exact path queued in queueGameAssets; a path that differs by
     * one character is another key, and get throws for it.
     */
    private static void loadGameSounds(AssetManager assets) {
        soundDice = assets.get("sounds/sound_dice.mp3", Sound.class);
        soundHorseMove = assets.get("sounds/sound_horse_move.wav", Sound.class);
        soundFirework = assets.get("sounds/sound_firework.mp3", Sound.class);
        voiceBrilliant = assets.get("sounds/voice_brilliant.wav", Sound.class);
        voiceHello = assets.get("sounds/voice_hello.wav", Sound.class);
        voiceIncoming = assets.get("sounds/voice_incoming.wav", Sound.class);
        voiceLaugh = assets.get("sounds/voice_laugh.wav", Sound.class);
        // The escaped \' in a string literal is a plain apostrophe, so the key contains an
        // apostrophe exactly as the queue and unload calls spell it.
        voiceIllGetYou = assets.get("sounds/voice_i\'ll_get_you.wav", Sound.class);
        voiceRevenge = assets.get("sounds/voice_revenge.wav", Sound.class);
        voiceWatchThis = assets.get("sounds/voice_watch_this.wav", Sound.class);
        voiceByeBye = assets.get("sounds/voice_bye_bye.wav", Sound.class);
        voiceSeeYa = assets.get("sounds/voice_see_ya.wav", Sound.class);
        voiceRegretThat = assets.get("sounds/voice_you\'ll_regret_that.wav", Sound.class);
        voiceOops = assets.get("sounds/voice_oops.wav", Sound.class);
        voiceYesSir = assets.get("sounds/voice_yes_sir.wav", Sound.class);
        voiceVictory = assets.get("sounds/voice_victory.wav", Sound.class);
        soundAppear = assets.get("sounds/sound_appear.wav", Sound.class);
        soundLaunch = assets.get("sounds/sound_launch.mp3", Sound.class);
        voiceMissed = assets.get("sounds/voice_missed.wav", Sound.class);
        soundJump = assets.get("sounds/sound_jump.wav", Sound.class);
        soundJump2 = assets.get("sounds/sound_jump2.wav", Sound.class);
        voicePerfect = assets.get("sounds/voice_perfect.wav", Sound.class);
        soundTick = assets.get("sounds/sound_tick.wav", Sound.class);
        // soundGameStart is kept with the game sounds here and is disposed by disposeGameAssets.
        soundGameStart = assets.get("sounds/sound_game_start.mp3", Sound.class);
    }

    /**
     * Fills the menu-group fields from the menu atlas, the menu fonts, two sounds, the menu bundle
     * and the star particle; like loadGame, it needs queueMenuAssets and a finished manager load
     * first. It rewrites board, star, btnQuit, btnTrophy, bundle and five fonts that loadGame also
     * sets, and adds versionFont, dialogFont and titleFont.
     */
    public static void loadMenu(AssetManager assets) {
        // For screenWidth 480 the key is "packs/480/menu_480.atlas".
        TextureAtlas atlas = assets.get(atlasPath("menu"), TextureAtlas.class);

        // menuBg is looked up under the atlas name "bg", which differs from the field name.
        menuBg = atlas.findRegion("bg");
        title = atlas.findRegion("title");
        // board is looked up again in the menu atlas, so after this call it points at a menu-atlas
        // region instead of the game-atlas one; star, btnQuit and btnTrophy below behave the same
        // way.
        board = atlas.findRegion("board");
        btnPlay = atlas.findRegions("btn_play");
        btnOnline = atlas.findRegions("btn_online");
        btnBack = atlas.findRegions("btn_back");
        btnInfo = atlas.findRegions("btn_info");
        btnMenu = atlas.findRegions("btn_menu");
        btnNew = atlas.findRegions("btn_new");
        btnContinue = atlas.findRegions("btn_continue");
        btnMore = atlas.findRegions("btn_more");
        btnQuickMatch = atlas.findRegions("btn_quick_match");
        btnRoomMatch = atlas.findRegions("btn_room_match");
        btnJoinMatch = atlas.findRegions("btn_join_match");
        btnPublicMatch = atlas.findRegions("btn_public_match");
        btnPrivateMatch = atlas.findRegions("btn_private_match");
        loading = atlas.findRegions("loading");
        btn1 = atlas.findRegions("btn1");
        btn2 = atlas.findRegions("btn2");
        btn3 = atlas.findRegions("btn3");
        btn4 = atlas.findRegions("btn4");
        btn0 = atlas.findRegions("btn0");
        btnR = atlas.findRegions("btn_r");
        btnG = atlas.findRegions("btn_g");
        btnB = atlas.findRegions("btn_b");
        btnY = atlas.findRegions("btn_y");
        trophy = atlas.findRegion("trophy");
        trophyOnline = atlas.findRegion("trophy_online");
        lineupBlue = atlas.findRegion("lineup_blue");
        lineupRed = atlas.findRegion("lineup_red");
        lineupYellow = atlas.findRegion("lineup_yellow");
        lineupGreen = atlas.findRegion("lineup_green");
        firework = atlas.findRegion("firework");
        frameLineup = atlas.findRegion("frame_lineup");
        frameLineupOnline = atlas.findRegion("frame_lineup_online");
        halo = atlas.findRegion("halo");
        btnClose = atlas.findRegion("btn_close");
        iconCheck = atlas.findRegion("icon_check");
        // star, btnQuit and btnTrophy are overwritten with menu-atlas regions, as board was above.
        star = atlas.findRegion("star");
        btnQuit = atlas.findRegions("btn_quit");
        btnTrophy = atlas.findRegions("btn_trophy");
        textField = atlas.findRegion("text_field");
        cursor = atlas.findRegion("cursor");
        bgPlayerJoined = atlas.findRegion("bg_player_joined");
        btnUpdate = atlas.findRegions("btn_update");
        bgToastName = atlas.findRegion("bg_toast_name");

        // Glyph strings for the menu fonts, fetched under "menu" keys. f_dialog passes an empty
        // literal and f_version passes digits and a dot. The f_label, f_gameover and
        // f_dialog_small literals are identical, and the f_label_small literal is the same list
        // with "%()" appended.
        String versionChars = I18nUtils.getLocalizedString("menu", "f_version", "0123456789.");
        String dialogChars = I18nUtils.getLocalizedString("menu", "f_dialog", "");
        String labelChars =
                I18nUtils.getLocalizedString("menu", "f_label", "A\u00C1\u00C0\u1EA0\u1EA2\u00C3\u0102\u1EAE\u1EB0" + "\u1EB6\u1EB2\u1EB4\u00C2\u1EA4\u1EA6\u1EAC\u1EA8\u1EAABCD" + "\u0110E\u00C9\u00C8\u1EB8\u1EBA\u1EBC\u00CA\u1EBE\u1EC0\u1EC6" + "\u1EC2\u1EC4GHI\u00CD\u00CC\u1ECA\u1EC8\u0128KLMNO\u00D3\u00D2" + "\u1ECC\u1ECE\u00D5\u00D4\u1ED0\u1ED2\u1ED8\u1ED4\u1ED6\u01A0" + "\u1EDA\u1EDC\u1EE2\u1EDE\u1EE0PQRSTU\u00DA\u00D9\u1EE4\u1EE6" + "\u0168\u01AF\u1EE8\u1EEA\u1EF0\u1EEC\u1EEEVXY\u00DDa\u00E1\u00E0" + "\u1EA1\u1EA3\u00E3\u0103\u1EAF\u1EB1\u1EB7\u1EB3\u1EB5\u00E2" + "\u1EA5\u1EA7\u1EAD\u1EA9\u1EABbcd\u0111e\u00E9\u00E8\u1EB9\u1EBB" + "\u1EBD\u00EA\u1EBF\u1EC1\u1EC7\u1EC3\u1EC5ghi\u00ED\u00EC\u1ECB" + "\u1EC9\u0129klmno\u00F3\u00F2\u1ECD\u1ECF\u00F5\u00F4\u1ED1\u1ED3" + "\u1ED9\u1ED5\u1ED7\u01A1\u1EDB\u1EDD\u1EE3\u1EDF\u1EE1pqrstu\u00FA" + "\u00F9\u1EE5\u1EE7\u0169\u01B0\u1EE9\u1EEB\u1EF1\u1EED\u1EEF" + "vxyFJWZfjwz0123456789-_.");
        String labelSmallChars = I18nUtils.getLocalizedString("menu", "f_label_small", "A\u00C1\u00C0\u1EA0\u1EA2\u00C3\u0102\u1EAE\u1EB0" + "\u1EB6\u1EB2\u1EB4\u00C2\u1EA4\u1EA6\u1EAC\u1EA8\u1EAABCD" + "\u0110E\u00C9\u00C8\u1EB8\u1EBA\u1EBC\u00CA\u1EBE\u1EC0\u1EC6" + "\u1EC2\u1EC4GHI\u00CD\u00CC\u1ECA\u1EC8\u0128KLMNO\u00D3\u00D2" + "\u1ECC\u1ECE\u00D5\u00D4\u1ED0\u1ED2\u1ED8\u1ED4\u1ED6\u01A0" + "\u1EDA\u1EDC\u1EE2\u1EDE\u1EE0PQRSTU\u00DA\u00D9\u1EE4\u1EE6" + "\u0168\u01AF\u1EE8\u1EEA\u1EF0\u1EEC\u1EEEVXY\u00DDa\u00E1\u00E0" + "\u1EA1\u1EA3\u00E3\u0103\u1EAF\u1EB1\u1EB7\u1EB3\u1EB5\u00E2" + "\u1EA5\u1EA7\u1EAD\u1EA9\u1EABbcd\u0111e\u00E9\u00E8\u1EB9\u1EBB" + "\u1EBD\u00EA\u1EBF\u1EC1\u1EC7\u1EC3\u1EC5ghi\u00ED\u00EC\u1ECB" + "\u1EC9\u0129klmno\u00F3\u00F2\u1ECD\u1ECF\u00F5\u00F4\u1ED1\u1ED3" + "\u1ED9\u1ED5\u1ED7\u01A1\u1EDB\u1EDD\u1EE3\u1EDF\u1EE1pqrstu\u00FA" + "\u00F9\u1EE5\u1EE7\u0169\u01B0\u1EE9\u1EEB\u1EF1\u1EED\u1EEF" + "vxyFJWZfjwz0123456789-_.%()");
        String gameOverChars = I18nUtils.getLocalizedString("menu", "f_gameover", "A\u00C1\u00C0\u1EA0\u1EA2\u00C3\u0102\u1EAE\u1EB0" + "\u1EB6\u1EB2\u1EB4\u00C2\u1EA4\u1EA6\u1EAC\u1EA8\u1EAABCD" + "\u0110E\u00C9\u00C8\u1EB8\u1EBA\u1EBC\u00CA\u1EBE\u1EC0\u1EC6" + "\u1EC2\u1EC4GHI\u00CD\u00CC\u1ECA\u1EC8\u0128KLMNO\u00D3\u00D2" + "\u1ECC\u1ECE\u00D5\u00D4\u1ED0\u1ED2\u1ED8\u1ED4\u1ED6\u01A0" + "\u1EDA\u1EDC\u1EE2\u1EDE\u1EE0PQRSTU\u00DA\u00D9\u1EE4\u1EE6" + "\u0168\u01AF\u1EE8\u1EEA\u1EF0\u1EEC\u1EEEVXY\u00DDa\u00E1\u00E0" + "\u1EA1\u1EA3\u00E3\u0103\u1EAF\u1EB1\u1EB7\u1EB3\u1EB5\u00E2" + "\u1EA5\u1EA7\u1EAD\u1EA9\u1EABbcd\u0111e\u00E9\u00E8\u1EB9\u1EBB" + "\u1EBD\u00EA\u1EBF\u1EC1\u1EC7\u1EC3\u1EC5ghi\u00ED\u00EC\u1ECB" + "\u1EC9\u0129klmno\u00F3\u00F2\u1ECD\u1ECF\u00F5\u00F4\u1ED1\u1ED3" + "\u1ED9\u1ED5\u1ED7\u01A1\u1EDB\u1EDD\u1EE3\u1EDF\u1EE1pqrstu\u00FA" + "\u00F9\u1EE5\u1EE7\u0169\u01B0\u1EE9\u1EEB\u1EF1\u1EED\u1EEF" + "vxyFJWZfjwz0123456789-_.");
        String dialogSmallChars = I18nUtils.getLocalizedString("menu", "f_dialog_small", "A\u00C1\u00C0\u1EA0\u1EA2\u00C3\u0102\u1EAE\u1EB0" + "\u1EB6\u1EB2\u1EB4\u00C2\u1EA4\u1EA6\u1EAC\u1EA8\u1EAABCD" + "\u0110E\u00C9\u00C8\u1EB8\u1EBA\u1EBC\u00CA\u1EBE\u1EC0\u1EC6" + "\u1EC2\u1EC4GHI\u00CD\u00CC\u1ECA\u1EC8\u0128KLMNO\u00D3\u00D2" + "\u1ECC\u1ECE\u00D5\u00D4\u1ED0\u1ED2\u1ED8\u1ED4\u1ED6\u01A0" + "\u1EDA\u1EDC\u1EE2\u1EDE\u1EE0PQRSTU\u00DA\u00D9\u1EE4\u1EE6" + "\u0168\u01AF\u1EE8\u1EEA\u1EF0\u1EEC\u1EEEVXY\u00DDa\u00E1\u00E0" + "\u1EA1\u1EA3\u00E3\u0103\u1EAF\u1EB1\u1EB7\u1EB3\u1EB5\u00E2" + "\u1EA5\u1EA7\u1EAD\u1EA9\u1EABbcd\u0111e\u00E9\u00E8\u1EB9\u1EBB" + "\u1EBD\u00EA\u1EBF\u1EC1\u1EC7\u1EC3\u1EC5ghi\u00ED\u00EC\u1ECB" + "\u1EC9\u0129klmno\u00F3\u00F2\u1ECD\u1ECF\u00F5\u00F4\u1ED1\u1ED3" + "\u1ED9\u1ED5\u1ED7\u01A1\u1EDB\u1EDD\u1EE3\u1EDF\u1EE1pqrstu\u00FA" + "\u00F9\u1EE5\u1EE7\u0169\u01B0\u1EE9\u1EEB\u1EF1\u1EED\u1EEF" + "vxyFJWZfjwz0123456789-_.");

        // Same packed RGBA8888 value as the shadow colour in loadGame.
        Color shadowColor = new Color(0x512B7FFF);
        // Menu sizes by width; here 768 falls through into 720, so both widths get identical
        // fonts, unlike in loadGame. Each 720 size is exactly 1.5 times the 480 one, e.g.
        // dialogFont 30 to 45 and titleFont 54 to 81.
        switch (GameConfig.screenWidth) {
            case 480:
                versionFont = FontFactory.createShadowed("avenirnext.ttf", 16, versionChars, Color.WHITE, shadowColor, 1, 1);
                dialogFont = FontFactory.createShadowed("avenirnext.ttf", 30, dialogChars, Color.WHITE, shadowColor, 2, 2);
                dialogSmallFont = FontFactory.createTinted("avenirnext.ttf", 24, dialogSmallChars, Color.WHITE);
                labelFont = FontFactory.createShadowed("avenirnext.ttf", 28, labelChars, Color.WHITE, shadowColor, 2, 2);
                smallLabelFont = FontFactory.createShadowed("avenirnext.ttf", 24, labelSmallChars, Color.WHITE, shadowColor, 2, 2);
                gameOverFont = FontFactory.create("aachen.ttf", 30, gameOverChars);
                // titleFont is passed a fixed literal of capital letters and digits instead of a
                // localized string.
                titleFont = FontFactory.create("aachen.ttf", 54, "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
                digitFont = FontFactory.create("digitaldismay.otf", 32, "0123456789");
                break;
            case 768:
            case 720:
                versionFont = FontFactory.createShadowed("avenirnext.ttf", 24, versionChars, Color.WHITE, shadowColor, 2, 2);
                dialogFont = FontFactory.createShadowed("avenirnext.ttf", 45, dialogChars, Color.WHITE, shadowColor, 2, 2);
                dialogSmallFont = FontFactory.createTinted("avenirnext.ttf", 36, dialogSmallChars, Color.WHITE);
                labelFont = FontFactory.createShadowed("avenirnext.ttf", 42, labelChars, Color.WHITE, shadowColor, 2, 2);
                smallLabelFont = FontFactory.createShadowed("avenirnext.ttf", 36, labelSmallChars, Color.WHITE, shadowColor, 2, 2);
                gameOverFont = FontFactory.create("aachen.ttf", 45, gameOverChars);
                titleFont = FontFactory.create("aachen.ttf", 81, "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
                digitFont = FontFactory.create("digitaldismay.otf", 48, "0123456789");
                break;
            // The 1080 sizes are the 480 sizes times 2.25, rounded up where the product is
            // fractional: dialogFont 30 × 2.25 = 67.5 becomes 68, and titleFont 54 × 2.25 = 121.5
            // becomes 122.
            case 1080:
                versionFont = FontFactory.createShadowed("avenirnext.ttf", 36, versionChars, Color.WHITE, shadowColor, 2, 2);
                dialogFont = FontFactory.createShadowed("avenirnext.ttf", 68, dialogChars, Color.WHITE, shadowColor, 3, 3);
                dialogSmallFont = FontFactory.createTinted("avenirnext.ttf", 54, dialogSmallChars, Color.WHITE);
                labelFont = FontFactory.createShadowed("avenirnext.ttf", 63, labelChars, Color.WHITE, shadowColor, 3, 3);
                smallLabelFont = FontFactory.createShadowed("avenirnext.ttf", 54, labelSmallChars, Color.WHITE, shadowColor, 3, 3);
                gameOverFont = FontFactory.create("aachen.ttf", 68, gameOverChars);
                titleFont = FontFactory.create("aachen.ttf", 122, "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
                digitFont = FontFactory.create("digitaldismay.otf", 72, "0123456789");
                break;
            // Any other width lands here, and every size is three times its 480 value, e.g.
            // versionFont 16 to 48 and titleFont 54 to 162.
            default:
                versionFont = FontFactory.createShadowed("avenirnext.ttf", 48, versionChars, Color.WHITE, shadowColor, 4, 4);
                dialogFont = FontFactory.createShadowed("avenirnext.ttf", 90, dialogChars, Color.WHITE, shadowColor, 4, 4);
                dialogSmallFont = FontFactory.createTinted("avenirnext.ttf", 72, dialogSmallChars, Color.WHITE);
                labelFont = FontFactory.createShadowed("avenirnext.ttf", 84, labelChars, Color.WHITE, shadowColor, 4, 4);
                smallLabelFont = FontFactory.createShadowed("avenirnext.ttf", 72, labelSmallChars, Color.WHITE, shadowColor, 4, 4);
                gameOverFont = FontFactory.create("aachen.ttf", 90, gameOverChars);
                titleFont = FontFactory.create("aachen.ttf", 162, "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
                digitFont = FontFactory.create("digitaldismay.otf", 96, "0123456789");
                break;
        }

        // The two menu sounds; any change here must also be made in queueMenuAssets,
        // unloadMenuAssets and disposeMenuAssets.
        soundJoin = assets.get("sounds/sound_join.mp3", Sound.class);
        soundLevelUp = assets.get("sounds/sound_level_up.mp3", Sound.class);

        bundle = assets.get("i18n/menu", I18NBundle.class);
        // The path is built from screenWidth the same way queueMenuAssets built it; for 768 it is
        // "packs/particles/768/star.p".
        starParticle = assets.get("packs/particles/" + GameConfig.screenWidth + "/star.p", ParticleEffect.class);
    }

    /**
     * Fills the dialog, tint, player icon, toast, ok, cancel and checkbox regions and the button
     * click sound from the share atlas, and needs queueShareAssets and a finished load first. None
     * of these fields is written by loadGame or loadMenu.
     */
    public static void loadShare(AssetManager assets) {
        // With screenWidth 1080 the key is "packs/1080/share_1080.atlas".
        TextureAtlas atlas = assets.get(atlasPath("share"), TextureAtlas.class);

        dialog = atlas.findRegion("dialog");
        dialogMedium = atlas.findRegion("dialog_medium");
        dialogSmall = atlas.findRegion("dialog_small");
        rectTint = atlas.findRegion("rect_tint");
        iconPlayer = atlas.findRegion("icon_player");
        bgToast = atlas.findRegion("bg_toast");
        btnOk = atlas.findRegions("btn_ok");
        btnCancel = atlas.findRegions("btn_cancel");
        checkbox = atlas.findRegions("checkbox");

        // soundButtonClick is released only through disposeAll, not through either group dispose
        // method.
        soundButtonClick = assets.get("sounds/sound_button_click.mp3", Sound.class);
    }

    /**
     * Releases the menu fonts and sounds, then the game ones, then the share click sound. Regions,
     * the bundle and the particle effect are not handled here.
     */
    public static void disposeAll() {
        disposeMenuAssets();
        disposeGameAssets();
        disposeQuietly(soundButtonClick);
    }

    /**
     * Disposes a Sound or a BitmapFont and ignores objects of any other type. Null is skipped and
     * any exception from dispose is swallowed, so one failing release does not stop the calls
     * after it.
     */
    private static void disposeQuietly(Object o) {
        if (o != null) {
            try {
                // Sound is tested before BitmapFont, so each object is disposed at most once per
                // call.
                if (o instanceof Sound) ((Sound) o).dispose();
                else if (o instanceof BitmapFont) ((BitmapFont) o).dispose();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Dispose the game fonts and sounds.
     */
    public static void disposeGameAssets() {
        // These five are the fonts loadGame builds, but the fields may by now hold fonts built by
        // loadMenu if it ran later.
        disposeQuietly(dialogSmallFont);
        disposeQuietly(labelFont);
        disposeQuietly(smallLabelFont);
        disposeQuietly(gameOverFont);
        disposeQuietly(digitFont);
        disposeQuietly(soundDice);
        disposeQuietly(soundHorseMove);
        disposeQuietly(soundFirework);
        disposeQuietly(voiceBrilliant);
        disposeQuietly(voiceHello);
        disposeQuietly(voiceIncoming);
        disposeQuietly(voiceLaugh);
        disposeQuietly(voiceIllGetYou);
        disposeQuietly(voiceRevenge);
        disposeQuietly(voiceWatchThis);
        disposeQuietly(voiceByeBye);
        disposeQuietly(voiceSeeYa);
        disposeQuietly(voiceRegretThat);
        disposeQuietly(voiceOops);
        disposeQuietly(voiceYesSir);
        disposeQuietly(voiceVictory);
        disposeQuietly(soundAppear);
        disposeQuietly(soundLaunch);
        disposeQuietly(voiceMissed);
        disposeQuietly(soundJump);
        disposeQuietly(soundJump2);
        disposeQuietly(voicePerfect);
        disposeQuietly(soundTick);
        disposeQuietly(soundGameStart);
    }

    /**
     * Dispose the menu fonts and sounds.
     */
    public static void disposeMenuAssets() {
        // Eight fonts are released here: versionFont, dialogFont and titleFont come only from
        // loadMenu, and the other five share their fields with the game group.
        disposeQuietly(versionFont);
        disposeQuietly(dialogFont); // menu-specific fonts
        disposeQuietly(dialogSmallFont);
        disposeQuietly(labelFont);
        disposeQuietly(smallLabelFont);
        disposeQuietly(gameOverFont);
        disposeQuietly(titleFont);
        disposeQuietly(digitFont);
        // Only the two menu sounds are released here; soundButtonClick is left to disposeAll.
        disposeQuietly(soundJoin);
        disposeQuietly(soundLevelUp);
    }

    /**
     * Builds the manager key for a width-specific atlas. The queue, load and unload methods all
     * call it, so their keys agree only while GameConfig.screenWidth keeps the same value.
     * Example: name "share" with width 720 gives "packs/720/share_720.atlas".
     */
    private static String atlasPath(String name) {
        return "packs/" + GameConfig.screenWidth + "/" + name + "_" + GameConfig.screenWidth + ".atlas";
    }

    /**
     * Registers the game atlas, the game bundle and the game sounds with the manager. The files
     * are read once the manager is updated or finishes loading, after which loadGame can fetch
     * them. The list must stay in step with loadGameSounds and unloadGameAssets.
     */
    public static void queueGameAssets(AssetManager assets) {
        assets.load(atlasPath("game"), TextureAtlas.class);
        // The bundle key has no extension and is passed to the manager as the bundle's base path,
        // the same key loadGame and unloadGameAssets use.
        assets.load("i18n/game", I18NBundle.class);
        assets.load("sounds/sound_dice.mp3", Sound.class);
        assets.load("sounds/sound_horse_move.wav", Sound.class);
        assets.load("sounds/sound_firework.mp3", Sound.class);
        assets.load("sounds/voice_brilliant.wav", Sound.class);
        assets.load("sounds/voice_hello.wav", Sound.class);
        assets.load("sounds/voice_incoming.wav", Sound.class);
        assets.load("sounds/voice_laugh.wav", Sound.class);
        assets.load("sounds/voice_i\'ll_get_you.wav", Sound.class);
        assets.load("sounds/voice_revenge.wav", Sound.class);
        assets.load("sounds/voice_watch_this.wav", Sound.class);
        assets.load("sounds/voice_see_ya.wav", Sound.class);
        assets.load("sounds/voice_you\'ll_regret_that.wav", Sound.class);
        assets.load("sounds/voice_bye_bye.wav", Sound.class);
        assets.load("sounds/voice_oops.wav", Sound.class);
        assets.load("sounds/voice_yes_sir.wav", Sound.class);
        assets.load("sounds/voice_victory.wav", Sound.class);
        assets.load("sounds/sound_appear.wav", Sound.class);
        assets.load("sounds/sound_launch.mp3", Sound.class);
        assets.load("sounds/voice_missed.wav", Sound.class);
        assets.load("sounds/sound_jump.wav", Sound.class);
        assets.load("sounds/sound_jump2.wav", Sound.class);
        assets.load("sounds/voice_perfect.wav", Sound.class);
        assets.load("sounds/sound_tick.wav", Sound.class);
        assets.load("sounds/sound_game_start.mp3", Sound.class);
    }

    /**
     * Registers the menu atlas, the width-specific star particle, the menu bundle and the two menu
     * sounds that loadMenu later fetches.
     */
    public static void queueMenuAssets(AssetManager assets) {
        assets.load(atlasPath("menu"), TextureAtlas.class);
        // The particle path embeds the width, just as atlasPath does for atlases, so it changes
        // with screenWidth.
        assets.load("packs/particles/" + GameConfig.screenWidth + "/star.p", ParticleEffect.class);
        assets.load("i18n/menu", I18NBundle.class);
        assets.load("sounds/sound_join.mp3", Sound.class);
        assets.load("sounds/sound_level_up.mp3", Sound.class);
    }

    /**
     * Registers the share atlas and the button click sound that loadShare later fetches.
     */
    public static void queueShareAssets(AssetManager assets) {
        assets.load(atlasPath("share"), TextureAtlas.class);
        assets.load("sounds/sound_button_click.mp3", Sound.class);
    }

    /**
     * Unload the game atlas, bundle and sounds; a failure is printed and stops the rest.
     */
    public static void unloadGameAssets(AssetManager assets) {
        // Each key must match the one that was queued; the atlas key is rebuilt from the current
        // screenWidth, so a width change since queueGameAssets produces a different key.
        try {
            // Atlas + localization
            assets.unload(atlasPath("game"));
            assets.unload("i18n/game");
            // Sounds
            assets.unload("sounds/sound_dice.mp3");
            assets.unload("sounds/sound_horse_move.wav");
            assets.unload("sounds/sound_firework.mp3");
            assets.unload("sounds/voice_brilliant.wav");
            assets.unload("sounds/voice_hello.wav");
            assets.unload("sounds/voice_incoming.wav");
            assets.unload("sounds/voice_laugh.wav");
            assets.unload("sounds/voice_i\'ll_get_you.wav");
            assets.unload("sounds/voice_revenge.wav");
            assets.unload("sounds/voice_watch_this.wav");
            assets.unload("sounds/voice_see_ya.wav");
            assets.unload("sounds/voice_you\'ll_regret_that.wav");
            assets.unload("sounds/voice_bye_bye.wav");
            assets.unload("sounds/voice_oops.wav");
            assets.unload("sounds/voice_yes_sir.wav");
            assets.unload("sounds/voice_victory.wav");
            assets.unload("sounds/sound_appear.wav");
            assets.unload("sounds/sound_launch.mp3");
            assets.unload("sounds/voice_missed.wav");
            assets.unload("sounds/sound_jump.wav");
            assets.unload("sounds/sound_jump2.wav");
            assets.unload("sounds/voice_perfect.wav");
            assets.unload("sounds/sound_tick.wav");
            assets.unload("sounds/sound_game_start.mp3");
        } catch (Exception e) {
            // The stack trace is the only record of the failure, and the method then returns
            // normally to its caller.
            e.printStackTrace();
        }
    }

    /**
     * Unload the menu atlas, particle effect, bundle and sounds.
     */
    public static void unloadMenuAssets(AssetManager assets) {
        // Uses one try around all five unloads, so the first exception skips the remaining entries
        // and only its stack trace is printed.
        try {
            assets.unload(atlasPath("menu"));
            // The particle key is rebuilt from screenWidth and matches the queued key only if the
            // width has not changed since queueMenuAssets.
            assets.unload("packs/particles/" + GameConfig.screenWidth + "/star.p");
            assets.unload("i18n/menu");
            assets.unload("sounds/sound_join.mp3");
            assets.unload("sounds/sound_level_up.mp3");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
