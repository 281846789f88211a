package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;

/**
 * Region object
 */
public class RegionRecord implements MetafileObject {

    /**
     * Bounds of region
     */
    private Rectangle2 bounds = Rectangle2.EMPTY.copy();

    /**
     * Collection of region rectangles
     */
    private GenericList<Rectangle2> regions = new GenericList<Rectangle2>();
    private int index;

    public RegionRecord() {
    }

    /**
     * Gets object kind
     *
     * @return region object kind
     */
    public int getKind() {
        return 4;
    }

    /**
     * Reads region from metafile
     *
     * @param reader metafile reader
     */
    public void readFromRecordReader(RecordReader reader) {
        reader.readInt16();
        reader.readInt16();
        reader.readInt32();
        reader.readInt16();
        short regionsCount = reader.readInt16();
        reader.readInt16();

        reader.readRectangleReversed().copyTo(bounds);

        regions.clear();
        for (int i = 0; i < regionsCount; i++) {
            int scanLines = reader.readUInt16() & 0xffff;
            int topLine = reader.readUInt16() & 0xffff;
            int bottomLine = reader.readUInt16() & 0xffff;
            for (int scanLineIdx = 0; scanLineIdx < scanLines / 2; scanLineIdx++) {
                int x1 = reader.readUInt16() & 0xffff;
                int x2 = reader.readUInt16() & 0xffff;
                regions.addItem(new Rectangle2(x1, topLine, x2 - x1, bottomLine - topLine));
            }
            reader.readUInt16();
        }
    }

    /**
     * Reads region from metafile
     *
     * @param reader metafile reader
     */
    public void read(MetafileReader reader) {
        reader.readInt32();
        reader.readInt32();
        int regionsCount = reader.readInt32();
        reader.readInt32();
        reader.readRectangle().copyTo(bounds);
        regions.clear();
        for (int i = 0; i < regionsCount; i++) {
            regions.addItem(reader.readRectangle().copy());
        }
    }

    /**
     * Gets region index
     *
     * @return region index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Sets region index
     *
     * @param index region index
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Gets region bounds
     *
     * @return bounds of the region
     */
    Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * Copies the region bounds into the given rectangle
     *
     * @param bounds rectangle that receives the region bounds
     */
    public void applyBounds(Rectangle2 bounds) {
        bounds.copyTo(this.bounds);
    }

    /**
     * Gets collection of rectangles
     *
     * @return collection of rectangles
     */
    GenericList<Rectangle2> getRegions() {
        return regions;
    }
}
