package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.common.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.i.formats.metafile.shared.records6.RegionBounds;
import com.belvovio.viewer.internal.metafile.records6.RegionData;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Reader and writer for a {@link RegionData}.
 */
public final class BlockIo {
    /**
     * Reads a {@link RegionData} object from the specified {@link BinaryReader}.
     *
     * @param r      The reader that contains the region data to read.
     * @param length The length of the region data, in bytes.
     * @return A {@link RegionData} object.
     */
    public static RegionData readBlock(BinaryReader r, int length) {
        RegionData regl = new RegionData();
        if (length > 0) {
            Stream2 s = r.getStream();
            long startPos = s.getPosition();
            regl.setBounds(BoundsRecordCodec.readBoundsRecord(r));
            // The rectangle count comes from the bounds record, so the bounds must be read first.
            regl.setRects(RectangleSerializer.readRectangles(regl.getBounds().getCount(), r));
            // The bytes consumed must equal length exactly; a read that ends short or runs over
            // both throw.
            if ((int) (s.getPosition() - startPos) != length) {
                throw new InvalidStateException("Read past the data length.");
            }
        } else {
            // A zero or negative length reads nothing and yields an empty region with a count of 0
            // and no rectangles.
            regl.setBounds(new RegionBounds());
            regl.getBounds().setCount(0);
            regl.setRects(new Rectangle2[0]);
        }

        return regl;
    }

    /**
     * Writes a {@link RegionData} object to the specified {@link BinaryWriter}.
     *
     * @param w    The writer that receives the region data.
     * @param regl The {@link RegionData} to write to the stream.
     */
    public static void writeBlock(BinaryWriter w, RegionData regl) {
        regl.clear();
        RegionBounds bounds = regl.getBounds();
        BoundsRecordCodec.writeBoundsRecord(w, bounds);
        // Rectangles are written only for a positive count, since the reader takes the count from
        // the bounds record.
        if (bounds.getCount() > 0) {
            RectangleSerializer.writeRectangles(w, regl.getRects());
        }
    }

    private BlockIo() {
    }
}
