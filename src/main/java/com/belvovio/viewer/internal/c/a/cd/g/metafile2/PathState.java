/*
 * Holds a region read from either record format: overall bounds plus a list of rectangles, and an
 * index slot set through the ScanCursor interface. Each readPath overload overwrites the bounds in
 * place and clears the list before filling it, so a second call replaces the content rather than
 * appending to it. RecordInterpreter stores these objects, passes them to the sink by index, and
 * builds a clip from getItems.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class PathState implements ScanCursor {
    private int index;
    private FloatRectangle bounds;
    private final ItemList<FloatRectangle> rectangles;

    PathState() {
        // Bounds start from Empty.copy(), which is the instance readPath later overwrites with
        // copyTo.
        this.bounds = FloatRectangle.Empty.copy();
        this.rectangles = new ItemList<FloatRectangle>();
    }


    /**
     * Of the six leading fields, only the fifth is kept: it is the scan count. The bounds follow
     * in reversed order.
     */
    void readPath(final CompactRecordReader reader) {
        reader.readInt16();
        reader.readInt16();
        reader.readInt32();
        reader.readInt16();
        final int count = reader.readInt16();
        reader.readInt16();
        reader.readReversedBounds().copyTo(this.bounds);
        this.rectangles.clear();
        // Each scan holds figLeft, figTop and figBottom, then figLeft edge values read in pairs,
        // then one trailing value that is dropped. For example, figLeft 4 yields two rectangles,
        // each spanning its left to right edge and figTop to figBottom. A negative count yields no
        // scans.
        for (int i = 0; i < (long) count; i++) {
            final int figLeft = TypeHelper.convertToInt(Integer.valueOf(reader.readUInt16()), 8);
            final int figTop = TypeHelper.convertToInt(Integer.valueOf(reader.readUInt16()), 8);
            final int figBottom = TypeHelper.convertToInt(Integer.valueOf(reader.readUInt16()), 8);
            for (int j = 0; j < figLeft; j += 2) {
                final int scanLeft = TypeHelper.convertToInt(Integer.valueOf(reader.readUInt16()), 8);
                final int scanRight = TypeHelper.convertToInt(Integer.valueOf(reader.readUInt16()), 8);
                this.rectangles.addItem(new FloatRectangle(scanLeft, figTop,
                        scanRight - scanLeft, figBottom - figTop));
            }
            reader.readUInt16();
        }
    }

    /**
     * The 32-bit form skips two fields, reads the rectangle count, skips one more, then reads the
     * bounds and that many rectangles directly.
     */
    void readPath(final WideRecordReader reader) {
        reader.readInt32();
        reader.readInt32();
        int count = reader.readInt32();
        reader.readInt32();
        reader.readBounds().copyTo(this.bounds);
        this.rectangles.clear();
        for (int i = 0; i < (long) count; i++) {
            this.rectangles.addItem(reader.readBounds());
        }
    }


    /**
     * Returns a fixed 4, whatever setIndex stored.
     */
    @Override
    public int getIndex() {
        return 4;
    }

    /**
     * Reports the value stored by setIndex.
     */
    @Override
    public int getCount() {
        return this.index;
    }


    @Override
    public void setIndex(final int value) {
        this.index = value;
    }


    /**
     * Returns the field itself, so a caller that changes it changes this state.
     */
    FloatRectangle getPathBounds() {
        return this.bounds;
    }


    ItemList<FloatRectangle> getItems() {
        return this.rectangles;
    }
}
