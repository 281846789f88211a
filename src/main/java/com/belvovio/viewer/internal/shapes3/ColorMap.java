/*
 * Keeps a twelve-slot byte table and a tracking flag, and counts every change in a version number
 * so holders can detect edits by comparing getVersion results. Indexes 0 to 11 read and write the
 * instance table. Higher indexes are read from the shared static indexMap and cannot be written.
 * copyFrom takes another map's table only when that map is tracking.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class ColorMap {
    static final BiDictionary<Integer,Byte> indexMap = new BiDictionary();


    private DrawingContainer owner;
    private final byte[] entries = new byte[12];
    private boolean tracking;
    private long version;
    ColorMap() {
        this(false);
    }
    ColorMap(boolean tracking) {
        this.tracking = tracking;
        // The table starts in identity order, except that slots 0 and 1 are swapped and slots 2
        // and 3 are swapped.
        entries[0] = 1;
        entries[1] = 0;
        entries[2] = 3;
        entries[3] = 2;
        entries[4] = 4;
        entries[5] = 5;
        entries[6] = 6;
        entries[7] = 7;
        entries[8] = 8;
        entries[9] = 9;
        entries[10] = 10;
        entries[11] = 11;
    }
    public final boolean isTracking() {
        return tracking;
    }
    public final void setTracking(boolean value) {
        if (tracking != value) {
            tracking = value;
            incrementVersion();
        }
    }

    final DrawingContainer getOwner() {
        return owner;
    }
    final void setOwner(DrawingContainer value) {
        owner = value;
    }

    public final byte getEntry(int idx) {
        // A negative index throws ArrayIndexOutOfBoundsException; indexes above 11 bypass the
        // instance table, so setEntry has no effect on them.
        return idx > 11 ? indexMap.getSecondOf(idx) : entries[idx - 0];
    }
    public final void setEntry(int idx, byte value) {
        if (idx <= 11) {
            entries[idx - 0] = value;
            incrementVersion();
        }
    }

    public final void copyFrom(ColorMap other) {
        // A null or non-tracking source clears tracking without touching the entries or the
        // version; otherwise all twelve bytes are copied and the version advances once.
        if (other != null && other.tracking) {
            tracking = true;
            for (int i = 0; i < entries.length; i++)
                entries[i] = other.entries[i];
            incrementVersion();
        }
        else
            tracking = false;
    }

    private void incrementVersion() {
        version += 1L;
    }
    final long getVersion() {
        return version;
    }
    static {
        indexMap.put(12,(byte)4);
        indexMap.put(13,(byte)0);
        indexMap.put(14,(byte)1);
        indexMap.put(15,(byte)2);
        indexMap.put(16,(byte)3);
        indexMap.put(4,(byte)4);
        indexMap.put(5,(byte)5);
        indexMap.put(6,(byte)6);
        indexMap.put(7,(byte)7);
        indexMap.put(8,(byte)8);
        indexMap.put(9,(byte)9);
        indexMap.put(10,(byte)10);
        indexMap.put(11,(byte)11);
    }
}
