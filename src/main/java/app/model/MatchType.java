/*
 * Three ways of setting up a match: quick search, public room and private room.
 */
package app.model;

public enum MatchType {
    QUICK, ROOM_PUBLIC, ROOM_PRIVATE
}
