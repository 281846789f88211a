/*
 * Parses an object index followed by a ColorTable filled by readPalette, which returns the bytes
 * it consumed; reports type 49 and adds no rendering step.
 */
package com.belvovio.viewer.internal.c.a.e.a.shapes;

import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.font.model.ColorTable;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;

import java.io.IOException;

public final class TextRecord extends Record {

    int objectIndex;
    ColorTable textData;

    @Override
    public void read(byte[] data, int offset, int length) throws EmfException, IOException {
        // The index is the first four bytes; the table starts right after it.
        objectIndex = DataReader.readInt(data, offset);
        offset += 4;
        textData = new ColorTable();
        offset += textData.readPalette(data, offset);
    }

    @Override
    public int getRecordType() {
        return 49;
    }
}
