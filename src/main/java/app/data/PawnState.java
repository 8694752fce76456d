/*
 * Snapshot of a Pawn for saving. capture reads every field by plain assignment, except the mood,
 * which is stored as its toString text. Storing the name lets the mood be written as a string and
 * mapped back when the horse is restored.
 */
package app.data;

import app.ai.Pawn;
import com.badlogic.gdx.math.Vector2;

/**
 * Saved state of one horse, written as JSON by LudoGame and read back by
 * GamePrefs.loadGameState. Pawn.restoreState restores exactly these fields; the mood is kept by
 * its name.
 */
public class PawnState {

    public Vector2 position;
    public String moodName;
    public int frameHeight;
    public int frameWidth;
    public int frame;
    public int stepCount;
    public int seat;
    public int spot;
    public int glow;
    public float frameTime;
    public float scale;
    public float speed;
    public float[] frameDurations;
    public float[] stareDurations;
    public boolean blocked;
    public boolean frozen;
    public boolean finished;
    public boolean hidden;
    public boolean skipMove;
    public boolean fading;
    public boolean onMainTrack;
    public boolean atHome;
    public boolean inHomeRun;
    public boolean onCustomPath;

    public void capture(Pawn pawn) {
        // position, frameDurations and stareDurations are the horse's own objects, so later
        // changes to them also show in this snapshot.
        position = pawn.position;
        // The mood must be non-null here, since toString is called on it. Its name is what
        // restoreState works from.
        moodName = pawn.mood.toString();
        frameHeight = pawn.frameHeight;
        frameWidth = pawn.frameWidth;
        frame = pawn.frame;
        stepCount = pawn.stepCount;
        seat = pawn.seat;
        spot = pawn.spot;
        glow = pawn.glow;
        frameTime = pawn.frameTime;
        scale = pawn.scale;
        speed = pawn.speed;
        frameDurations = pawn.frameDurations;
        stareDurations = pawn.stareDurations;
        blocked = pawn.blocked;
        frozen = pawn.frozen;
        finished = pawn.finished;
        hidden = pawn.hidden;
        skipMove = pawn.skipMove;
        fading = pawn.fading;
        onMainTrack = pawn.onMainTrack;
        // atHome and inHomeRun are the flags the move choosers branch on, for a stable horse and
        // for a home-column horse.
        atHome = pawn.atHome;
        inHomeRun = pawn.inHomeRun;
        onCustomPath = pawn.onCustomPath;
    }
}
