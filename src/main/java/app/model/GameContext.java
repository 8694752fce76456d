/*
 * GameContext values are read by Layout.centerX to choose how a region is centred.
 */
package app.model;

/**
 * The coordinate convention of the stage a widget is placed on: MENU stages have their origin at
 * the centre, the GAME stage has it at the bottom left.
 */
public enum GameContext {
    MENU, GAME
}
