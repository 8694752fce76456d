/*
 * Stages of a match, from WAITING to END; Connection.setStatus takes one of them.
 */
package app.model;

public enum MatchStatus {
    WAITING, READY, START, PLAYING, END
}
