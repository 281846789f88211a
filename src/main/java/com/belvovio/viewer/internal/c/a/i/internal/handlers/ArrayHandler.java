/*
 * Reads and writes a point-array element. The layout is a type word, then a point count, then that
 * many points. The points use a 16-bit or a float encoding, chosen by the element's compressed
 * flag. Reading and writing keep the same field order, so a record written by process can be read
 * back by read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.core.render.graphics.model.metafile.records.elements.ArrayElement;
import com.belvovio.viewer.internal.core.render.graphics.model.metafile.records.elements.Element2;
import com.belvovio.viewer.internal.codec3.Point16Codec;
import com.belvovio.viewer.internal.codec3.PointFCodec;
import com.belvovio.viewer.internal.core.render.graphics.internal.serialization.ReadContext;
import com.belvovio.viewer.internal.core.render.graphics.internal.serialization.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

/**
 * An array of points element handler.
 */
public class ArrayHandler extends RecordHandler {
    @Override
    public boolean read(Element2[] elements, BinaryReader reader, ReadContext context) {
        // The slot holds the generic element decoded so far. It is rebuilt here as the specific
        // element and written back into the same slot, which is how the caller receives the
        // result.
        ArrayElement array = new ArrayElement(elements[0]);
        array.setType(reader.readInt());
        int count = reader.readInt();
        // The flag is checked only after setType, on the element built here.
        if (array.isCompressed()) {
            array.setPoints(Point16Codec.readPoint16Array(count, reader));
        } else {
            array.setPoints(PointFCodec.readPointFArray(count, reader));
        }

        elements[0] = array;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext context) {
        final ArrayElement array = TypeHelper.cast(element, ArrayElement.class);
        writer.writeInt(array.getType());
        writer.writeInt(array.getPoints().length);
        if (array.isCompressed()) {
            Point16Codec.writePoint16Array(array.getPoints(), writer);
        } else {
            PointFCodec.writePointFArray(array.getPoints(), writer);
        }
    }
}
