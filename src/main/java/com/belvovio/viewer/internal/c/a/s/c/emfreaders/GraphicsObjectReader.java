/*
 * Reads an int32 count followed by a region object and stores both in a new Slot.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Slot;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class GraphicsObjectReader {
    public static Slot readGraphicsObject(final BinaryReader r) {
        final Slot target = new Slot();
        target.setCount(r.readInt32());
        target.setTarget(RegionObjectReader.readRegionObject(r));
        return target;
    }
}
