/*
 * Reads a region from either of two record layouts into a bounding rectangle and a list of
 * rectangles. It reports type code 4, which DeviceContext.selectObject accepts without changing
 * state.
 */
package com.belvovio.viewer.internal.c.a.s.c.metafile;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

/**
 * The GDI region GDI object.
 */
public class GdiRegion implements RecordSink {
    private int handle;
    private RectangleF2 bounds = RectangleF2.EMPTY.copy();
    private final ItemList<RectangleF2> rects = new ItemList<RectangleF2>();

    /**
     * 16-bit layout: after the skipped header fields come the scan count and the bounds. Each scan
     * lists a value count, top, bottom and left/right pairs, then a trailing value that is
     * skipped.
     */
    public final void readRegion(RecordReader r) {
        r.readInt16();
        r.readInt16();
        r.readInt32();
        r.readInt16();

        short rectCount = r.readInt16();
        r.readInt16();

        r.readRectReversed().copyTo(bounds);
        // Clearing first means a repeated read replaces the list instead of appending to it.
        rects.clear();

        // For example, a scan with count 4, top 10, bottom 20 and pairs (0,5) and (8,12) adds
        // rectangles at x 0 with width 5 and at x 8 with width 4, both at y 10 with height 10.
        for (int i = 0; i < rectCount; i++) {
            // Masking keeps each value in the range 0 to 65535.
            int scanCount = r.readUInt16() & 0xffff;
            int top = r.readUInt16() & 0xffff;
            int bottom = r.readUInt16() & 0xffff;

            for (int n = 0; n < scanCount / 2; n++) {
                int left = r.readUInt16() & 0xffff;
                int right = r.readUInt16() & 0xffff;
                rects.addItem(new RectangleF2(left, top, right - left, bottom - top));
            }

            r.readUInt16();

        }
    }

    /**
     * 32-bit layout: a rectangle count, the bounds, then that many rectangles, each copied before
     * it is stored.
     */
    public final void readRegionRecord(PrimitiveReader r) {
        r.readInt32();
        r.readInt32();
        int rectCount = r.readInt32();
        r.readInt32();

        r.readArgb().copyTo(bounds);
        rects.clear();

        for (int i = 0; i < rectCount; i++) {
            rects.addItem(r.readArgb().copy());
        }
    }

    @Override
    public final int getCurrentX() {
        return 4;
    }

    @Override
    public final int getCurrentY() {
        return handle;
    }

    @Override
    public final void setCurrentIndex(int currentIndex) {
        handle = currentIndex;
    }

    public final RectangleF2 getBounds() {
        return bounds;
    }

    /**
     * Returns the live list, not a copy.
     */
    public final ItemList<RectangleF2> getRects() {
        return rects;
    }
}
