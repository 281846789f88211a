/*
 * Converts between region data and path objects: readPath parses a rectangle list from a binary
 * reader into a Region, and toPathCollection turns a Region back into a path made of rectangle
 * figures.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.regions.RegionConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;

/**
 * Represents logic for reading shape data.
 *
 */
public final class ShapeReader {

    private final static Matrix2 IDENTITY = new Matrix2();

    public static Region readPath(BinaryReader binary) {
        long headerSize = binary.readUInt32();
        // The size and version checks run only when assertions are enabled; otherwise any values
        // are accepted and reading continues.
        assert (headerSize == 32);

        long version = binary.readUInt32();
        assert (version == 1);

        long count = binary.readUInt32();
        // The four 32-bit header fields plus the bounds rectangle read next take 32 bytes, the
        // header size asserted above; so a count of 2 consumes 32 + 2 × 16 = 64 bytes in total.
        binary.readUInt32(); // data size

        // The bounds rectangle is read only to move past it; the region is built from the listed
        // rectangles alone.
        readSegment(binary); // bounds
        GraphicsPath path = new GraphicsPath();
        for (int i = 0; i < count; i++) {
            path.addRectangle(readSegment(binary));
        }

        return new Region(path);
    }

    private static RectangleF2 readSegment(BinaryReader binary) {
        // Reads four signed 32-bit values, 16 bytes, and passes them in read order.
        return RectangleF2.of(
                binary.readInt32(), binary.readInt32(), binary.readInt32(), binary.readInt32());
    }

    public static GraphicsPath2 toPathCollection(Region region) {
        GraphicsPath2 result = new GraphicsPath2();
        // A null region yields an empty path rather than an error.
        if (region == null) {
            return result;
        }

        // Rectangles are taken without transformation; when that yields none, RegionConverter
        // supplies them instead.
        RectangleF2[] rects = region.getRegionRectangles(IDENTITY);
        if (rects.length == 0) {
            rects = RegionConverter.convert(region);
        }

        for (RectangleF2 rect : rects) {
            result.addFigure(PathFigure2.fromRectangle(rect));
        }

        return result;
    }

    private ShapeReader() {
    }
}
