/*
 * Decodes a record carrying an array of rectangles. The header is wrapped in an ItemsRecord and
 * its short value sets the array length. Each rectangle's X, Y, width and height are then filled
 * from the stream, and the populated record replaces the caller's header. The header's high bit
 * picks one-byte or 16-bit coordinates, so each rectangle uses 4 or 8 bytes of the stream.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.codec.imaging.metafiles.emf.types.TypeHelper;
import com.belvovio.viewer.internal.array.SystemArray;

public class ArrayItemsHandler extends RecordParser {
    @Override
    public boolean execute(com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader[] array, com.belvovio.viewer.internal.codec.imaging.metafiles.system.io.SeekableStream stream) {
        final com.belvovio.viewer.internal.core.common.engine.format.records.ItemsRecord items = new com.belvovio.viewer.internal.core.common.engine.format.records.ItemsRecord(array[0]);
        final com.belvovio.viewer.internal.fileio.BinaryReader binaryReader = new com.belvovio.viewer.internal.fileio.BinaryReader(stream);
        // The count comes from the header, not the stream. For a count of 3 with the high bit
        // clear, the loop below reads 3 × 8 = 24 bytes.
        final Rectangle2[] rects = (Rectangle2[]) SystemArray.toJavaArray(SystemArray.createInstance(TypeHelper.typeOf(Rectangle2.class), items.getShortValue()));
        // Compressed rectangles store each coordinate in a single byte
        if (items.isHighBitSet()) {
            for (int i = 0; i < rects.length; ++i) {
                // Each byte from readByte is passed through TypeHelper.convertTo before it is
                // stored.
                rects[i].setX(TypeHelper.convertTo(Byte.valueOf(binaryReader.readByte()), 6));
                rects[i].setY(TypeHelper.convertTo(Byte.valueOf(binaryReader.readByte()), 6));
                rects[i].setWidth(TypeHelper.convertTo(Byte.valueOf(binaryReader.readByte()), 6));
                rects[i].setHeight(TypeHelper.convertTo(Byte.valueOf(binaryReader.readByte()), 6));
            }
        } else {
            for (int i = 0; i < rects.length; ++i) {
                // Fields are read as X, Y, width, height. Changing this order would shift every
                // later value into the wrong field.
                rects[i].setX(binaryReader.readInt16());
                rects[i].setY(binaryReader.readInt16());
                rects[i].setWidth(binaryReader.readInt16());
                rects[i].setHeight(binaryReader.readInt16());
            }
        }
        items.setItems(rects);
        // The caller reads the result back through array[0], so the parsed record overwrites the
        // original header slot.
        array[0] = items;
        return true;
    }
}
