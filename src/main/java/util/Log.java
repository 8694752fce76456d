/*
 * Wraps the libGDX application log with one fixed tag. logPart and logIndex append to a static
 * buffer shared by all callers, and endLine prints and empties it.
 */
package util;

import com.badlogic.gdx.Gdx;

/**
 * Debug printer for the match logic. Lines go to the application log at debug level, so they show
 * only when the log level is set to debug. logPart and logIndex build one line piece by piece;
 * endLine prints it.
 */
public class Log {

    private static final String TAG = "Ludo";

    private static final StringBuilder line = new StringBuilder();

    public static void logLine(String message) {
        Gdx.app.debug(TAG, message);
    }

    public static void logPart(String part) {
        line.append(part);
    }

    public static void logIndex(int index) {
        line.append(index);
    }

    public static void endLine() {
        Gdx.app.debug(TAG, line.toString());
        // Clearing the buffer starts the next line empty; parts logged without a later endLine
        // keep piling up.
        line.setLength(0);
    }
}
