/*
 * Reads a palette's handle and colour entries and reports type code 10, which
 * DeviceContext.selectObject accepts without changing state.
 */
package com.belvovio.viewer.internal.c.a.s.c.metafile;

/**
 * The GDI palette.
 */
public class GdiPalette implements RecordSink {
    private IntWrapper[] entries;
    private int handle;

    public final void readPalette(PrimitiveReader r) {
        handle = r.readInt32();
        r.readInt16();
        // The count is a signed 16-bit value, so a count above 32767 becomes negative and the
        // array creation throws.
        short count = r.readInt16();
        entries = new IntWrapper[count];
        for (int i = 0; i < count; i++) {
            entries[i] = new IntWrapper(r.readInt32());
        }
    }

    @Override
    public final int getCurrentY() {
        return handle;
    }

    @Override
    public final void setCurrentIndex(int currentIndex) {
        handle = currentIndex;
    }

    @Override
    public final int getCurrentX() {
        return 10;
    }
}
