/*
 * Record with type code 23 whose read builds a fresh FileHeader and fills it from the payload via
 * readHeader; each read replaces any header held from an earlier read.
 */
package com.belvovio.viewer.internal.metafile.records5;

import java.io.IOException;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.header.FileHeader;

public final class Code23Record extends Record {
    FileHeader info;


    @Override public void read(byte[] data, int offset, int dx) throws EmfException, IOException {
        info = new FileHeader();
        offset += info.readHeader(data, offset);
    }



    @Override public int getRecordType() {
        return 23;
    }
}
