/*
 * Pair of Extruder references, start and end, set once by the constructor through private setters;
 * the pair is empty only when both are null.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

public class EdgePair {

    public EdgePair(Extruder start, Extruder end) {
        setStart(start);
        setEnd(end);
    }

    public final Extruder getStart() {
        return start;
    }

    private void setStart(Extruder value) {
        start = value;
    }

    private Extruder start;
    public final Extruder getEnd() {
        return end;
    }

    private void setEnd(Extruder value) {
        end = value;
    }

    private Extruder end;

    /**
     * A pair with just one side set is not empty.
     */
    public final boolean isEmpty() {
        return getStart() == null && getEnd() == null;
    }
}
