package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

/**
 * Base for records with one color.
 */
public abstract class ColorBase extends com.belvovio.viewer.internal.imaging.drawing.metafiles.core.base.BaseRecord {
    protected ColorBase() {
    }

    /**
     * Color.
     */
    java.awt.Color color;

    /**
     * Public, unlike the protected no-arg constructor, so the color can be supplied directly.
     */
    public ColorBase(java.awt.Color color) {
        this.color = color;
    }

    /**
     * Parses binary data with EMF record parameters.
     *
     * @param data Binary data with EMF record parameters.
     * @param pos Offset of the parameters in the data.
     * @param length Size of the record.
     */
    @Override
    public void parse(byte[] data, int pos, int length)
            throws com.belvovio.viewer.internal.emf.error.EmfException, java.io.IOException {
        // The byte layout and count of the color are left to DataReader.readColor; the length
        // argument is unused.
        color = com.belvovio.viewer.internal.emf.codec.DataReader.readColor(data, pos);
    }
}
