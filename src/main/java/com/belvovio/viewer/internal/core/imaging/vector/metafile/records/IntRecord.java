package com.belvovio.viewer.internal.core.imaging.vector.metafile.records;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;

import java.io.IOException;

/**
 * Encapsulates a record with a single integer in it.
 * 
 */
public abstract class IntRecord extends Record {
    /**
     * Integer which is attached to this record.
     */
    protected int value;

    /**
     * Only the first 4-byte int at offset is read; len is not consulted, so any bytes after it are
     * ignored.
     */
    @Override
    public void read(byte[] data, int offset, int len) throws EmfException, IOException {
        value = DataReader.readInt(data, offset);
    }
}
