package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

/**
 * Represents record with one short value.
 */
abstract class ShortBase extends com.belvovio.viewer.internal.imaging.drawing.metafiles.core.base.BaseRecord {

    /**
     * Zero until parse or a subclass constructor sets it.
     */
    short value;

    /**
     * Parses binary data with EMF record parameters.
     *
     * @param data Binary data with EMF record parameters.
     */
    @Override
    public void parse(byte[] data, int pos, int length)
            throws com.belvovio.viewer.internal.emf.error.EmfException, java.io.IOException {
        // Reads one 2-byte short at pos; the length argument is ignored.
        this.value = com.belvovio.viewer.internal.emf.codec.DataReader.readShort(data, pos);
    }
}
