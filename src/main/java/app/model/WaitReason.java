/*
 * What a waiting online game waits for; OnlineView shows the turn clock for WAIT_HORSE.
 */
package app.model;

public enum WaitReason {
    NONE, WAIT_DICE, WAIT_HORSE
}
