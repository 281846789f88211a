/*
 * Decodes a record holding an array of rectangles. records[0] is wrapped in an ArrayRecord, and
 * its getIndex() gives the rectangle count. Each rectangle's X, Y, width and height are then read
 * in that order, one byte each when the record's flag is set and one 16-bit integer each
 * otherwise. The filled array is attached to the record, which replaces records[0] so the caller
 * sees the decoded form.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objectparsers;

import com.belvovio.viewer.internal.c.a.i.internal.bytes.Rectangle;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.ArrayRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing2.RecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array;
import com.belvovio.viewer.internal.c.a.i.io.stream2.Stream;

public class ArrayObjectParser extends RecordHandler {
    @Override
    public boolean decodeRecords(BaseRecord[] records, Stream stream) {
        ArrayRecord arrayRecord = new ArrayRecord(records[0]);
        BinaryReader bReader = new BinaryReader(stream);
        Rectangle[] arrayItems = (Rectangle[]) Array.toArray(
                Array.createArray(TypeHelper.getType(Rectangle.class), arrayRecord.getIndex()));

        // The flag chooses the compact encoding, so three rectangles take 12 bytes from the stream
        // when it is set and 24 bytes when it is clear.
        if (arrayRecord.isFlagSet()) {
            for (int x = 0; x < arrayItems.length; x++) {
                arrayItems[x].setX(TypeHelper.castTo(Byte.valueOf(bReader.readByte()), 6));
                arrayItems[x].setY(TypeHelper.castTo(Byte.valueOf(bReader.readByte()), 6));
                arrayItems[x].setWidth(TypeHelper.castTo(Byte.valueOf(bReader.readByte()), 6));
                arrayItems[x].setHeight(TypeHelper.castTo(Byte.valueOf(bReader.readByte()), 6));
            }
        } else {
            for (int x = 0; x < arrayItems.length; x++) {
                arrayItems[x].setX(bReader.readInt16());
                arrayItems[x].setY(bReader.readInt16());
                arrayItems[x].setWidth(bReader.readInt16());
                arrayItems[x].setHeight(bReader.readInt16());
            }
        }

        arrayRecord.setItems(arrayItems);
        records[0] = arrayRecord;
        return true;
    }
}
