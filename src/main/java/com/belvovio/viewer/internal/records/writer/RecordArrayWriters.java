/*
 * Static helpers that write arrays of drawing values to a StreamDataWriter, one element after
 * another with no length prefix or separator, so a reader must learn the element count elsewhere.
 * Some methods write coordinate fields directly, while others hand each element to an element
 * writer created once per call. An empty array writes nothing.
 */
package com.belvovio.viewer.internal.records.writer;

import com.belvovio.viewer.internal.serialization.writers.ByteQuadWriter;
import com.belvovio.viewer.internal.serialization.writers.ColorWriter;
import com.belvovio.viewer.internal.serialization.writers.RectWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.streams.StreamDataWriter;
import com.belvovio.viewer.internal.brush.ArgbColor;
import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.brush.GraphicsVersion;
import com.belvovio.viewer.internal.brush.IntPoint;
import com.belvovio.viewer.internal.brush.PointFData;
import com.belvovio.viewer.internal.brush.ShortPointData;
import com.belvovio.viewer.internal.brush.ShortRectangle;

public class RecordArrayWriters {
    public static void writeRowRecords(ArgbColor[] colors, StreamDataWriter recordWriter) {
        // One writer instance serves every element of the array.
        ByteQuadWriter byteQuadWriter = new ByteQuadWriter();
        for (int i = 0; i < colors.length; i++) {
            byteQuadWriter.write(colors[i], recordWriter);
        }
    }

    /**
     * version must fit in 12 bits (0 to 4095); larger values spill into the signature bits through
     * the OR. For example, signature 1 and version 2 give (1 << 12) | 2 = 4098.
     */
    public static void writeIndexRecord(GraphicsVersion graphicsVersion, StreamDataWriter recordWriter) {
        // signature in the high bits, version in the low 12 bits
        recordWriter.writeInt32(graphicsVersion.getSignature() << 12 | graphicsVersion.getVersion());
    }

    public static void writeRangeList(ShortPointData[] listData, StreamDataWriter recordWriter) {
        for (int i = 0; i < listData.length; i++) {
            // X is written before Y for each point, as two 16-bit integers; writeRefList and
            // writeColumnRanges keep the same X-then-Y order.
            recordWriter.writeInt16(listData[i].getPointX());
            recordWriter.writeInt16(listData[i].getPointY());
        }
    }

    public static void writeRefList(IntPoint[] refs, StreamDataWriter recordWriter) {
        for (int i = 0; i < refs.length; i++) {
            recordWriter.writeInt32(refs[i].getX());
            recordWriter.writeInt32(refs[i].getY());
        }
    }

    public static void writeColumnRanges(PointFData[] ranges, StreamDataWriter recordWriter) {
        for (int i = 0; i < ranges.length; i++) {
            recordWriter.writeFloat(ranges[i].getPointX());
            recordWriter.writeFloat(ranges[i].getPointY());
        }
    }

    public static void writeCellBlocks(ShortRectangle[] cellBlocks, StreamDataWriter recordWriter) {
        RectWriter rectWriter = new RectWriter();
        for (int i = 0; i < cellBlocks.length; i++) {
            rectWriter.write(cellBlocks[i], recordWriter);
        }
    }

    public static void writeMergeRecords(FloatRectangle[] merges, StreamDataWriter recordWriter) {
        ColorWriter colorWriter = new ColorWriter();
        for (int i = 0; i < merges.length; i++) {
            colorWriter.write(merges[i], recordWriter);
        }
    }
}
