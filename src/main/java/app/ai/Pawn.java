/*
 * Models one board token: its spot index, its on-screen position, and flags for being at home, on
 * the 56-spot main loop, in its colour's home run or on a custom path. Lookup tables turn a spot
 * into pixel coordinates for screen widths 480, 720, 768 and 1080, with a fallback table for any
 * other width. spawnTrail builds a move by calling nextPosition once per hop, which changes spot
 * and flags right away, and queues one tween per hop on pathTween. The owner must then tick that
 * manager, through updateFadeTween, for the pawn to move on screen; per-hop and completion
 * callbacks refresh the board and set skipMove. render advances the mood-driven frame animation,
 * draws the sprite, and adds a ring once the pawn is finished.
 */
package app.ai;

import app.assets.Assets;
import app.assets.GameConfig;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import app.effect.EffectPlayer;
import app.model.HorseState;
import app.game.online.Board;
import app.render.PawnAccessor;
import app.data.PawnState;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.TweenCallback;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;

// One of a player's four tokens: its place on the board, the sprite
// frame chosen from its mood, and the tweens that move and fade it.
public class Pawn {

    /**
     * Distance added to position.y per unit of delta in move, before scaling by
     * GameConfig.gameSpeed.
     */
    public float speed;
    /**
     * Consulted only by checkFinish while onCustomPath is true, where its isWide() result picks
     * the facing.
     */
    private RunnerActor customPath;

    /**
     * Set by move once the pawn passes the screen height; it then picks ANGRY in enterBoard, SICK
     * in reset, and makes render draw the ring.
     */
    public boolean finished;
    public boolean hidden;
    public boolean blocked;
    public boolean frozen;
    public boolean skipMove;
    /**
     * Despite the name, this becomes true when the fade-in tween completes (fadeEndListener) and
     * is cleared when startFadeIn begins; isFadeDone returns it.
     */
    public boolean fading;
    /**
     * The position flags are set together by setOnTrack, reset and celebrate, and nextPosition
     * switches from onMainTrack to inHomeRun; updateHighlight and checkFinish test atHome first,
     * then onMainTrack or onCustomPath.
     */
    public boolean onMainTrack;
    public boolean atHome;
    public boolean inHomeRun;
    /**
     * When true, checkFinish takes the sprite's facing from customPath instead of from the board
     * position.
     */
    public boolean onCustomPath;

    // Position and animation state.
    public Vector2 position;
    /**
     * Time accumulated in the current animation frame; advanceFrame compares it with the frame's
     * duration and resets it to 0 on each frame change.
     */
    public float frameTime;
    /**
     * Index into frames: 0 and 1 cycle in NORMAL, 2 and 3 in STARE, and 4, 5 and 6 are the fixed
     * ANGRY, HAPPY and SICK frames.
     */
    public int frame;
    /**
     * Durations of NORMAL frames 0 and 1 in the same units as render's delta; stareDurations holds
     * the durations of STARE frames 2 and 3.
     */
    public float[] frameDurations = {300f, 5000f};
    public float[] stareDurations = {4000f, 4000f};

    private com.badlogic.gdx.graphics.g2d.Sprite sprite;
    /**
     * -1 means not on any spot; 0 to 55 are main-loop spots, and while inHomeRun the same field
     * holds a home-run number (14–19, 28–33, 42–47 or 56–61, by colour).
     */
    public int spot = -1;
    /**
     * Highlight index chosen by updateHighlight from the spot: 0 at home, 1 to 15 on the loop and
     * home runs.
     */
    public int glow = 0;

    // Tint applied at render time.
    public Color tint;
    /**
     * Written only by restoreState.
     */
    public float scale;

    /**
     * Single SelectButton and Token instances that getEffect and getBadge reconfigure and return
     * on every call, so each caller receives the same object.
     */
    private SelectButton effect;
    private Token badge;

    /**
     * Copied in by restoreState; nothing in this class changes it.
     */
    public int stepCount = 0;

    // Tween timing constants.
    private final int tileDuration;
    /**
     * Delay placed before each hop tween in spawnTrail; unlike the hop duration it is not divided
     * by gameSpeed.
     */
    private final int moveDuration;
    private final int idleDuration;

    /**
     * Needed by enterBoard, which writes the start-spot label, and by hitListener, which asks the
     * board to refresh after each hop.
     */
    private Board board;
    /**
     * Colour name and entry position come from this seat; every colour branch compares
     * getColorName() with RED, BLUE, YELLOW or GREEN.
     */
    private Seat player;
    public HorseState mood;
    /**
     * Seat number 1 to 4 choosing the slot in placeAtStart and suffixed to the label in
     * enterBoard, e.g. "BLUE3".
     */
    public int seat;
    /**
     * Animation frames indexed by frame; render calls frames.get(6) for SICK, so the array needs
     * at least seven regions.
     */
    private Array<com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion> frames;
    public int frameWidth;
    public int frameHeight;
    /**
     * pathTween runs the hop timelines from spawnTrail and fadeTween runs the fade-in from
     * startFadeIn; each advances only when its update method is called.
     */
    private TweenManager pathTween;
    private TweenManager fadeTween;
    /**
     * moveEndListener sets skipMove when a whole trail finishes, hitListener refreshes the board
     * and plays a sound after each hop, and fadeEndListener sets fading when the fade-in
     * completes.
     */
    private TweenCallback moveEndListener;
    private TweenCallback hitListener;
    private TweenCallback fadeEndListener;

    /**
     * Builds a pawn with no seat, frames, board or tween managers; only the four-argument
     * constructor below fills those in, so methods that use them fail on a pawn built this way
     * alone.
     */
    public Pawn() {
        position = new Vector2(0, 0);
        // Random start time within the first 5000 units; with frame 1 lasting 5000, pawns built at
        // the same moment leave that frame at different times.
        frameTime = MathUtils.random() * 5000;
        frame = 1;
        frameDurations = new float[]{300, 5000};
        stareDurations = new float[]{4000, 4000};

        sprite = new com.badlogic.gdx.graphics.g2d.Sprite();
        spot = -1;
        glow = 0;

        tint = new Color(1, 1, 1, 1);
        scale = 1;

        effect = new SelectButton();
        badge = new Token();

        stepCount = 0;

        // All three durations are fixed here; only moveDuration is read elsewhere in this class,
        // as the per-hop delay.
        tileDuration = 100;
        moveDuration = 50;
        idleDuration = 2000;
    }

    /**
     * Home-run coordinates for the 1080-wide layout in four runs of six: 14–19 and 42–47 share one
     * row, and 28–33 and 56–61 share one column. Any other spot leaves pos unchanged.
     */
    private void placeAt1080( int spot, Vector2 pos ) {
        // As spot rises, x grows from 70 for 14–19 and shrinks from 940 for 42–47; y grows from
        // 221 for 28–33 and shrinks from 1092 for 56–61. Each run therefore ends at its sixth spot
        // nearest x 505.
        switch (spot) {
            case 14: pos.x = (70);   pos.y = (645);  break;
            case 15: pos.x = (137);  pos.y = (645);  break;
            case 16: pos.x = (204);  pos.y = (645);  break;
            case 17: pos.x = (271);  pos.y = (645);  break;
            case 18: pos.x = (337);  pos.y = (645);  break;
            case 19: pos.x = (404);  pos.y = (645);  break;
            case 28: pos.x = (505);  pos.y = (221);  break;
            case 29: pos.x = (505);  pos.y = (289);  break;
            case 30: pos.x = (505);  pos.y = (354);  break;
            case 31: pos.x = (505);  pos.y = (423);  break;
            case 32: pos.x = (505);  pos.y = (488);  break;
            case 33: pos.x = (505);  pos.y = (556);  break;
            case 42: pos.x = (940);  pos.y = (645);  break;
            case 43: pos.x = (873);  pos.y = (645);  break;
            case 44: pos.x = (806);  pos.y = (645);  break;
            case 45: pos.x = (739);  pos.y = (645);  break;
            case 46: pos.x = (672);  pos.y = (645);  break;
            case 47: pos.x = (606);  pos.y = (645);  break;
            case 56: pos.x = (505);  pos.y = (1092); break;
            case 57: pos.x = (505);  pos.y = (1028); break;
            case 58: pos.x = (505);  pos.y = (962);  break;
            case 59: pos.x = (505);  pos.y = (894);  break;
            case 60: pos.x = (505);  pos.y = (826);  break;
            case 61: pos.x = (505);  pos.y = (759);  break;
        }
    }

    /**
     * Same four six-spot runs for any width without its own table: row y 917 and column x 716–717.
     * A spot outside the runs leaves pos unchanged.
     */
    private void placeAtDefault( int spot, Vector2 pos ) {
        switch (spot) {
            case 14: pos.x = (98);   pos.y = (917);  break;
            case 15: pos.x = (193);  pos.y = (917);  break;
            case 16: pos.x = (288);  pos.y = (917);  break;
            case 17: pos.x = (383);  pos.y = (917);  break;
            case 18: pos.x = (479);  pos.y = (917);  break;
            case 19: pos.x = (574);  pos.y = (917);  break;
            case 28: pos.x = (717);  pos.y = (314);  break;
            case 29: pos.x = (717);  pos.y = (408);  break;
            case 30: pos.x = (717);  pos.y = (504);  break;
            case 31: pos.x = (717);  pos.y = (599);  break;
            case 32: pos.x = (717);  pos.y = (695);  break;
            case 33: pos.x = (717);  pos.y = (789);  break;
            case 42: pos.x = (1336); pos.y = (917);  break;
            case 43: pos.x = (1241); pos.y = (917);  break;
            case 44: pos.x = (1146); pos.y = (917);  break;
            case 45: pos.x = (1051); pos.y = (917);  break;
            case 46: pos.x = (955);  pos.y = (917);  break;
            case 47: pos.x = (860);  pos.y = (917);  break;
            case 56: pos.x = (716);  pos.y = (1551); break;
            case 57: pos.x = (716);  pos.y = (1456); break;
            case 58: pos.x = (716);  pos.y = (1362); break;
            case 59: pos.x = (716);  pos.y = (1266); break;
            case 60: pos.x = (716);  pos.y = (1170); break;
            case 61: pos.x = (716);  pos.y = (1075); break;
        }
    }

    /**
     * 480-wide home-run table with the same run layout: row y 285 and column x 223–224. A spot
     * outside the runs leaves pos unchanged.
     */
    private void placeAt480( int spot, Vector2 pos ) {
        switch (spot) {
            case 14: pos.x = (30);  pos.y = (285); break;
            case 15: pos.x = (60);  pos.y = (285); break;
            case 16: pos.x = (90);  pos.y = (285); break;
            case 17: pos.x = (119); pos.y = (285); break;
            case 18: pos.x = (149); pos.y = (285); break;
            case 19: pos.x = (179); pos.y = (285); break;
            case 28: pos.x = (224); pos.y = (97);  break;
            case 29: pos.x = (224); pos.y = (127); break;
            case 30: pos.x = (224); pos.y = (157); break;
            case 31: pos.x = (224); pos.y = (187); break;
            case 32: pos.x = (224); pos.y = (217); break;
            case 33: pos.x = (224); pos.y = (246); break;
            case 42: pos.x = (416); pos.y = (285); break;
            case 43: pos.x = (386); pos.y = (285); break;
            case 44: pos.x = (357); pos.y = (285); break;
            case 45: pos.x = (327); pos.y = (285); break;
            case 46: pos.x = (297); pos.y = (285); break;
            case 47: pos.x = (267); pos.y = (285); break;
            case 56: pos.x = (223); pos.y = (484); break;
            case 57: pos.x = (223); pos.y = (454); break;
            case 58: pos.x = (223); pos.y = (425); break;
            case 59: pos.x = (223); pos.y = (395); break;
            case 60: pos.x = (223); pos.y = (365); break;
            case 61: pos.x = (223); pos.y = (336); break;
        }
    }

    /**
     * 720-wide home-run table: row y 429 and column x 336. A spot outside the runs leaves pos
     * unchanged.
     */
    private void placeAt720( int spot, Vector2 pos ) {
        switch (spot) {
            case 14: pos.x = (45);  pos.y = (429); break;
            case 15: pos.x = (90);  pos.y = (429); break;
            case 16: pos.x = (135); pos.y = (429); break;
            case 17: pos.x = (179); pos.y = (429); break;
            case 18: pos.x = (224); pos.y = (429); break;
            case 19: pos.x = (269); pos.y = (429); break;
            case 28: pos.x = (336); pos.y = (147); break;
            case 29: pos.x = (336); pos.y = (192); break;
            case 30: pos.x = (336); pos.y = (236); break;
            case 31: pos.x = (336); pos.y = (281); break;
            case 32: pos.x = (336); pos.y = (325); break;
            case 33: pos.x = (336); pos.y = (370); break;
            case 42: pos.x = (626); pos.y = (429); break;
            case 43: pos.x = (581); pos.y = (429); break;
            case 44: pos.x = (537); pos.y = (429); break;
            case 45: pos.x = (492); pos.y = (429); break;
            case 46: pos.x = (447); pos.y = (429); break;
            case 47: pos.x = (402); pos.y = (429); break;
            case 56: pos.x = (336); pos.y = (727); break;
            case 57: pos.x = (336); pos.y = (684); break;
            case 58: pos.x = (336); pos.y = (639); break;
            case 59: pos.x = (336); pos.y = (594); break;
            case 60: pos.x = (336); pos.y = (550); break;
            case 61: pos.x = (336); pos.y = (506); break;
        }
    }

    /**
     * 768-wide home-run table: row y 458 and column x 358. A spot outside the runs leaves pos
     * unchanged.
     */
    private void placeAt768( int spot, Vector2 pos ) {
        switch (spot) {
            case 14: pos.x = (49);  pos.y = (458); break;
            case 15: pos.x = (97);  pos.y = (458); break;
            case 16: pos.x = (144); pos.y = (458); break;
            case 17: pos.x = (192); pos.y = (458); break;
            case 18: pos.x = (239); pos.y = (458); break;
            case 19: pos.x = (287); pos.y = (458); break;
            case 28: pos.x = (358); pos.y = (157); break;
            case 29: pos.x = (358); pos.y = (205); break;
            case 30: pos.x = (358); pos.y = (253); break;
            case 31: pos.x = (358); pos.y = (301); break;
            case 32: pos.x = (358); pos.y = (348); break;
            case 33: pos.x = (358); pos.y = (396); break;
            case 42: pos.x = (668); pos.y = (458); break;
            case 43: pos.x = (620); pos.y = (458); break;
            case 44: pos.x = (572); pos.y = (458); break;
            case 45: pos.x = (525); pos.y = (458); break;
            case 46: pos.x = (478); pos.y = (458); break;
            case 47: pos.x = (430); pos.y = (458); break;
            case 56: pos.x = (358); pos.y = (776); break;
            case 57: pos.x = (358); pos.y = (729); break;
            case 58: pos.x = (358); pos.y = (681); break;
            case 59: pos.x = (358); pos.y = (633); break;
            case 60: pos.x = (358); pos.y = (585); break;
            case 61: pos.x = (358); pos.y = (538); break;
        }
    }

    // Loop coordinates of |spot| for the 1080-wide layout.
    private void placeOnLoop1080( int spot, Vector2 pos ) {
        // Spots 0 to 55 trace one closed path, and spot 55 at (505,1147) sits between 54 at
        // (606,1147) and 0 at (405,1147). That is why nextPosition can wrap 55 to 0 as an ordinary
        // single step. Spots above 55 leave pos unchanged.
        switch (spot) {
            case 0: pos.x = 405; pos.y = 1147; break;
            case 1: pos.x = 405; pos.y = 1081; break;
            case 2: pos.x = 405; pos.y = 1014; break;
            case 3: pos.x = 405; pos.y = 947; break;
            case 4: pos.x = 405; pos.y = 880; break;
            case 5: pos.x = 405; pos.y = 813; break;
            case 6: pos.x = 405; pos.y = 746; break;
            case 7: pos.x = 337; pos.y = 746; break;
            case 8: pos.x = 270; pos.y = 746; break;
            case 9: pos.x = 203; pos.y = 746; break;
            case 10: pos.x = 136; pos.y = 746; break;
            case 11: pos.x = 70; pos.y = 746; break;
            case 12: pos.x = 3; pos.y = 746; break;
            case 13: pos.x = 3; pos.y = 645; break;
            case 14: pos.x = 3; pos.y = 545; break;
            case 15: pos.x = 70; pos.y = 545; break;
            case 16: pos.x = 137; pos.y = 545; break;
            case 17: pos.x = 204; pos.y = 545; break;
            case 18: pos.x = 271; pos.y = 545; break;
            case 19: pos.x = 338; pos.y = 545; break;
            case 20: pos.x = 405; pos.y = 545; break;
            case 21: pos.x = 405; pos.y = 478; break;
            case 22: pos.x = 405; pos.y = 411; break;
            case 23: pos.x = 405; pos.y = 344; break;
            case 24: pos.x = 405; pos.y = 277; break;
            case 25: pos.x = 405; pos.y = 211; break;
            case 26: pos.x = 405; pos.y = 145; break;
            case 27: pos.x = 505; pos.y = 145; break;
            case 28: pos.x = 606; pos.y = 145; break;
            case 29: pos.x = 606; pos.y = 211; break;
            case 30: pos.x = 606; pos.y = 277; break;
            case 31: pos.x = 606; pos.y = 344; break;
            case 32: pos.x = 606; pos.y = 411; break;
            case 33: pos.x = 606; pos.y = 478; break;
            case 34: pos.x = 606; pos.y = 545; break;
            case 35: pos.x = 673; pos.y = 545; break;
            case 36: pos.x = 740; pos.y = 545; break;
            case 37: pos.x = 807; pos.y = 545; break;
            case 38: pos.x = 873; pos.y = 545; break;
            case 39: pos.x = 940; pos.y = 545; break;
            case 40: pos.x = 1007; pos.y = 545; break;
            case 41: pos.x = 1007; pos.y = 645; break;
            case 42: pos.x = 1006; pos.y = 746; break;
            case 43: pos.x = 940; pos.y = 746; break;
            case 44: pos.x = 873; pos.y = 746; break;
            case 45: pos.x = 806; pos.y = 746; break;
            case 46: pos.x = 739; pos.y = 746; break;
            case 47: pos.x = 672; pos.y = 746; break;
            case 48: pos.x = 606; pos.y = 746; break;
            case 49: pos.x = 606; pos.y = 813; break;
            case 50: pos.x = 606; pos.y = 880; break;
            case 51: pos.x = 606; pos.y = 947; break;
            case 52: pos.x = 606; pos.y = 1014; break;
            case 53: pos.x = 606; pos.y = 1081; break;
            case 54: pos.x = 606; pos.y = 1147; break;
            case 55: pos.x = 505; pos.y = 1147; break;
        }
    }

    /**
     * Main-loop coordinates for any width without its own table, with the same 0–55 ordering as
     * the 1080 table: spot 55 at (715,1630) lies between 54 at (859,1630) and 0 at (573,1630). Any
     * other spot leaves position unchanged.
     */
    private void placeOnLoopDefault( int spot, Vector2 position ) {
        switch (spot) {
            case 0: position.x = (573); position.y = (1630); break;
            case 1: position.x = (573); position.y = (1536); break;
            case 2: position.x = (573); position.y = (1441); break;
            case 3: position.x = (573); position.y = (1345); break;
            case 4: position.x = (573); position.y = (1250); break;
            case 5: position.x = (573); position.y = (1155); break;
            case 6: position.x = (573); position.y = (1060); break;
            case 7: position.x = (478); position.y = (1060); break;
            case 8: position.x = (382); position.y = (1060); break;
            case 9: position.x = (287); position.y = (1060); break;
            case 10: position.x = (192); position.y = (1060); break;
            case 11: position.x = (97); position.y = (1060); break;
            case 12: position.x = (3); position.y = (1060); break;
            case 13: position.x = (2); position.y = (916); break;
            case 14: position.x = (3); position.y = (774); break;
            case 15: position.x = (98); position.y = (774); break;
            case 16: position.x = (192); position.y = (774); break;
            case 17: position.x = (288); position.y = (774); break;
            case 18: position.x = (383); position.y = (774); break;
            case 19: position.x = (478); position.y = (774); break;
            case 20: position.x = (573); position.y = (774); break;
            case 21: position.x = (573); position.y = (678); break;
            case 22: position.x = (573); position.y = (583); break;
            case 23: position.x = (573); position.y = (488); break;
            case 24: position.x = (573); position.y = (393); break;
            case 25: position.x = (573); position.y = (297); break;
            case 26: position.x = (573); position.y = (204); break;
            case 27: position.x = (717); position.y = (204); break;
            case 28: position.x = (859); position.y = (204); break;
            case 29: position.x = (859); position.y = (297); break;
            case 30: position.x = (859); position.y = (393); break;
            case 31: position.x = (859); position.y = (488); break;
            case 32: position.x = (859); position.y = (583); break;
            case 33: position.x = (859); position.y = (678); break;
            case 34: position.x = (859); position.y = (774); break;
            case 35: position.x = (954); position.y = (774); break;
            case 36: position.x = (1050); position.y = (774); break;
            case 37: position.x = (1145); position.y = (774); break;
            case 38: position.x = (1240); position.y = (774); break;
            case 39: position.x = (1335); position.y = (774); break;
            case 40: position.x = (1429); position.y = (774); break;
            case 41: position.x = (1430); position.y = (917); break;
            case 42: position.x = (1430); position.y = (1060); break;
            case 43: position.x = (1335); position.y = (1060); break;
            case 44: position.x = (1240); position.y = (1060); break;
            case 45: position.x = (1144); position.y = (1060); break;
            case 46: position.x = (1049); position.y = (1060); break;
            case 47: position.x = (954); position.y = (1060); break;
            case 48: position.x = (859); position.y = (1060); break;
            case 49: position.x = (859); position.y = (1155); break;
            case 50: position.x = (859); position.y = (1250); break;
            case 51: position.x = (859); position.y = (1345); break;
            case 52: position.x = (859); position.y = (1441); break;
            case 53: position.x = (859); position.y = (1536); break;
            case 54: position.x = (859); position.y = (1630); break;
            case 55: position.x = (715); position.y = (1630); break;
        }
    }

    /**
     * Main-loop coordinates for the 480-wide layout, in the same 0–55 order; any other spot leaves
     * position unchanged.
     */
    private void placeOnLoop480( int spot, Vector2 position ) {
        switch (spot) {
            case 0: position.x = (178); position.y = (508); break;
            case 1: position.x = (178); position.y = (479); break;
            case 2: position.x = (178); position.y = (449); break;
            case 3: position.x = (178); position.y = (419); break;
            case 4: position.x = (178); position.y = (389); break;
            case 5: position.x = (178); position.y = (360); break;
            case 6: position.x = (178); position.y = (330); break;
            case 7: position.x = (149); position.y = (330); break;
            case 8: position.x = (119); position.y = (330); break;
            case 9: position.x = (89); position.y = (330); break;
            case 10: position.x = (59); position.y = (330); break;
            case 11: position.x = (30); position.y = (330); break;
            case 12: position.x = (0); position.y = (330); break;
            case 13: position.x = (1); position.y = (285); break;
            case 14: position.x = (1); position.y = (240); break;
            case 15: position.x = (31); position.y = (240); break;
            case 16: position.x = (60); position.y = (240); break;
            case 17: position.x = (90); position.y = (240); break;
            case 18: position.x = (120); position.y = (240); break;
            case 19: position.x = (150); position.y = (240); break;
            case 20: position.x = (179); position.y = (240); break;
            case 21: position.x = (179); position.y = (211); break;
            case 22: position.x = (179); position.y = (181); break;
            case 23: position.x = (179); position.y = (151); break;
            case 24: position.x = (179); position.y = (121); break;
            case 25: position.x = (179); position.y = (92); break;
            case 26: position.x = (179); position.y = (62); break;
            case 27: position.x = (224); position.y = (62); break;
            case 28: position.x = (269); position.y = (62); break;
            case 29: position.x = (269); position.y = (92); break;
            case 30: position.x = (269); position.y = (121); break;
            case 31: position.x = (269); position.y = (151); break;
            case 32: position.x = (269); position.y = (181); break;
            case 33: position.x = (269); position.y = (211); break;
            case 34: position.x = (269); position.y = (240); break;
            case 35: position.x = (299); position.y = (240); break;
            case 36: position.x = (328); position.y = (240); break;
            case 37: position.x = (358); position.y = (240); break;
            case 38: position.x = (388); position.y = (240); break;
            case 39: position.x = (418); position.y = (240); break;
            case 40: position.x = (447); position.y = (240); break;
            case 41: position.x = (446); position.y = (285); break;
            case 42: position.x = (446); position.y = (330); break;
            case 43: position.x = (416); position.y = (330); break;
            case 44: position.x = (387); position.y = (330); break;
            case 45: position.x = (357); position.y = (330); break;
            case 46: position.x = (327); position.y = (330); break;
            case 47: position.x = (297); position.y = (330); break;
            case 48: position.x = (268); position.y = (330); break;
            case 49: position.x = (268); position.y = (360); break;
            case 50: position.x = (268); position.y = (389); break;
            case 51: position.x = (268); position.y = (419); break;
            case 52: position.x = (268); position.y = (449); break;
            case 53: position.x = (268); position.y = (479); break;
            case 54: position.x = (268); position.y = (508); break;
            case 55: position.x = (223); position.y = (508); break;
        }
    }

    /**
     * Main-loop coordinates for the 720-wide layout, in the same 0–55 order; any other spot leaves
     * position unchanged.
     */
    private void placeOnLoop720( int spot, Vector2 position ) {
        switch (spot) {
            case 0: position.x = (269); position.y = (764); break;
            case 1: position.x = (269); position.y = (719); break;
            case 2: position.x = (269); position.y = (674); break;
            case 3: position.x = (269); position.y = (630); break;
            case 4: position.x = (269); position.y = (586); break;
            case 5: position.x = (269); position.y = (541); break;
            case 6: position.x = (269); position.y = (496); break;
            case 7: position.x = (224); position.y = (496); break;
            case 8: position.x = (180); position.y = (496); break;
            case 9: position.x = (135); position.y = (496); break;
            case 10: position.x = (90); position.y = (496); break;
            case 11: position.x = (46); position.y = (496); break;
            case 12: position.x = (1); position.y = (496); break;
            case 13: position.x = (1); position.y = (429); break;
            case 14: position.x = (1); position.y = (363); break;
            case 15: position.x = (46); position.y = (363); break;
            case 16: position.x = (90); position.y = (363); break;
            case 17: position.x = (135); position.y = (363); break;
            case 18: position.x = (180); position.y = (363); break;
            case 19: position.x = (224); position.y = (363); break;
            case 20: position.x = (269); position.y = (363); break;
            case 21: position.x = (269); position.y = (318); break;
            case 22: position.x = (269); position.y = (273); break;
            case 23: position.x = (269); position.y = (228); break;
            case 24: position.x = (269); position.y = (184); break;
            case 25: position.x = (269); position.y = (139); break;
            case 26: position.x = (269); position.y = (95); break;
            case 27: position.x = (336); position.y = (95); break;
            case 28: position.x = (403); position.y = (95); break;
            case 29: position.x = (403); position.y = (139); break;
            case 30: position.x = (403); position.y = (184); break;
            case 31: position.x = (403); position.y = (228); break;
            case 32: position.x = (403); position.y = (273); break;
            case 33: position.x = (403); position.y = (318); break;
            case 34: position.x = (403); position.y = (363); break;
            case 35: position.x = (448); position.y = (363); break;
            case 36: position.x = (492); position.y = (363); break;
            case 37: position.x = (537); position.y = (363); break;
            case 38: position.x = (582); position.y = (363); break;
            case 39: position.x = (626); position.y = (363); break;
            case 40: position.x = (670); position.y = (363); break;
            case 41: position.x = (671); position.y = (429); break;
            case 42: position.x = (670); position.y = (496); break;
            case 43: position.x = (626); position.y = (496); break;
            case 44: position.x = (581); position.y = (496); break;
            case 45: position.x = (537); position.y = (496); break;
            case 46: position.x = (492); position.y = (496); break;
            case 47: position.x = (448); position.y = (496); break;
            case 48: position.x = (403); position.y = (496); break;
            case 49: position.x = (403); position.y = (541); break;
            case 50: position.x = (403); position.y = (586); break;
            case 51: position.x = (403); position.y = (630); break;
            case 52: position.x = (403); position.y = (675); break;
            case 53: position.x = (403); position.y = (720); break;
            case 54: position.x = (403); position.y = (764); break;
            case 55: position.x = (336); position.y = (764); break;
        }
    }

    /**
     * Main-loop coordinates for the 768-wide layout, in the same 0–55 order; any other spot leaves
     * position unchanged.
     */
    private void placeOnLoop768( int spot, Vector2 position ) {
        switch (spot) {
            case 0: position.x = (287); position.y = (815); break;
            case 1: position.x = (287); position.y = (768); break;
            case 2: position.x = (287); position.y = (720); break;
            case 3: position.x = (287); position.y = (673); break;
            case 4: position.x = (287); position.y = (625); break;
            case 5: position.x = (287); position.y = (577); break;
            case 6: position.x = (287); position.y = (530); break;
            case 7: position.x = (239); position.y = (530); break;
            case 8: position.x = (192); position.y = (530); break;
            case 9: position.x = (144); position.y = (530); break;
            case 10: position.x = (96); position.y = (530); break;
            case 11: position.x = (49); position.y = (530); break;
            case 12: position.x = (2); position.y = (530); break;
            case 13: position.x = (2); position.y = (458); break;
            case 14: position.x = (2); position.y = (387); break;
            case 15: position.x = (49); position.y = (387); break;
            case 16: position.x = (97); position.y = (387); break;
            case 17: position.x = (144); position.y = (387); break;
            case 18: position.x = (192); position.y = (387); break;
            case 19: position.x = (240); position.y = (387); break;
            case 20: position.x = (287); position.y = (387); break;
            case 21: position.x = (287); position.y = (339); break;
            case 22: position.x = (287); position.y = (291); break;
            case 23: position.x = (287); position.y = (244); break;
            case 24: position.x = (287); position.y = (196); break;
            case 25: position.x = (287); position.y = (149); break;
            case 26: position.x = (287); position.y = (102); break;
            case 27: position.x = (359); position.y = (102); break;
            case 28: position.x = (430); position.y = (102); break;
            case 29: position.x = (430); position.y = (149); break;
            case 30: position.x = (430); position.y = (196); break;
            case 31: position.x = (430); position.y = (244); break;
            case 32: position.x = (430); position.y = (291); break;
            case 33: position.x = (430); position.y = (339); break;
            case 34: position.x = (430); position.y = (387); break;
            case 35: position.x = (478); position.y = (387); break;
            case 36: position.x = (526); position.y = (387); break;
            case 37: position.x = (573); position.y = (387); break;
            case 38: position.x = (621); position.y = (387); break;
            case 39: position.x = (668); position.y = (387); break;
            case 40: position.x = (715); position.y = (387); break;
            case 41: position.x = (715); position.y = (458); break;
            case 42: position.x = (715); position.y = (530); break;
            case 43: position.x = (668); position.y = (530); break;
            case 44: position.x = (620); position.y = (530); break;
            case 45: position.x = (573); position.y = (530); break;
            case 46: position.x = (525); position.y = (530); break;
            case 47: position.x = (478); position.y = (530); break;
            case 48: position.x = (430); position.y = (530); break;
            case 49: position.x = (430); position.y = (577); break;
            case 50: position.x = (430); position.y = (625); break;
            case 51: position.x = (430); position.y = (673); break;
            case 52: position.x = (430); position.y = (720); break;
            case 53: position.x = (430); position.y = (768); break;
            case 54: position.x = (430); position.y = (815); break;
            case 55: position.x = (358); position.y = (815); break;
        }
    }

    // Advances the sprite frame based on mood and elapsed time.
    private int advanceFrame( float delta ) {
        // delta is added before the mood check, so frameTime also grows in the fixed-frame moods,
        // and a frame change resets it to 0 rather than carrying the remainder over.
        frameTime += delta;

        switch (mood) {
            case NORMAL:
                // Each frame has its own duration.
                if (frameTime >= frameDurations[frame]) {
                    // With durations {300, 5000}: frame 0 moves to 1 once frameTime reaches 300,
                    // then frame 1 moves to 2 after 5000. Since 2 equals the array length, it
                    // wraps to 0.
                    frame++;
                    frameTime = 0;
                    if (frame == frameDurations.length) {
                        // Loop back to frame 0.
                        frame = 0;
                    }
                }
                break;
            case STARE:
                // Play through the stare frames (2..3), then loop back to 2.
                if (frameTime >= stareDurations[frame - 2]) {
                    frame++;
                    frameTime = 0;
                    // With two stare durations the wrap point is 4: after frame 3's 4000 units,
                    // frame becomes 4 and is set back to 2.
                    if (frame == stareDurations.length + 2) {
                        frame = 2;
                    }
                }
                break;
            case ANGRY:
                // ANGRY, HAPPY and SICK force one fixed frame on every call, so a frame change
                // elsewhere is undone on the next render.
                frame = 4;
                break;
            case HAPPY:
                frame = 5;
                break;
            case SICK:
                frame = 6;
                break;
        }

        return frame;
    }

    // Hands the angry sounds to the sound player.
    private void playAngrySounds() {
        // The list is built only when sound volume is positive, so at volume 0 EffectPlayer is
        // never called.
        if (GameConfig.soundVolume > 0) {
            // Four angry voice clips are passed together; which clip is heard is up to
            // EffectPlayer.play.
            ArrayList<Sound> list = new ArrayList<>();
            list.add(Assets.voiceIllGetYou);
            list.add(Assets.voiceRevenge);
            list.add(Assets.voiceWatchThis);
            list.add(Assets.voiceIncoming);
            EffectPlayer.play(list);
        }
    }

    // Hands the normal sounds to the sound player.
    private void playNormalSounds() {
        if (GameConfig.soundVolume > 0) {
            // Two voice clips and two jump sounds are passed together, for EffectPlayer.play to
            // handle as it does for the angry set.
            ArrayList<Sound> list = new ArrayList<>();
            list.add(Assets.voiceHello);
            list.add(Assets.voiceLaugh);
            list.add(Assets.soundJump);
            list.add(Assets.soundJump2);
            EffectPlayer.play(list);
        }
    }

    // Copies the fields of a saved PawnState into this pawn.
    public void restoreState( PawnState state ) {
        // The saved PawnState's Vector2 is assigned itself, not its coordinates, so later changes
        // to position also show through state.position.
        position = state.position;
        // HorseState.valueOf throws IllegalArgumentException if moodName is not an exact constant
        // name, and it leaves frame as restored two lines below rather than as setMood would
        // choose.
        mood = HorseState.valueOf(state.moodName);
        frameHeight = state.frameHeight;
        frameWidth = state.frameWidth;
        frameTime = state.frameTime;
        frame = state.frame;
        frameDurations = state.frameDurations;
        stareDurations = state.stareDurations;
        scale = state.scale;
        tint.a = state.scale;
        stepCount = state.stepCount;
        blocked = state.blocked;
        frozen = state.frozen;
        speed = state.speed;
        finished = state.finished;
        hidden = state.hidden;
        skipMove = state.skipMove;
        // seat, spot and the four position flags are restored directly, so updateHighlight,
        // nextPosition and checkFinish resume from the saved board place without calling reset or
        // setOnTrack.
        seat = state.seat;
        spot = state.spot;
        glow = state.glow;
        fading = state.fading;
        onMainTrack = state.onMainTrack;
        atHome = state.atHome;
        inHomeRun = state.inHomeRun;
        onCustomPath = state.onCustomPath;
    }

    // Switches to the happy mood and moves the pawn onto its home run.
    public void celebrate() {
        // HAPPY fixes frame 5; the flags then mark the pawn as in its home run only, so
        // updateHighlight uses the colour's home-run glow.
        setMood(HorseState.HAPPY);
        inHomeRun = true;
        onMainTrack = false;
        atHome = false;
    }

    // Clears the spot and sets the home/track flags. A finished pawn
    // turns sick, any other one normal.
    public void reset( boolean starting ) {
        // Mood comes from finished: a pawn already finished shows SICK, frame 6, and any other
        // pawn shows NORMAL, frame 0.
        if (finished)
            setMood(HorseState.SICK);
        else
            setMood(HorseState.NORMAL);

        // starting true means back in the home area (atHome), false means on the main track;
        // either way the pawn is off every spot and leaves the home run.
        spot = -1;
        atHome = starting;
        onMainTrack = !starting;
        inHomeRun = false;
    }

    public void setHidden( boolean b ) {
        hidden = b;
    }

    public void setTint( Color tint ) {
        this.tint = tint;
    }

    // Sets |spot| and writes its home-run coordinates for the current
    // screen width into |position|.
    public void placeAtSpot( int spot, Vector2 position ) {
        // spot is stored before the lookup, so it changes even when the layout table has no entry
        // for it and position stays as it was.
        this.spot = spot;

        // Widths 480, 720, 1080 and 768 have their own tables; every other width, whatever its
        // value, uses the default table.
        switch (GameConfig.screenWidth) {
            case 480:
                placeAt480(spot, position);
                break;
            case 720:
                placeAt720(spot, position);
                break;
            case 1080:
                placeAt1080(spot, position);
                break;
            case 768:
                placeAt768(spot, position);
                break;
            default:
                placeAtDefault(spot, position);
                break;
        }
    }

    // Puts the pawn on its colour's start spot and labels that spot.
    public void enterBoard() {
        // The move sound plays on every entry; the voice set and mood then follow finished: ANGRY
        // with angry voices when finished, NORMAL with normal voices otherwise.
        Assets.soundHorseMove.play(GameConfig.soundVolume);

        if (finished) {
            playAngrySounds();
            setMood(HorseState.ANGRY);
        } else {
            playNormalSounds();
            setMood(HorseState.NORMAL);
        }

        // Each colour enters at its own loop spot (RED 0, YELLOW 14, GREEN 28, BLUE 42) and writes
        // the colour name plus seat into board.labels at that index, e.g. "GREEN2" at 28. A name
        // matching none of the four changes neither the spot nor a label.
        if (player.getColorName().equals("RED")) {
            placeOnTrack(0, position);
            board.labels[0] = "RED" + seat;
        } else if (player.getColorName().equals("BLUE")) {
            placeOnTrack(42, position);
            board.labels[42] = "BLUE" + seat;
        } else if (player.getColorName().equals("YELLOW")) {
            placeOnTrack(14, position);
            board.labels[14] = "YELLOW" + seat;
        } else if (player.getColorName().equals("GREEN")) {
            placeOnTrack(28, position);
            board.labels[28] = "GREEN" + seat;
        }
        // Runs for any colour name, leaving onMainTrack true and atHome and inHomeRun false.
        setOnTrack(true);
    }

    // Places the horse on the track at |spot|.
    public void placeOnTrack( int spot, Vector2 position ) {
        // Spot is stored before the lookup, just as in placeAtSpot; nextPosition relies on this to
        // move the pawn forward one spot per call.
        this.spot = spot;

        // Same width dispatch as placeAtSpot, but into the 0–55 main-loop tables.
        switch (GameConfig.screenWidth) {
            case 480:
                placeOnLoop480(spot, position);
                break;
            case 720:
                placeOnLoop720(spot, position);
                break;
            case 1080:
                placeOnLoop1080(spot, position);
                break;
            case 768:
                placeOnLoop768(spot, position);
                break;
            default:
                placeOnLoopDefault(spot, position);
                break;
        }
    }

    /**
     * Stores both values together; checkFinish calls customPath.isWide() whenever active is true
     * and atHome is false, so a true flag needs a non-null path.
     */
    public void setCustomPath( boolean active, RunnerActor path ) {
        onCustomPath = active;
        customPath = path;
    }

    public void setSpeed( float speed ) {
        this.speed = speed;
    }

    /**
     * true gives onMainTrack only; false sets both atHome and inHomeRun true together, unlike
     * reset and celebrate, which set one of them.
     */
    public void setOnTrack( boolean onTrack ) {
        onMainTrack = onTrack;
        atHome = !onTrack;
        inHomeRun = !onTrack;
    }

    /**
     * Rounds to whole pixels, e.g. (12.6, 7.4) becomes (13, 7), so the equality tests in
     * checkFinish can match table values.
     */
    public void setPosition( float x, float y ) {
        position.x = (int) Math.round(x);
        position.y = (int) Math.round(y);
    }

    public void placeAtStart() {
        // reset(true) runs first, so the pawn is marked atHome with spot -1 and a SICK or NORMAL
        // mood before its home-area slot is chosen.
        reset(true);

        // Seats 1 to 4 form a two-by-two block: seats 1 and 3 share an x, seats 1 and 2 share a y.
        // A seat outside 1–4, or a colour outside the three named branches (handled by the final
        // else), keeps whatever position it had.
        if (player.getColorName().equals("BLUE")) {
            switch (GameConfig.screenWidth) {
                // Example: a BLUE pawn with seat 3 on a 480-wide screen lands at (350, 391), below
                // seat 1 at (350, 455).
                case 480:
                    switch (seat) {
                        case 1: position.x = (350); position.y = (455); break;
                        case 2: position.x = (394); position.y = (455); break;
                        case 3: position.x = (350); position.y = (391); break;
                        case 4: position.x = (394); position.y = (391);  break;
                    }
                    break;
                case 720:
                    switch (seat) {
                        case 1: position.x = (523); position.y = (679); break;
                        case 2: position.x = (596); position.y = (679); break;
                        case 3: position.x = (523); position.y = (590); break;
                        case 4: position.x = (596); position.y = (590);  break;
                    }
                    break;
                case 1080:
                    switch (seat) {
                        case 1: position.x = (790); position.y = (1027); break;
                        case 2: position.x = (890); position.y = (1027); break;
                        case 3: position.x = (790); position.y = (886);  break;
                        case 4: position.x = (890); position.y = (886);  break;
                    }
                    break;
                case 768:
                    switch (seat) {
                        case 1: position.x = (562); position.y = (728); break;
                        case 2: position.x = (630); position.y = (728); break;
                        case 3: position.x = (562); position.y = (626); break;
                        case 4: position.x = (630); position.y = (626);  break;
                    }
                    break;
                default:
                    switch (seat) {
                        case 1: position.x = (1120); position.y = (1456); break;
                        case 2: position.x = (1261); position.y = (1456); break;
                        case 3: position.x = (1120); position.y = (1251); break;
                        case 4: position.x = (1261); position.y = (1251);  break;
                    }
                    break;
            }
        } else if (player.getColorName().equals("RED")) {
            switch (GameConfig.screenWidth) {
                case 480:
                    switch (seat) {
                        case 1: position.x = (51); position.y = (455); break;
                        case 2: position.x = (95); position.y = (455); break;
                        case 3: position.x = (51); position.y = (391); break;
                        case 4: position.x = (95); position.y = (391);  break;
                    }
                    break;
                case 720:
                    switch (seat) {
                        case 1: position.x = (76); position.y = (681); break;
                        case 2: position.x = (149); position.y = (681); break;
                        case 3: position.x = (76); position.y = (592); break;
                        case 4: position.x = (149); position.y = (592);  break;
                    }
                    break;
                case 1080:
                    switch (seat) {
                        case 1: position.x = (120); position.y = (1027); break;
                        case 2: position.x = (220); position.y = (1027); break;
                        case 3: position.x = (120); position.y = (886);  break;
                        case 4: position.x = (220); position.y = (886);  break;
                    }
                    break;
                case 768:
                    switch (seat) {
                        case 1: position.x = (82); position.y = (728); break;
                        case 2: position.x = (152); position.y = (728); break;
                        case 3: position.x = (82); position.y = (626); break;
                        case 4: position.x = (152); position.y = (626);  break;
                    }
                    break;
                default:
                    switch (seat) {
                        case 1: position.x = (163); position.y = (1456); break;
                        case 2: position.x = (304); position.y = (1456); break;
                        case 3: position.x = (163); position.y = (1251); break;
                        case 4: position.x = (304); position.y = (1251); break;
                    }
                    break;
            }
        } else if (player.getColorName().equals("YELLOW")) {
            switch (GameConfig.screenWidth) {
                case 480:
                    switch (seat) {
                        case 1: position.x = (51); position.y = (157); break;
                        case 2: position.x = (95); position.y = (157); break;
                        case 3: position.x = (51); position.y = (93);  break;
                        case 4: position.x = (95); position.y = (93);   break;
                    }
                    break;
                case 720:
                    switch (seat) {
                        case 1: position.x = (76); position.y = (230); break;
                        case 2: position.x = (149); position.y = (230); break;
                        case 3: position.x = (76); position.y = (141); break;
                        case 4: position.x = (149); position.y = (141);   break;
                    }
                    break;
                case 1080:
                    switch (seat) {
                        case 1: position.x = (120); position.y = (354); break;
                        case 2: position.x = (220); position.y = (354); break;
                        case 3: position.x = (120); position.y = (213); break;
                        case 4: position.x = (220); position.y = (213);   break;
                    }
                    break;
                case 768:
                    switch (seat) {
                        case 1: position.x = (82); position.y = (251); break;
                        case 2: position.x = (152); position.y = (251); break;
                        case 3: position.x = (82); position.y = (149); break;
                        case 4: position.x = (152); position.y = (149);   break;
                    }
                    break;
                default:
                    switch (seat) {
                        case 1: position.x = (163); position.y = (502); break;
                        case 2: position.x = (304); position.y = (502); break;
                        case 3: position.x = (163); position.y = (298); break;
                        case 4: position.x = (304); position.y = (298);   break;
                    }
                    break;
            }
        } else {
            switch (GameConfig.screenWidth) {
                case 480:
                    switch (seat) {
                        case 1: position.x = (350); position.y = (157); break;
                        case 2: position.x = (394); position.y = (157); break;
                        case 3: position.x = (350); position.y = (93);  break;
                        case 4: position.x = (394); position.y = (93);   break;
                    }
                    break;
                case 720:
                    switch (seat) {
                        case 1: position.x = (523); position.y = (231); break;
                        case 2: position.x = (596); position.y = (231); break;
                        case 3: position.x = (523); position.y = (142); break;
                        case 4: position.x = (596); position.y = (142);   break;
                    }
                    break;
                case 1080:
                    switch (seat) {
                        case 1: position.x = (790); position.y = (354); break;
                        case 2: position.x = (890); position.y = (354); break;
                        case 3: position.x = (790); position.y = (213); break;
                        case 4: position.x = (890); position.y = (213);   break;
                    }
                    break;
                case 768:
                    switch (seat) {
                        case 1: position.x = (560); position.y = (251); break;
                        case 2: position.x = (630); position.y = (251); break;
                        case 3: position.x = (560); position.y = (149); break;
                        case 4: position.x = (630); position.y = (149);   break;
                    }
                    break;
                default:
                    switch (seat) {
                        case 1: position.x = (1120); position.y = (502); break;
                        case 2: position.x = (1261); position.y = (502); break;
                        case 3: position.x = (1120); position.y = (298); break;
                        case 4: position.x = (1261); position.y = (298);   break;
                    }
                    break;
            }
        }
    }

    /**
     * Each mood's starting frame matches what advanceFrame expects: NORMAL and STARE start their
     * cycles at 0 and 2, and the other three set the one frame they keep.
     */
    public void setMood( HorseState state ) {
        mood = state;
        switch (state) {
            case NORMAL: frame = 0; break;
            case STARE:  frame = 2; break;
            case ANGRY:  frame = 4; break;
            case HAPPY:  frame = 5; break;
            case SICK:   frame = 6; break;
        }
    }

    // Ticks the fade tween.
    public void updatePathTween( float delta ) {
        // This manager holds the startFadeIn tween, so the fade advances only through this call.
        fadeTween.update(delta);
    }

    // Ticks the path tween.
    public void updateFadeTween( float delta ) {
        // spawnTrail's timelines live in this manager, so a move animates, and its hop and end
        // callbacks fire, only while this is called.
        pathTween.update(delta);
    }

    // Moves the pawn vertically by its speed; once it is past the
    // screen height it is flagged as |finished|.
    public void move( float delta ) {
        // Example: speed 2, delta 0.5 and gameSpeed 1.5 raise y by 1.5; a negative speed moves the
        // pawn down instead.
        position.y += speed * delta * GameConfig.gameSpeed;
        // Strictly greater than the screen height; being exactly at that height does not finish
        // the pawn.
        if (position.y > GameConfig.screenHeight)
            finished = true;
    }

    // Flips the sprite depending on where the pawn stands or, on a
    // custom path, on the path's direction.
    public void checkFinish() {
        // At home the sprite is turned back to unflipped; the flip call toggles, so it runs only
        // when the sprite is currently flipped.
        if (atHome) {
            if (sprite.isFlipX())
                sprite.flip(true, false);
        } else if (onCustomPath) {
            // On a custom path a non-wide path keeps the sprite unflipped and a wide one keeps it
            // flipped; each toggle runs only when the facing differs.
            if (!customPath.isWide()) {
                if (sprite.isFlipX())
                    sprite.flip(true, false);
            } else {
                if (!sprite.isFlipX())
                    sprite.flip(true, false);
            }
        } else {
            // On the board the test uses the y of the row holding home-run spots 14–19 in each
            // layout: the flip is applied when y is below that row, or on it at an x left of half
            // the width. Unlike the other branches, it does not check the current flip state
            // first.
            switch (GameConfig.screenWidth) {
                case 480:
                    if (position.y < 285 || (position.y == 285 && position.x < 480 / 2)) {
                        sprite.flip(true, false);
                    }
                    break;
                case 720:
                    if (position.y < 429 || (position.y == 429 && position.x < 720 / 2)) {
                        sprite.flip(true, false);
                    }
                    break;
                case 1080:
                    if (position.y < 645 || (position.y == 645 && position.x < 1080 / 2)) {
                        sprite.flip(true, false);
                    }
                    break;
                case 768:
                    if (position.y < 458 || (position.y == 458 && position.x < 768 / 2)) {
                        sprite.flip(true, false);
                    }
                    break;
                default:
                    // The default branch compares against half of the actual screen width, where
                    // the other cases use their fixed width.
                    if (position.y < 917 || (position.y == 917 && position.x < GameConfig.screenWidth / 2)) {
                        sprite.flip(true, false);
                    }
                    break;
            }
        }
    }

    // Picks the |glow| index for the spot the pawn is standing on.
    public void updateHighlight() {
        // Home always gives 0; on the loop, spots the same distance from either end of the 0–55
        // path share a value, e.g. 1 and 53 both give 2, rising to 15 at spots 26–28.
        if (atHome) {
            glow = 0;
        } else if (onMainTrack) {
            // Spots outside 0–55 match no case and leave glow at its previous value.
            switch (spot) {
                case 0: case 55: case 54: glow = 1; break;
                case 1: case 53: glow = 2; break;
                case 2: case 52: glow = 3; break;
                case 3: case 51: glow = 4; break;
                case 4: case 50: glow = 5; break;
                case 5: case 49: glow = 6; break;
                case 6: case 7: case 8: case 9: case 10: case 11:
                case 12: case 42: case 43: case 44: case 45: case 46:
                case 47: case 48: glow = 7; break;
                case 13: case 41: glow = 8; break;
                case 14: case 15: case 16: case 17: case 18: case 19:
                case 20: case 34: case 35: case 36: case 37: case 38:
                case 39: case 40: glow = 9; break;
                case 21: case 33: glow = 10; break;
                case 22: case 32: glow = 11; break;
                case 23: case 31: glow = 12; break;
                case 24: case 30: glow = 13; break;
                case 25: case 29: glow = 14; break;
                case 26: case 27: case 28: glow = 15; break;
            }
        } else if (inHomeRun) {
            // RED's home run 56–61 counts 2 to 7 upward, e.g. spot 58 gives 4; the return keeps
            // later colour tests from running.
            if (player.getColorName().equals("RED")) {
                switch (spot) {
                    case 56: glow = 2; break;
                    case 57: glow = 3; break;
                    case 58: glow = 4; break;
                    case 59: glow = 5; break;
                    case 60: glow = 6; break;
                    case 61: glow = 7; break;
                }
                return;
            }
            // BLUE and YELLOW use 8 for every home-run spot, while GREEN counts down from 14 at
            // spot 28 to 9 at spot 33; another colour name leaves glow unchanged.
            if (player.getColorName().equals("BLUE") || player.getColorName().equals("YELLOW")) {
                glow = 8;
            } else if (player.getColorName().equals("GREEN")) {
                switch (spot) {
                    case 28: glow = 14; break;
                    case 29: glow = 13; break;
                    case 30: glow = 12; break;
                    case 31: glow = 11; break;
                    case 32: glow = 10; break;
                    case 33: glow = 9; break;
                }
            }
        }
    }

    public boolean isHidden() {
        return hidden;
    }

    // Fades the pawn in from fully transparent.
    public void startFadeIn() {
        // Alpha drops to 0 at once, and fading goes false until fadeEndListener sees the tween
        // complete.
        tint.a = 0;
        fading = false;
        // Tween type 2 is the accessor's four-value attribute, hence the combined limit of 4 set
        // in the constructor. The duration shrinks with game speed: 2000 at gameSpeed 1, 1000 at
        // 2.
        Tween.to(this, 2, 2000.0F / GameConfig.gameSpeed)
                .target(1, 1, 1, 1)
                .setCallback(fadeEndListener)
                .start(fadeTween);
    }

    public SelectButton getEffect() {
        // Rebinds the shared effect to this pawn on every call before returning it.
        effect.setActor(this);
        return effect;
    }

    public Token getBadge( int value ) {
        // Reconfigures the one shared badge with the current colour, spot and entry position, so
        // any badge returned earlier is changed too.
        badge.setup(this, player.getColorName(), spot, value, player.getEntryPos());
        return badge;
    }

    public Token getBadgeAt( int value, int index ) {
        // Same shared badge, set up through setupAfterMove with an extra index argument.
        badge.setupAfterMove(this, player.getColorName(), spot, value, index, player.getEntryPos());
        return badge;
    }

    // Animates the pawn jumping |count| times along the tile path.
    public void spawnTrail( int count ) {
        // skipMove is cleared at the start of every call. A count of 0 sets it again at once, so a
        // zero-hop move reads as done without starting any tween.
        skipMove = false;
        if (count == 0) {
            skipMove = true;
            return;
        }
        Timeline group = Timeline.createSequence();
        // nextPosition runs count times while the timeline is being built, so spot and the track
        // flags already hold the destination before any hop is drawn. Only position follows later,
        // through the tweens.
        for (int i = 0; i < count; i++) {
            Vector2 next = nextPosition();
            // Each hop is tween type 1 toward the next spot's coordinates: 100/gameSpeed long,
            // after a 50-unit delay. With gameSpeed 2 and three hops the timeline spans 3 × (50 +
            // 50) = 300 units.
            group.push(Tween.to(this, 1, 100.0F / GameConfig.gameSpeed)
                        .target(next.x, next.y)
                        .delay(moveDuration)
                        .setCallback(hitListener));
        }
        // The timeline's completion sets skipMove back to true, the same flag the zero-hop case
        // sets immediately.
        group.setCallback(moveEndListener);
        group.start(pathTween);
    }

    public Color getTint() {
        return tint;
    }

    public int getSpot() {
        return spot;
    }

    public int getSeat() {
        return seat;
    }

    public int getRelativeSpot() {
        // Plain difference with no wrap, so it can be negative, e.g. spot 3 with entry position 42
        // gives -39, and a spot of -1 also goes in unchanged.
        return (spot - player.getEntryPos());
    }

    // Returns the spot index at which this horse starts on the board.
    public int getStartSpot() {
        // Same spots as enterBoard uses, but any colour not RED, BLUE or YELLOW returns 28 here.
        if (player.getColorName().equals("RED")) {
            return 0;
        }
        if (player.getColorName().equals("BLUE")) {
            return 42;
        }
        return player.getColorName().equals("YELLOW") ? 14 : 28;
    }

    // Returns the next board position the horse will pass through.
    public Vector2 nextPosition() {
        // A fresh vector receives the coordinates; the pawn's own position is untouched, while
        // spot and the track flags change.
        Vector2 position = new Vector2();
        // Each colour leaves the loop from the spot just before its start spot (55, 27, 13, 41).
        // Reaching that spot switches the flags so this step and later ones use the home-run
        // tables.
        if ((player.getColorName().equals("RED")    && spot == 55)
         || (player.getColorName().equals("GREEN") && spot == 27)
         || (player.getColorName().equals("YELLOW") && spot == 13)
         || (player.getColorName().equals("BLUE") && spot == 41)) {
            onMainTrack = false;
            inHomeRun = true;
        }
        if (inHomeRun) {
            if (player.getColorName().equals("RED")) {
                // Home-run spots stop at the run's last spot: a RED pawn at 61 stays at 61, and
                // the same clamp holds at 33, 19 and 47 for the other colours.
                spot = (spot + 1 > 61) ? 61 : (spot + 1);
                placeAtSpot(spot, position);
            } else if (player.getColorName().equals("GREEN")) {
                spot = (spot + 1 > 33) ? 33 : (spot + 1);
                placeAtSpot(spot, position);
            } else if (player.getColorName().equals("YELLOW")) {
                spot = (spot + 1 > 19) ? 19 : (spot + 1);
                placeAtSpot(spot, position);
            } else if (player.getColorName().equals("BLUE")) {
                spot = (spot + 1 > 47) ? 47 : (spot + 1);
                placeAtSpot(spot, position);
            }
        } else {
            // On the loop the next spot is spot + 1, with 55 wrapping to 0. Example: GREEN at 26
            // goes to 27 here; the next call sees 27, switches to the home run and places at 28.
            placeOnTrack(spot + 1 == 56 ? 0 : spot + 1, position);
        }
        return position;
    }

    public Seat getPlayer() {
        return player;
    }

    public TweenManager getPathTween() {
        return pathTween;
    }

    public float getRoundedX() {
        // Math.round on a float returns an int, widened back to float, e.g. 10.5 gives 11.0.
        return Math.round(position.x);
    }

    public float getRoundedY() {
        return Math.round(position.y);
    }

    public boolean isFadeDone() {
        return fading;
    }

    public boolean isSkipping() {
        return skipMove;
    }

    public boolean containsPoint( int x, int y ) {
        // Uses the sprite's bounds from the last render, so a pawn not yet rendered, or moved
        // since, is tested at its old place.
        return sprite.getBoundingRectangle().contains(x, y);
    }

    // Draws the pawn, and a ring above it once it has finished.
    public void render( com.badlogic.gdx.graphics.g2d.SpriteBatch batcher, float delta ) {
        // Frame is advanced before drawing, so delta must be the time since the previous render
        // for the durations to hold.
        int current = advanceFrame(delta);

        sprite.setRegion(frames.get(current));
        // Bounds use the frame size taken from the first atlas frame, not the current region's
        // size.
        sprite.setBounds(position.x, position.y, frameWidth, frameHeight);
        // Facing is chosen after the bounds are set and before tint and draw, so the flip applies
        // to this frame's drawing.
        checkFinish();

        sprite.setColor(tint);
        sprite.draw(batcher);

        if (finished) {
            // The ring's y offset depends only on screen width, while its x offset is smaller when
            // the sprite is flipped, e.g. +7 versus +9 at 1080.
            if (sprite.isFlipX()) {
                switch (GameConfig.screenWidth) {
                    case 480: batcher.draw(Assets.ringHeaven, position.x + 3,  position.y + 56);  break;
                    case 720: batcher.draw(Assets.ringHeaven, position.x + 5,  position.y + 84);  break;
                    case 1080: batcher.draw(Assets.ringHeaven, position.x + 7,  position.y + 126); break;
                    case 768: batcher.draw(Assets.ringHeaven, position.x + 5,  position.y + 90);  break;
                    default: batcher.draw(Assets.ringHeaven, position.x + 10, position.y + 179); break;
                }
            } else {
                switch (GameConfig.screenWidth) {
                    case 480: batcher.draw(Assets.ringHeaven, position.x + 4,  position.y + 56);  break;
                    case 720: batcher.draw(Assets.ringHeaven, position.x + 6,  position.y + 84);  break;
                    case 1080: batcher.draw(Assets.ringHeaven, position.x + 9,  position.y + 126); break;
                    case 768: batcher.draw(Assets.ringHeaven, position.x + 6,  position.y + 90);  break;
                    default: batcher.draw(Assets.ringHeaven, position.x + 13, position.y + 179); break;
                }
            }
        }
    }

    public Pawn( Seat player, int seat, Array<com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion> frames, Board game ) {
        // Runs the default constructor first, so position, tint, sprite, badge and timing
        // constants exist before the board, seat and frames are stored.
        this();
        board = game;
        this.player = player;
        mood = HorseState.NORMAL;
        this.seat = seat;
        this.frames = frames;

        // The frame size comes from the first frame.
        frameWidth = frames.get(0).getRegionWidth();
        frameHeight = frames.get(0).getRegionHeight();

        // Register the tween accessor for pawns.
        Tween.setCombinedAttributesLimit(4);
        Tween.registerAccessor(Pawn.class, new PawnAccessor());

        pathTween = new TweenManager();
        fadeTween = new TweenManager();

        moveEndListener = new TweenCallback() {
            @Override
            public void onEvent( int type, BaseTween<?> event ) {
                // 8 is the tween engine's COMPLETE event; other event types are ignored by all
                // three listeners.
                if (type == 8)
                    skipMove = true;
            }
        };

        hitListener = new TweenCallback() {
            @Override
            public void onEvent( int type, BaseTween<?> event ) {
                if (type == 8) {
                    // Fires after each hop, not once per move, so the board refreshes and the move
                    // sound plays once per spot passed.
                    board.refreshState();
                    Assets.soundHorseMove.play(GameConfig.soundVolume);
                }
            }
        };

        fadeEndListener = new TweenCallback() {
            @Override
            public void onEvent( int type, BaseTween<?> event ) {
                if (type == 8)
                    fading = true;
            }
        };

        // Must come last because it reads player.getColorName() and seat, which are only set
        // above.
        placeAtStart();
    }
}
