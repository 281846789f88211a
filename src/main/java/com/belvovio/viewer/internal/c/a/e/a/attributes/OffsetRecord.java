/*
 * Parses a record holding two consecutive 4-byte integers, an x then a y value, and reports type
 * 51 without adding a rendering step.
 */
package com.belvovio.viewer.internal.c.a.e.a.attributes;

import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;

import java.io.IOException;

public final class OffsetRecord extends Record {

    int offsetX;
    int offsetY;

    @Override
    public void read(byte[] data, int offset, int length) throws EmfException, IOException {
        offsetX = DataReader.readInt(data, offset);
        // Moves past the x value so y comes from bytes 4 to 7.
        offset += 4;
        offsetY = DataReader.readInt(data, offset);
    }

    @Override
    public int getRecordType() {
        return 51;
    }
}
