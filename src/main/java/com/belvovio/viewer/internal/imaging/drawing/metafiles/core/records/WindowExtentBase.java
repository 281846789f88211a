package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

/**
 * Shared parser for the window and viewport extent records; each subclass decides which setter
 * receives size.
 */
public abstract class WindowExtentBase extends com.belvovio.viewer.internal.imaging.drawing.metafiles.core.base.BaseRecord {

    protected java.awt.Dimension size;

    /**
     * Parses binary data with EMF record parameters.
     *
     * @param data        Binary data with EMF record parameters.
     * @param pos         Offset of the parameters in the data.
     * @param recordSize  Size of the record.
     */
    @Override
    public void parse(byte[] data, int pos, int recordSize)
            throws com.belvovio.viewer.internal.emf.error.EmfException, java.io.IOException {
        // The vertical extent comes first: shorts 200 at pos and 300 at pos + 2 give
        // Dimension(300, 200). Four bytes from pos must exist.
        size = new java.awt.Dimension(com.belvovio.viewer.internal.emf.codec.DataReader.readShort(data, pos + 2),com.belvovio.viewer.internal.emf.codec.DataReader.readShort(data, pos));
    }
}
