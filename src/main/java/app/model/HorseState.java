/*
 * Horse moods, as plain constants with no data or behaviour of their own.
 */
package app.model;

public enum HorseState {
    NORMAL, STARE, ANGRY, HAPPY, SICK
}
