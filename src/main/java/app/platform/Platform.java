package app.platform;

import java.util.Collection;

/**
 * The native side of the game, implemented by the platform's launcher (on Android, with native
 * ads). Screens reach it through Session.getPlatform().
 */
public interface Platform {
    /** Told by each screen as it is built, and again while a dialog covers it. */
    void setActive(boolean active);

    /** Told when a finished match is left for the menus. */
    void reset();

    /** Whether the house full-screen ad may be shown. */
    boolean isEnabled();

    /** Store ids of ads that must not be shown again. */
    Collection<String> adHistory();
}
