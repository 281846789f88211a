/*
 * Marker-derived record holding an int size and a byte array, each stored by reference or value as
 * given.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class DataRecord extends AbstractMarkerRecord {
    private int size7;
    private byte[] data;

    /**
     * Constructor
     *
     * @param parent Parent
     */
    public DataRecord(Element2 parent) {
        super(parent);
    }

    /**
     * Writes the size7 field; no check ties it to the data length.
     */
    public void setSize5(int value) {
        this.size7 = value;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
