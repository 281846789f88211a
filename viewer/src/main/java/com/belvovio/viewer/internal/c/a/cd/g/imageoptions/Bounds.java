/*
 * Holds a start and an end as longs; nothing here assigns them, so both read 0.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

public class Bounds {
    private long start;
    private long end;

    public final long getStart() {
        return this.start;
    }

    public final long getEnd() {
        return this.end;
    }
}
