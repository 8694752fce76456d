/*
 * Eight slots, P1 to P4 followed by C0 to C3, in declaration order.
 */
package app.model;

public enum PlayerSlot {
    P1, P2, P3, P4, C0, C1, C2, C3
}
