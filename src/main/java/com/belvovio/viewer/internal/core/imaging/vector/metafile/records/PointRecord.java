package com.belvovio.viewer.internal.core.imaging.vector.metafile.records;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;

import java.awt.Point;
import java.io.IOException;

/**
 * Encapsulates a record with a single point in it.
 * 
 */
public abstract class PointRecord extends Record {
    /**
     * Point which is attached to this record.
     */
    protected Point origin;

    /**
     * Only the 8-byte point at offset is read; any further bytes within len are ignored.
     */
    @Override
    public void read(byte[] data, int offset, int len) throws EmfException, IOException {
        origin = DataReader.readPoint(data, offset);
    }
}
