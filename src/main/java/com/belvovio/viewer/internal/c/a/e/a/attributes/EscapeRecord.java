/*
 * Parses a record whose body is a single 4-byte integer and reports type 48; it adds no rendering
 * step.
 */
package com.belvovio.viewer.internal.c.a.e.a.attributes;

import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;

import java.io.IOException;

public final class EscapeRecord extends Record {

    int escapeValue;

    @Override
    public void read(byte[] data, int offset, int length) throws EmfException, IOException {
        // Reads only the first four bytes; length is ignored.
        escapeValue = DataReader.readInt(data, offset);
    }

    @Override
    public int getRecordType() {
        return 48;
    }
}
