package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

/**
 * Base for records with four rectangle coordinates.
 */
abstract class RectBase extends com.belvovio.viewer.internal.imaging.drawing.metafiles.core.base.BaseRecord {
    protected RectBase() {
    }

    /**
     * Rectangle coordinates.
     */
    short left;
    short top;
    short right;
    short bottom;

    /**
     * The argument order is left, top, right, bottom, the reverse of the order parse reads the
     * bytes.
     */
    protected RectBase(short left, short top, short right, short bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Parses binary data with EMF record parameters.
     *
     * @param data Binary data with EMF record parameters.
     * @param pos Offset of the parameters in the data.
     * @param length Size of the record.
     */
    @Override
    public void parse(byte[] data, int pos, int length) throws com.belvovio.viewer.internal.emf.error.EmfException,java.io.IOException {
        // Fields are stored in reverse: bottom at pos, then right, top and left, each a 2-byte
        // short, eight bytes in all.
        bottom = com.belvovio.viewer.internal.emf.codec.DataReader.readShort(data, pos);
        pos += 2;
        right = com.belvovio.viewer.internal.emf.codec.DataReader.readShort(data, pos);
        pos += 2;
        top = com.belvovio.viewer.internal.emf.codec.DataReader.readShort(data, pos);
        pos += 2;
        left = com.belvovio.viewer.internal.emf.codec.DataReader.readShort(data, pos);
        pos += 2;
    }
}
