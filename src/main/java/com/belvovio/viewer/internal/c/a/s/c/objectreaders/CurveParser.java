/*
 * Reads a blend as an unsigned 32-bit count, then that many positions, then that many ARGB colors,
 * into a BlendBrush.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.components.imaging.core.metafiles.arrays.PositionArrayReader;
import com.belvovio.viewer.internal.brush.BlendBrush;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.ArrayReaders;

public class CurveParser extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader reader) {
        BlendBrush data = new BlendBrush();
        data.setPositionCount(reader.readUInt32());
        data.setPositions(
                PositionArrayReader.read(data.getPositionCount(), reader));
        // One count sizes both arrays, so positions must be read before colors to keep the stream
        // in step.
        data.setBlendColors(
                ArrayReaders.readArgbColors(data.getPositionCount(), reader));
        return data;
    }
}
