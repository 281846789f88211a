/*
 * Reads and writes a point list as a 32-bit count followed by the points, choosing one of three
 * point encodings from flags on the element. readHeader and process test the flags in the same
 * order, so a list written by process is read back with the same codec.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.c.a.i.h.j.c.c.ArrayElement;
import com.belvovio.viewer.internal.c.a.i.h.j.c.c.Element2;
import com.belvovio.viewer.internal.codec3.CompressedPointFCodec;
import com.belvovio.viewer.internal.codec3.Point16Codec;
import com.belvovio.viewer.internal.codec3.PointFCodec;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

public class ArrayCodec extends RecordHandler {
    @Override
    public boolean readHeader(Element2[] elements, BinaryReader reader, ReadContext readContext) {
        ArrayElement array = new ArrayElement(elements[0]);
        // A negative count is rejected by returning false before any point is read, and slot 0
        // then keeps the original element.
        int count = reader.readInt32();
        if (count < 0) {
            return false;
        }
        // hasCompressedPoints is tested first, so when both flags are set the compressed-point
        // form wins over the 16-bit form.
        if (array.hasCompressedPoints()) {
            array.setPoints(CompressedPointFCodec.readCompressedPoints(count, reader));
        } else if (array.isCompressed()) {
            array.setPoints(Point16Codec.readPoint16Array(count, reader));
        } else {
            array.setPoints(PointFCodec.readPointFArray(count, reader));
        }
        elements[0] = array;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext writeContext) {
        ArrayElement array = TypeHelper.castTo(element, ArrayElement.class);
        // The count written is the array length, so the count read back matches the number of
        // points emitted below.
        writer.writeInt32(array.getPoints().length);
        if (array.hasCompressedPoints()) {
            CompressedPointFCodec.writeCompressedPoints(array.getPoints(), writer);
        } else if (array.isCompressed()) {
            Point16Codec.writePoint16Array(array.getPoints(), writer);
        } else {
            PointFCodec.writePointFArray(array.getPoints(), writer);
        }
    }
}
