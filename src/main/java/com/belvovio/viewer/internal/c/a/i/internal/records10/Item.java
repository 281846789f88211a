/*
 * Wraps a payload with flags and a public Area, and computes the wrapper's encoded size.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records10;

import java.awt.geom.Area;

public class Item extends CoordinateIndexer {
    /**
     Gets or sets a payload

     */
    private CoordinateIndexer payload;

    public final CoordinateIndexer getPayload() {
        return payload;
    }

    public final void setPayload(CoordinateIndexer value) {
        payload = value;
    }

    private int flags;

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public Area area;

    /**
     * Four bytes for the item plus the payload's size: ExtraRecord and Combiner report their own
     * sizes, any other payload counts 16, and no payload counts 0. Flags and area never affect the
     * result. Example: a Combiner of two empty items gives 4 + 4 + 4 = 12.
     */
    public int computeSize() {
        int size = 4;
        if (payload != null) {
            if (payload instanceof ExtraRecord) {
                size += ((ExtraRecord) payload).computeSize();
            } else if (payload instanceof Combiner) {
                size += ((Combiner) payload).computeSize();
            } else {
                size += 16;
            }
        }

        return size;
    }
}
