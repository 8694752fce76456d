/*
 * Game message kinds; Connection has a send method for dice, horse and yellow card.
 */
package app.model;

public enum MessageType {
    DICE, HORSE, YELLOW_CARD, LEAVE
}
