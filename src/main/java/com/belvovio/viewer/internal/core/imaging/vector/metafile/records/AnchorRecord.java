package com.belvovio.viewer.internal.core.imaging.vector.metafile.records;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;

import java.awt.Point;
import java.io.IOException;

/**
 * Base class for records with a single anchor point.
 * 
 */
public abstract class AnchorRecord extends Record {
    /**
     * Anchor point for this record.
     */
    protected Point anchor;

    /**
     * Only the 8-byte point at offset is read; any further bytes within len are ignored.
     */
    @Override
    public void read(byte[] data, int offset, int len) throws EmfException, IOException {
        anchor = DataReader.readPoint(data, offset);
    }
}
