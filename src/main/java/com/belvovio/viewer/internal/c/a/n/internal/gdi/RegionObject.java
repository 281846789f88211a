/*
 * Reads a region record into a handle and an array of entries, one entry per 32-bit value.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gdi;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class RegionObject implements ScanRange {

    private RegionEntry[] rects;
    private int handle;

    RegionObject() {
    }

    public void readRegion(ExtendedRecordReader r) {
        handle = r.readInt32();
        r.readInt16();
        short count = r.readInt16();
        long remaining = r.getStream().getLength() - r.getStream().getPosition();
        // Rejects negative counts, and counts needing more than the remaining bytes at four per
        // entry, before the array is allocated.
        if (count < 0 || count * 4L > remaining) {
            throw new InvalidOperationException("Region data is invalid.");
        }
        rects = new RegionEntry[count];
        for (int i = 0; i < count; i++) {
            rects[i] = new RegionEntry(r.readInt32());
        }
    }

    @Override
    public int getSecond() {
        return handle;
    }

    @Override
    public void setFirst(int value) {
        handle = value;
    }

    @Override
    public int getFirst() {
        // Regions report the fixed value 10, while the other ScanRange objects use 1, 6 and 0xB.
        return 10;
    }
}
