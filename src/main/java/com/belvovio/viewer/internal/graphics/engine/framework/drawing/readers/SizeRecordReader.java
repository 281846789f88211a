/*
 * Reads two floats into width and then height.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.SizeRecord;

public class SizeRecordReader {

    public static SizeRecord readSizeRecord(BinaryReader reader) {
        SizeRecord size = new SizeRecord();
        size.setWidth(reader.readSingle());
        size.setHeight(reader.readSingle());

        return size;
    }
}
