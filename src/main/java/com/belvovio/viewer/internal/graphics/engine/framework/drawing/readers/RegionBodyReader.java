/*
 * Reads the body of a gradient brush: an optional matrix and an optional trailing image block,
 * both gated by the flags and the byte budget.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.imaging.AffineMatrix;
import com.belvovio.viewer.internal.graphics.engine.framework.drawing.structures.GradientStops;

class RegionBodyReader {

    private final int flags;
    private final int size;

    public RegionBodyReader(int flags, int size) {
        this.flags = flags;
        this.size = size;
    }

    public final GradientStops read(BinaryReader reader) {
        long oldOffset = reader.getStream().getPosition();
        GradientStops stops = new GradientStops();

        // Bit 2 of the flags means a six-float matrix, 24 bytes, comes first.
        if ((this.flags & 2) > 0) {
            AffineMatrix matrix = AffineMatrixReader.read(reader);
            stops.setMatrix(matrix);
        }

        // The budget left after the matrix. A size of 52 with the matrix present leaves 28.
        int remainingSize = this.size - (int) (reader.getStream().getPosition() - oldOffset);
        // More than 24 bytes remaining means an image block follows. With exactly 24 or less,
        // nothing further is read.
        if (remainingSize > 24) {
            // The remaining byte count is passed as both the size and the buffer size.
            ImageBlockReader imageBlockReader = new ImageBlockReader(null, remainingSize, remainingSize);
            stops.setImage(imageBlockReader.readImageBlock(reader));
        }

        return stops;
    }
}
