/*
 * Reads a region: two ints, a quad for bounds, two values, two more ints, then a section from
 * RegionFlagsReader.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.Frame;

class RegionReader {

    public static Frame readRegion(final BinaryReader binaryReader) {
        Frame region = new Frame();
        region.setLeft(binaryReader.readInt32());
        region.setHeight(binaryReader.readInt32());
        region.readBounds(QuadArrayReader.readQuad(binaryReader).getValue());
        region.setWidth(ValueReader.readValue(binaryReader));
        region.setTop(ValueReader.readValue(binaryReader));
        region.setRight(binaryReader.readInt32());
        region.setBottom(binaryReader.readInt32());
        // The first int, stored as left, is reused as the flag word that selects the section's
        // fields.
        region.setSection(new RegionFlagsReader(region.getLeft()).readRegionFlags(binaryReader));
        return region;
    }


}
