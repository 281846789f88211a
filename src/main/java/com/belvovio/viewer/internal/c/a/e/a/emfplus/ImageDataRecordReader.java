/*
 * Reads an id, a float scale and four 32-bit ints, then a string through ArrayReader whose length
 * argument is the fourth int (bottom). The string read therefore depends on the preceding fields
 * being read in exactly this order.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.shaded.lib.drawing.core.readers.ArrayReader;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.NamedBlock;

public class ImageDataRecordReader {

    public static NamedBlock readImageDataRecord(final BinaryReader binaryReader) {
        NamedBlock imageDataRecord = new NamedBlock();
        imageDataRecord.setControl(IdReader.readId(binaryReader));
        imageDataRecord.setScale(binaryReader.readSingle());
        imageDataRecord.setLeft(binaryReader.readInt32());
        imageDataRecord.setTop(binaryReader.readInt32());
        imageDataRecord.setRight(binaryReader.readInt32());
        imageDataRecord.setBottom(binaryReader.readInt32());
        imageDataRecord.setName(ArrayReader.readString(imageDataRecord.getBottom(), binaryReader));
        return imageDataRecord;
    }
}
