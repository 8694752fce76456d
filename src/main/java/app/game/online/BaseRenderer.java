/*
 * Draws one frame of a four-colour board game through a libGDX SpriteBatch, stacking layers from
 * the board image up to dice, overlays, seats and the game-over label. render is the entry point:
 * it scales delta to milliseconds, opens the batch in drawBackground and closes it at its end, so
 * every other draw method runs between those two calls and adds to the same batch. All state is
 * read from the shared Board held in game. Fixed pixel positions are chosen by
 * GameConfig.screenWidth, with one set each for 480, 720, 1080 and 768 and a fallback set for any
 * other width. A subclass supplies drawSeats and must call initViewport before resize or render,
 * since camera and viewport start null.
 */
package app.game.online;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import app.ai.Dice;
import app.ai.Pawn;
import app.effect.DustEffect;
import app.effect.EffectPlayer;
import app.assets.Assets;
import app.assets.GameConfig;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Base for match renderers; a subclass must add drawSeats, and the protected layer methods can be
 * overridden one by one while render keeps their order.
 */
public abstract class BaseRenderer<T> {

    /**
     * Shared match state; every layer reads its lists, dice, players and effects from here on each
     * frame.
     */
    public Board<?> game;
    /**
     * Created along with the renderer, so construction needs a live libGDX GL context; one batch
     * serves all layers, and its projection is set only in resize.
     */
    public SpriteBatch batch = new SpriteBatch();
    public OrthographicCamera camera;
    public Viewport viewport;

    /**
     * Current selector step, kept in 1..6; it starts at 1 and wraps back to 1 after 6.
     */
    private int frame = 1;
    /**
     * Milliseconds gathered toward the next selector step; it is an int, so the float sum loses
     * its fraction on each add.
     */
    private int elapsed = 0;

    /**
     * Only stores the board; camera and viewport stay null until initViewport runs.
     */
    public BaseRenderer(Board game) {
        this.game = game;
    }

    /** Draws the translucent highlight stepping along the current player's colour lane; the step advances once elapsed reaches 250. */
    protected void drawSelector(float delta) {

        /** selectors */
        batch.setColor(1.0f, 1.0f, 1.0f, 0.4f);
        // delta arrives in milliseconds from render, and the compound assignment narrows the sum
        // to int: at 16.7 ms per frame the count goes 16, 32, 48, so sixteen frames reach 256 and
        // trigger a step.
        elapsed += delta;
        // Each width branch holds its own hard-coded rectangles; the 720, 1080, 768 and fallback
        // sets are the 480 layout scaled by about 1.5, 2.25, 1.6 and 3.2, so the red x of 214
        // becomes 320, 481, 342 and 685.
        if (GameConfig.screenWidth == 480) {
            // Only the four colour names tested here draw a highlight; any other name draws
            // nothing, but elapsed and frame still advance after the branches.
            if (game.currentPlayer.getColorName().equals("RED")) {
                if (frame == 1) {
                    // Red at 480: a 52x27 box at x 214 whose y falls from 480 to 331 in steps of
                    // about 30, so the highlight walks down the lane.
                    batch.draw(Assets.rectBlack, 214, 480, 52, 27);
                }
                if (frame == 2) {
                    batch.draw(Assets.rectBlack, 214, 450, 52, 27);
                }
                if (frame == 3) {
                    batch.draw(Assets.rectBlack, 214, 420, 52, 27);
                }
                if (frame == 4) {
                    batch.draw(Assets.rectBlack, 214, 390, 52, 27);
                }
                if (frame == 5) {
                    batch.draw(Assets.rectBlack, 214, 361, 52, 27);
                }
                if (frame == 6) {
                    batch.draw(Assets.rectBlack, 214, 331, 52, 27);
                }
            } else if (game.currentPlayer.getColorName().equals("GREEN")) {
                // Green moves the same 52x27 box the other way, y rising from 93 to 242.
                if (frame == 1) {
                    batch.draw(Assets.rectBlack, 214, 93, 52, 27);
                }
                if (frame == 2) {
                    batch.draw(Assets.rectBlack, 214, 123, 52, 27);
                }
                if (frame == 3) {
                    batch.draw(Assets.rectBlack, 214, 153, 52, 27);
                }
                if (frame == 4) {
                    batch.draw(Assets.rectBlack, 214, 183, 52, 27);
                }
                if (frame == 5) {
                    batch.draw(Assets.rectBlack, 214, 213, 52, 27);
                }
                if (frame == 6) {
                    batch.draw(Assets.rectBlack, 214, 242, 52, 27);
                }
            } else if (game.currentPlayer.getColorName().equals("BLUE")) {
                // Blue and yellow lanes run sideways, so the box turns to 27x52 at y 274; blue's x
                // falls from 420 to 271 while yellow's rises from 33 to 182.
                if (frame == 1) {
                    batch.draw(Assets.rectBlack, 420, 274, 27, 52);
                }
                if (frame == 2) {
                    batch.draw(Assets.rectBlack, 390, 274, 27, 52);
                }
                if (frame == 3) {
                    batch.draw(Assets.rectBlack, 360, 274, 27, 52);
                }
                if (frame == 4) {
                    batch.draw(Assets.rectBlack, 330, 274, 27, 52);
                }
                if (frame == 5) {
                    batch.draw(Assets.rectBlack, 301, 274, 27, 52);
                }
                if (frame == 6) {
                    batch.draw(Assets.rectBlack, 271, 274, 27, 52);
                }
            } else if (game.currentPlayer.getColorName().equals("YELLOW")) {
                if (frame == 1) {
                    batch.draw(Assets.rectBlack, 33, 274, 27, 52);
                }
                if (frame == 2) {
                    batch.draw(Assets.rectBlack, 63, 274, 27, 52);
                }
                if (frame == 3) {
                    batch.draw(Assets.rectBlack, 93, 274, 27, 52);
                }
                if (frame == 4) {
                    batch.draw(Assets.rectBlack, 123, 274, 27, 52);
                }
                if (frame == 5) {
                    batch.draw(Assets.rectBlack, 152, 274, 27, 52);
                }
                if (frame == 6) {
                    batch.draw(Assets.rectBlack, 182, 274, 27, 52);
                }
            }
        } else  if (GameConfig.screenWidth == 720) {
            // At 720 the same pattern uses 80x41 boxes; red starts at y 720 and drops by 44 or 45
            // per step.
            if (game.currentPlayer.getColorName().equals("RED")) {
                if (frame == 1) {
                    batch.draw(Assets.rectBlack, 320, 720, 80, 41);
                }
                if (frame == 2) {
                    batch.draw(Assets.rectBlack, 320, 675, 80, 41);
                }
                if (frame == 3) {
                    batch.draw(Assets.rectBlack, 320, 631, 80, 41);
                }
                if (frame == 4) {
                    batch.draw(Assets.rectBlack, 320, 586, 80, 41);
                }
                if (frame == 5) {
                    batch.draw(Assets.rectBlack, 320, 542, 80, 41);
                }
                if (frame == 6) {
                    batch.draw(Assets.rectBlack, 320, 497, 80, 41);
                }
            } else if (game.currentPlayer.getColorName().equals("GREEN")) {
                if (frame == 1) {
                    batch.draw(Assets.rectBlack, 320, 139, 80, 41);
                }
                if (frame == 2) {
                    batch.draw(Assets.rectBlack, 320, 184, 80, 41);
                }
                if (frame == 3) {
                    batch.draw(Assets.rectBlack, 320, 228, 80, 41);
                }
                if (frame == 4) {
                    batch.draw(Assets.rectBlack, 320, 273, 80, 41);
                }
                if (frame == 5) {
                    batch.draw(Assets.rectBlack, 320, 318, 80, 41);
                }
                if (frame == 6) {
                    batch.draw(Assets.rectBlack, 320, 362, 80, 41);
                }
            } else if (game.currentPlayer.getColorName().equals("BLUE")) {
                if (frame == 1) {
                    batch.draw(Assets.rectBlack, 629, 410, 41, 80);
                }
                if (frame == 2) {
                    batch.draw(Assets.rectBlack, 585, 410, 41, 80);
                }
                if (frame == 3) {
                    batch.draw(Assets.rectBlack, 540, 410, 41, 80);
                }
                if (frame == 4) {
                    batch.draw(Assets.rectBlack, 496, 410, 41, 80);
                }
                if (frame == 5) {
                    batch.draw(Assets.rectBlack, 451, 410, 41, 80);
                }
                if (frame == 6) {
                    batch.draw(Assets.rectBlack, 406, 410, 41, 80);
                }
            } else if (game.currentPlayer.getColorName().equals("YELLOW")) {
                if (frame == 1) {
                    batch.draw(Assets.rectBlack, 50, 410, 41, 80);
                }
                if (frame == 2) {
                    batch.draw(Assets.rectBlack, 94, 410, 41, 80);
                }
                if (frame == 3) {
                    batch.draw(Assets.rectBlack, 139, 410, 41, 80);
                }
                if (frame == 4) {
                    batch.draw(Assets.rectBlack, 183, 410, 41, 80);
                }
                if (frame == 5) {
                    batch.draw(Assets.rectBlack, 228, 410, 41, 80);
                }
                if (frame == 6) {
                    batch.draw(Assets.rectBlack, 272, 410, 41, 80);
                }
            }}
            else  if (GameConfig.screenWidth == 1080) {
                // At 1080 the boxes are 119x61 and the steps are mostly 67 px.
                if (game.currentPlayer.getColorName().equals("RED")) {
                    if (frame == 1) {
                        batch.draw(Assets.rectBlack, 481, 1080, 119, 61);
                    }
                    if (frame == 2) {
                        batch.draw(Assets.rectBlack, 481, 1013, 119, 61);
                    }
                    if (frame == 3) {
                        batch.draw(Assets.rectBlack, 481, 946, 119, 61);
                    }
                    if (frame == 4) {
                        batch.draw(Assets.rectBlack, 481, 879, 119, 61);
                    }
                    if (frame == 5) {
                        batch.draw(Assets.rectBlack, 481, 812, 119, 61);
                    }
                    if (frame == 6) {
                        batch.draw(Assets.rectBlack, 481, 745, 119, 61);
                    }
                } else if (game.currentPlayer.getColorName().equals("GREEN")) {
                    if (frame == 1) {
                        batch.draw(Assets.rectBlack, 481, 209, 119, 61);
                    }
                    if (frame == 2) {
                        batch.draw(Assets.rectBlack, 481, 276, 119, 61);
                    }
                    if (frame == 3) {
                        batch.draw(Assets.rectBlack, 481, 343, 119, 61);
                    }
                    if (frame == 4) {
                        batch.draw(Assets.rectBlack, 481, 410, 119, 61);
                    }
                    if (frame == 5) {
                        batch.draw(Assets.rectBlack, 481, 477, 119, 61);
                    }
                    if (frame == 6) {
                        batch.draw(Assets.rectBlack, 481, 544, 119, 61);
                    }
                } else if (game.currentPlayer.getColorName().equals("BLUE")) {
                    if (frame == 1) {
                        batch.draw(Assets.rectBlack, 945, 615, 61, 119);
                    }
                    if (frame == 2) {
                        batch.draw(Assets.rectBlack, 878, 615, 61, 119);
                    }
                    if (frame == 3) {
                        batch.draw(Assets.rectBlack, 812, 615, 61, 119);
                    }
                    if (frame == 4) {
                        batch.draw(Assets.rectBlack, 745, 615, 61, 119);
                    }
                    if (frame == 5) {
                        batch.draw(Assets.rectBlack, 678, 615, 61, 119);
                    }
                    if (frame == 6) {
                        batch.draw(Assets.rectBlack, 611, 615, 61, 119);
                    }
                } else if (game.currentPlayer.getColorName().equals("YELLOW")) {
                    if (frame == 1) {
                        batch.draw(Assets.rectBlack, 75, 615, 61, 119);
                    }
                    if (frame == 2) {
                        batch.draw(Assets.rectBlack, 142, 615, 61, 119);
                    }
                    if (frame == 3) {
                        batch.draw(Assets.rectBlack, 209, 615, 61, 119);
                    }
                    if (frame == 4) {
                        batch.draw(Assets.rectBlack, 276, 615, 61, 119);
                    }
                    if (frame == 5) {
                        batch.draw(Assets.rectBlack, 343, 615, 61, 119);
                    }
                    if (frame == 6) {
                        batch.draw(Assets.rectBlack, 409, 615, 61, 119);
                    }
                }
            }  else if (GameConfig.screenWidth == 768) {
                    // The 768 set uses 83x43 boxes with steps of 48, with a few of 46.
                    if (game.currentPlayer.getColorName().equals("RED")) {
                        if (frame == 1) {
                            batch.draw(Assets.rectBlack, 342, 768, 83, 43);
                        }
                        if (frame == 2) {
                            batch.draw(Assets.rectBlack, 342, 720, 83, 43);
                        }
                        if (frame == 3) {
                            batch.draw(Assets.rectBlack, 342, 672, 83, 43);
                        }
                        if (frame == 4) {
                            batch.draw(Assets.rectBlack, 342, 624, 83, 43);
                        }
                        if (frame == 5) {
                            batch.draw(Assets.rectBlack, 342, 578, 83, 43);
                        }
                        if (frame == 6) {
                            batch.draw(Assets.rectBlack, 342, 530, 83, 43);
                        }
                    } else if (game.currentPlayer.getColorName().equals("GREEN")) {
                        if (frame == 1) {
                            batch.draw(Assets.rectBlack, 342, 149, 83, 43);
                        }
                        if (frame == 2) {
                            batch.draw(Assets.rectBlack, 342, 197, 83, 43);
                        }
                        if (frame == 3) {
                            batch.draw(Assets.rectBlack, 342, 245, 83, 43);
                        }
                        if (frame == 4) {
                            batch.draw(Assets.rectBlack, 342, 293, 83, 43);
                        }
                        if (frame == 5) {
                            batch.draw(Assets.rectBlack, 342, 341, 83, 43);
                        }
                        if (frame == 6) {
                            batch.draw(Assets.rectBlack, 342, 387, 83, 43);
                        }
                    } else if (game.currentPlayer.getColorName().equals("BLUE")) {
                        if (frame == 1) {
                            batch.draw(Assets.rectBlack, 672, 438, 43, 83);
                        }
                        if (frame == 2) {
                            batch.draw(Assets.rectBlack, 624, 438, 43, 83);
                        }
                        if (frame == 3) {
                            batch.draw(Assets.rectBlack, 576, 438, 43, 83);
                        }
                        if (frame == 4) {
                            batch.draw(Assets.rectBlack, 528, 438, 43, 83);
                        }
                        if (frame == 5) {
                            batch.draw(Assets.rectBlack, 482, 438, 43, 83);
                        }
                        if (frame == 6) {
                            batch.draw(Assets.rectBlack, 434, 438, 43, 83);
                        }
                    } else if (game.currentPlayer.getColorName().equals("YELLOW")) {
                        if (frame == 1) {
                            batch.draw(Assets.rectBlack, 53, 438, 43, 83);
                        }
                        if (frame == 2) {
                            batch.draw(Assets.rectBlack, 101, 438, 43, 83);
                        }
                        if (frame == 3) {
                            batch.draw(Assets.rectBlack, 149, 438, 43, 83);
                        }
                        if (frame == 4) {
                            batch.draw(Assets.rectBlack, 197, 438, 43, 83);
                        }
                        if (frame == 5) {
                            batch.draw(Assets.rectBlack, 243, 438, 43, 83);
                        }
                        if (frame == 6) {
                            batch.draw(Assets.rectBlack, 291, 438, 43, 83);
                        }
                    }
                }
            else {
                // Any width not matched above lands here, not only 1536, and gets the 166x86 boxes
                // that match the 1536x1920 board drawn by drawBackground's fallback.
                if (game.currentPlayer.getColorName().equals("RED")) {
                    if (frame == 1) {
                        batch.draw(Assets.rectBlack, 685, 1536, 166, 86);
                    }
                    if (frame == 2) {
                        batch.draw(Assets.rectBlack, 685, 1440, 166, 86);
                    }
                    if (frame == 3) {
                        batch.draw(Assets.rectBlack, 685, 1344, 166, 86);
                    }
                    if (frame == 4) {
                        batch.draw(Assets.rectBlack, 685, 1248, 166, 86);
                    }
                    if (frame == 5) {
                        batch.draw(Assets.rectBlack, 685, 1155, 166, 86);
                    }
                    if (frame == 6) {
                        batch.draw(Assets.rectBlack, 685, 1059, 166, 86);
                    }
                } else if (game.currentPlayer.getColorName().equals("GREEN")) {
                    if (frame == 1) {
                        batch.draw(Assets.rectBlack, 685, 298, 166, 86);
                    }
                    if (frame == 2) {
                        batch.draw(Assets.rectBlack, 685, 394, 166, 86);
                    }
                    if (frame == 3) {
                        batch.draw(Assets.rectBlack, 685, 490, 166, 86);
                    }
                    if (frame == 4) {
                        batch.draw(Assets.rectBlack, 685, 586, 166, 86);
                    }
                    if (frame == 5) {
                        batch.draw(Assets.rectBlack, 685, 682, 166, 86);
                    }
                    if (frame == 6) {
                        batch.draw(Assets.rectBlack, 685, 774, 166, 86);
                    }
                } else if (game.currentPlayer.getColorName().equals("BLUE")) {
                    if (frame == 1) {
                        batch.draw(Assets.rectBlack, 1344, 877, 86, 166);
                    }
                    if (frame == 2) {
                        batch.draw(Assets.rectBlack, 1248, 877, 86, 166);
                    }
                    if (frame == 3) {
                        batch.draw(Assets.rectBlack, 1152, 877, 86, 166);
                    }
                    if (frame == 4) {
                        batch.draw(Assets.rectBlack, 1056, 877, 86, 166);
                    }
                    if (frame == 5) {
                        batch.draw(Assets.rectBlack, 963, 877, 86, 166);
                    }
                    if (frame == 6) {
                        batch.draw(Assets.rectBlack, 867, 877, 86, 166);
                    }
                } else if (game.currentPlayer.getColorName().equals("YELLOW")) {
                    if (frame == 1) {
                        batch.draw(Assets.rectBlack, 106, 877, 86, 166);
                    }
                    if (frame == 2) {
                        batch.draw(Assets.rectBlack, 202, 877, 86, 166);
                    }
                    if (frame == 3) {
                        batch.draw(Assets.rectBlack, 298, 877, 86, 166);
                    }
                    if (frame == 4) {
                        batch.draw(Assets.rectBlack, 394, 877, 86, 166);
                    }
                    if (frame == 5) {
                        batch.draw(Assets.rectBlack, 486, 877, 86, 166);
                    }
                    if (frame == 6) {
                        batch.draw(Assets.rectBlack, 582, 877, 86, 166);
                    }
                }
            }
        // Restores opaque white so later layers are not drawn at the selector's 0.4 alpha; the
        // batch keeps its tint across draw calls.
        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);

        // The step changes only after drawing, so this call shows the old frame; elapsed resets to
        // 0 rather than dropping by 250, so leftover time such as 6 of 256 is lost.
        if (elapsed >= 250) {
            frame++;
            elapsed = 0;
            // Wraps 6 back to 1, giving a six-step loop that lasts at least 1.5 s.
            if (frame == 7)
                frame = 1;
        }
    }

    /**
     * Opens the batch, so it must be the first layer in each frame; every other draw method relies
     * on begin having run, and render's end closes it.
     */
    protected void drawBackground() {
        batch.begin();
        // Every board size keeps a 4:5 shape, such as 480x600 or 1080x1350.
        if (GameConfig.screenWidth == 480) {
            batch.draw(Assets.board, 0, 0, 480, 600);
        } else if (GameConfig.screenWidth == 720) {
            batch.draw(Assets.board, 0, 0, 720, 900);
        } else if (GameConfig.screenWidth == 1080) {
            batch.draw(Assets.board, 0, 0, 1080, 1350);
        }
        else if (GameConfig.screenWidth == 768) {
            batch.draw(Assets.board, 0, 0, 768, 960);
        }
        else {
            // An unexpected width still draws, at the largest 1536x1920 size.
            batch.draw(Assets.board, 0, 0, 1536, 1920);
        }
    }

    protected void drawParticles(float delta) {
        // The same 1.34 scale cutoff gates drawEffectsLayer and drawSpecial, so these layers
        // appear or vanish together.
        if (GameConfig.scale > 1.34) {
            for (int i = 0; i < game.boardActors.size(); i++) {
                game.boardActors.get(i).draw(batch, delta);
            }
        }
    }

    protected void drawObjects(float delta) {
        // Drawn in list order, so later animations cover earlier ones.
        for (int i = 0; i < game.horseAnimations.size(); i++) {
            game.horseAnimations.get(i).draw(batch, delta);
        }
    }

    protected void drawHud() {
        // render calls this only after checking that gameOverLabel is non-null.
        game.gameOverLabel.draw(batch);
    }

    protected void drawOverlays() {
        // render calls this after the dice, so select buttons lie over them, drawn in list order.
        if (game.selectButtons.size() > 0) {
            for (int i = 0; i < game.selectButtons.size(); i++) {
                game.selectButtons.get(i).draw(batch);
            }
        }
    }

    protected void drawFront() {
        // render draws tokens after horseAnimations and before activeHorses, so active horses
        // cover them.
        if (game.tokens.size() > 0) {
            for (int i = 0; i < game.tokens.size(); i++) {
                game.tokens.get(i).draw(batch);
            }
        }
    }

    protected void drawForeground(float delta) {
        // These draw after tokens and before the idle pawns and the reaper.
        for (int i = 0; i < game.activeHorses.size(); i++) {
            game.activeHorses.get(i).render(batch, delta);
        }
    }

    protected void drawMidground(float delta) {
        // A plain list-order pass over idleHorses with no reaper or effect handling.
        for (int i = 0; i < game.idleHorses.size(); i++) {
            game.idleHorses.get(i).render(batch, delta);
        }
    }

    protected void drawActiveLayer(float delta) {
        // The reaper is matched by identity, so it is drawn at its own list position and not
        // moved.
        Pawn s = game.reaper;
        DustEffect effect = game.effect;
        for (int i = 0; i < game.idleHorses.size(); i++) {
            if (game.idleHorses.get(i) == s) {
                s.render(batch, delta);
                // The effect is drawn straight after the active pawn, so pawns later in the list
                // cover it. It only draws when framesLeft() is above 0. If activePawn is not in the list,
                // neither it nor the effect is drawn here.
                if (effect != null && effect.framesLeft() > 0) {
                    effect.draw(batch, delta);
                }
            } else {
                game.idleHorses.get(i).render(batch, delta);
            }
        }
    }

    /**
     * Pawns go out in list order, and the reaper group (flight sprite, reaper, flight shadow,
     * effect) is slotted in before the first pawn after the reaper whose glow is higher. With
     * glows 1, 3 (reaper), 3, 5 this draws pawn 1, the reaper through the else branch, the second
     * 3 since it is not higher, then the group and pawn 5.
     */
    protected void drawDepthSorted(float delta) {
        Pawn s = game.reaper;
        DustEffect effect = game.effect;
        // An empty list draws nothing here, not even the reaper group.
        if (game.idleHorses.size() > 0) {
            // Set once the group has been slotted in, so it is inserted at most once in the loop.
            boolean stencilPrimed = false;
            // -100 marks that the reaper has not been met yet; until then no pawn can trigger the
            // insert, however high its glow.
            int selectedGlow = -100;
            for (int i = 0; i < game.idleHorses.size(); i++) {
                Pawn p = game.idleHorses.get(i);
                // When p is the reaper, its glow equals selectedGlow, so the test below fails and
                // it renders through the else branch like any pawn.
                if (p == s) {
                    selectedGlow = s.glow;
                }
                if (p.glow > selectedGlow && selectedGlow != -100 && !stencilPrimed) {
                    // Sprite, then reaper, then shadow, so the reaper sits between the two flight
                    // layers and the waiting pawn p goes over all of them.
                    game.reaperFlight.drawSprite(batch);
                    s.render(batch, delta);
                    game.reaperFlight.drawShadow(batch);
                    if (effect != null) {
                        // Unlike drawActiveLayer, the effect is drawn here without checking framesLeft().
                        effect.draw(batch, delta);
                    }
                    p.render(batch, delta);
                    stencilPrimed = true;
                } else {
                    p.render(batch, delta);
                }
            }
            // Reached when no pawn with a higher glow followed the reaper, or the reaper is not in
            // the list; the group then goes over every pawn. render calls this only with a
            // non-null reaper, so s.render has a target.
            if (!stencilPrimed) {
                game.reaperFlight.drawSprite(batch);
                s.render(batch, delta);
                game.reaperFlight.drawShadow(batch);
                if (effect != null) {
                    effect.draw(batch, delta);
                }
            }
        }
    }

    protected void drawEffectsLayer(float delta) {
        // Same 1.34 scale cutoff as drawParticles; this draws the dust effect alone, outside any
        // pawn ordering.
        if (GameConfig.scale > 1.34) {
            game.effect.draw(batch, delta);
        }
    }

    protected void drawSpecial() {
        // regionButtons show only above the 1.34 scale cutoff, in list order.
        if (GameConfig.scale > 1.34) {
            for (int i = 0; i < game.regionButtons.size(); i++) {
                game.regionButtons.get(i).draw(batch);
            }
        }
    }

    protected void drawMap() {
        // Hands off to the current player's own background; render reaches this only when
        // currentPlayer is set.
        game.currentPlayer.drawBackground(batch);
    }

    protected void drawButtons() {
        // Draws each team icon that exists, in the order red, blue, yellow, green; null teams are
        // skipped, so fewer than four teams are allowed.
        if (game.redTeam != null) game.redTeam.drawIcon(batch);
        if (game.blueTeam != null) game.blueTeam.drawIcon(batch);
        if (game.yellowTeam != null) game.yellowTeam.drawIcon(batch);
        if (game.greenTeam != null) game.greenTeam.drawIcon(batch);
    }

    /**
     * Draws one frame of the match over the layers above; delta is in seconds, as the screens pass
     * it. While the reaper carries the kicked horse off, the horse is drawn in its grip.
     */
    public void render(float delta) {
        // The layers, dice and effects count in milliseconds, as the games do.
        delta *= 1000;
        // Sets the GL viewport for this frame; the batch projection itself changes only in resize.
        viewport.apply();
        // Must stay first: it begins the batch that the end call below closes.
        drawBackground();
        // Map and selector both read currentPlayer, so neither draws before a player is set, and
        // the selector timer pauses until then.
        if (game.currentPlayer != null) {
            drawMap();
            drawSelector(delta);
        }
        // Layers run back to front: particles, animations, tokens, active horses, idle pawns with
        // the reaper, dice, overlays, region buttons, seats and last the game-over layer.
        drawParticles(delta);
        drawObjects(delta);
        drawFront();
        drawForeground(delta);
        // On a custom path the reaper is slotted among the pawns by glow; otherwise pawns keep
        // list order and the flight sprite goes over them all.
        if (game.reaper != null && game.reaper.onCustomPath) {
            drawDepthSorted(delta);
        } else {
            drawActiveLayer(delta);
            // The reaper on its way down; it has no colour before its first flight.
            if (game.reaperFlight.getColor() != null) game.reaperFlight.drawSprite(batch);
        }
        // Three die slots are tried each frame; drawDie skips null or unrolled ones, so a game may
        // use one die or two.
        drawDie(game.die, delta);
        drawDie(game.firstDie, delta);
        drawDie(game.secondDie, delta);
        drawOverlays();
        drawSpecial();
        drawSeats();
        // EffectPlayer and the HUD label draw only once gameOverLabel exists, over everything
        // else.
        if (game.gameOverLabel != null) {
            EffectPlayer.draw(batch);
            drawHud();
        }
        // Closes the batch opened in drawBackground; SpriteBatch.draw throws if called outside
        // begin and end.
        batch.end();
    }

    /** A die shows once it has been rolled; before that it has no face. */
    private void drawDie(Dice die, float delta) {
        // A getLastRoll() of 0 or less means no face yet, so the die is left out.
        if (die != null && die.getLastRoll() > 0) die.draw(batch, delta);
    }

    /** Draws what the seats show beside the board. */
    protected abstract void drawSeats();

    public void resize(int width, int height) {
        // Call on each window resize; the true argument centres the camera in the world.
        viewport.update(width, height, true);
        // Must follow update, since update moves the camera that camera.combined comes from.
        batch.setProjectionMatrix(camera.combined);
    }

    /**
     * The subclass must call this before resize or render; the constructor does not, and both use
     * camera and viewport.
     */
    protected void initViewport() {
        camera = new OrthographicCamera();
        // Widths 480, 720 and 1080 get an ExtendViewport; at 480 the world is at least 480x640 and
        // may grow to 480 wide by 854 high on tall screens, so the 480x600 board always fits. 768
        // and any other width get a FitViewport that letterboxes a fixed 3:4 world of 768x1024 or
        // 1536x2048.
        switch (GameConfig.screenWidth) {
            case 480 -> viewport = new ExtendViewport(480, 640, 480, 854, camera);
            case 720 -> viewport = new ExtendViewport(720, 960, 720, 1280, camera);
            case 1080 -> viewport = new ExtendViewport(1080, 1440, 1080, 1920, camera);
            case 768 -> viewport = new FitViewport(768, 1024, camera);
            default -> viewport = new FitViewport(1536, 2048, camera);
        }
    }
}
