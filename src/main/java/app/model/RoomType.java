/*
 * A room's visibility, PUBLIC or PRIVATE, with no data of its own.
 */
package app.model;

public enum RoomType {
    PUBLIC, PRIVATE
}
