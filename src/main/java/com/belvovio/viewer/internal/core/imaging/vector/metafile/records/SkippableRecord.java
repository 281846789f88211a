/*
 * Gives record types whose parameters are ignored a read that takes nothing from the buffer and
 * sets no state.
 */
package com.belvovio.viewer.internal.core.imaging.vector.metafile.records;

import com.belvovio.viewer.internal.emf.error.EmfException;

import java.io.IOException;

/**
 * Record whose parameters are not read.
 * 
 */
public abstract class SkippableRecord extends Record {
    @Override
    public void read(byte[] buffer, int index, int length) throws EmfException, IOException {
    }
}
