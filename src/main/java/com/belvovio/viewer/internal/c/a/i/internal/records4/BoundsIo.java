package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.metafile.records6.PositionedRect;
import com.belvovio.viewer.internal.io5.BinaryReader;

/**
 * Reader for a bounds object.
 */
public final class BoundsIo {
    /**
     * Reads a bounds object from the specified {@link BinaryReader}.
     *
     * @param r The reader that contains the bounds data to read.
     * @return The bounds object.
     */
    public static PositionedRect readBounds(BinaryReader r) {
        PositionedRect bounds = new PositionedRect();
        // Two 32-bit ints then four 16-bit edges, 16 bytes in all.
        bounds.setX(r.readInt32());
        bounds.setY(r.readInt32());
        bounds.setLeft(r.readInt16());
        bounds.setTop(r.readInt16());
        bounds.setRight(r.readInt16());
        bounds.setBottom(r.readInt16());
        return bounds;
    }

    private BoundsIo() {
    }
}
