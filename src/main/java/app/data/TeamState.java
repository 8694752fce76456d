/*
 * Snapshot of a Seat for saving. capture copies its fields by plain assignment, so slots is the
 * seat's own array and later changes to it also show here.
 */
package app.data;

import app.ai.Seat;
import app.model.Option;

/**
 * Saved state of one seat, written as JSON by LudoGame and read back by GamePrefs.loadGameState.
 * Seat.copyFrom restores exactly these fields.
 */
public class TeamState {

    /**
     * color is kept as the Option value, not as a name string.
     */
    public Option color;
    public int seatNumber;
    public int entryPos;
    public int exitPos;
    public int arrived;
    public int parked;
    public int spinOffset;
    public boolean highlighted;
    public String[] slots;

    public void capture(Seat seat) {
        color = seat.color;
        seatNumber = seat.seatNumber;
        entryPos = seat.entryPos;
        exitPos = seat.exitPos;
        arrived = seat.arrived;
        parked = seat.parked;
        spinOffset = seat.spinOffset;
        highlighted = seat.highlighted;
        slots = seat.slots;
    }
}
