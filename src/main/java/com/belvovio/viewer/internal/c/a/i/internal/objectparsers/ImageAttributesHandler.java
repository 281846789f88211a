/*
 * Replaces the first record with a ContentElement: three ints, a rectangle converted to bounds, a
 * string whose length is the third int, and trailing bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objectparsers;

import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.ContentElement;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.RectangleReader;
import com.belvovio.viewer.internal.emf.readers.PrimitiveArrayReader;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing2.RecordHandler;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class ImageAttributesHandler extends RecordHandler {
    @Override
    public boolean decodeRecords(BaseRecord[] records, Stream2 stream) {
        ContentElement element = new ContentElement(records[0]);
        BinaryReader reader = new BinaryReader(stream);
        // The start position is taken before any read so that the count of trailing bytes can be
        // worked out from the total consumed.
        long startPosition = stream.getPosition();
        element.setStartIndex(reader.readInt());
        element.setEndIndex(reader.readInt());
        element.setLength(reader.readInt());
        element.applyFormat(RectangleReader.readRectangle(reader).toBounds());
        element.setLabel(PrimitiveArrayReader.readString(element.getLength(), reader));
        // The rest of the record data is kept as raw bytes.
        element.setData(reader.readBytes(element.getDataSize() - (int) (stream.getPosition() - startPosition)));
        records[0] = element;
        return true;
    }
}
