/*
 * Tracks elapsed time against a duration. start sets both and begins counting, update adds deltas
 * only while running, and the queries compare elapsed with the duration or with a given mark. stop
 * freezes elapsed without clearing it, while reset clears everything.
 */
package app.util;

/**
 * Countdown in whatever unit it is started and updated with: the screens pass seconds, the games
 * milliseconds. It runs from start until stop or reset; a timer that is not running is never
 * finished.
 */
public class Timer {

    private float duration;
    private float elapsed;
    private boolean running;

    public void start(float duration) {
        this.duration = duration;
        elapsed = 0;
        running = true;
    }

    public void update(float delta) {
        if (running) elapsed += delta;
    }

    public boolean isFinished() {
        // Before any start, running is false, so this is false even though duration and elapsed
        // are both 0.
        return running && elapsed >= duration;
    }

    /**
     * True once at least time has run since start.
     */
    public boolean hasPassed(float time) {
        return running && elapsed >= time;
    }

    public void stop() {
        running = false;
    }

    public void reset() {
        running = false;
        elapsed = 0;
        duration = 0;
    }

    /**
     * Time run since start, for a timer in milliseconds, in whole seconds.
     */
    public int elapsedSeconds(boolean roundUp) {
        // Assumes milliseconds: an elapsed value of 2500 gives 3 rounded up and 2 rounded down.
        float seconds = elapsed / 1000f;
        return (int) (roundUp ? Math.ceil(seconds) : Math.floor(seconds));
    }

    /**
     * Time left, in whole units, as the countdown label shows it.
     */
    public String format(boolean roundUp) {
        // Clamped at 0, so an overrun shows 0 rather than a negative count; e.g. duration 10 and
        // elapsed 7.2 show 3 rounded up.
        float left = Math.max(0, duration - elapsed);
        return String.valueOf((int) (roundUp ? Math.ceil(left) : Math.floor(left)));
    }
}
