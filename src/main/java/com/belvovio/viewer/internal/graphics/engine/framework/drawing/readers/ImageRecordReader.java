/*
 * Reads a 32-bit flags value followed by a path. Unlike ImageHolderRecordReader, it does not
 * bound-check the path's size.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.ImageRecord;

class ImageRecordReader {

    public static ImageRecord readImageRecord(BinaryReader reader) {
        ImageRecord imageRecord = new ImageRecord();
        imageRecord.setFlags(reader.readInt32());
        imageRecord.setImage(PathReader.readPath(reader));

        return imageRecord;
    }
}
