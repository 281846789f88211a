/*
 * Reads a 32-bit family count and then that many pairs.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.FontRecord;

class FontRecordReader {

    public static FontRecord read(BinaryReader reader) {
        FontRecord font = new FontRecord();
        font.setCount(reader.readInt32());
        // With a count of zero or less, no pairs are read and families keeps FontRecord's default.
        if (font.getCount() > 0) {
            font.setFamilies(PairArrayReader.readPairs(font.getCount(), reader));
        }

        return font;
    }
}
