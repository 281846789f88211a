/*
 * Marker-derived record holding a bounds rectangle, an int length and a byte array. Each setter
 * stores what it is given; the length is not checked against the array.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class BlobRecord extends AbstractMarkerRecord {
    private Rectangle2 bounds = new Rectangle2();

    private int length;
    private byte[] data;

    /**
     * Constructor
     *
     * @param parent Parent
     */
    public BlobRecord(Element2 parent) {
        super(parent);
    }

    public void copyBoundsTo(Rectangle2 target) {
        // Hands this record's own bounds object to target.copyTo, so that call acts on the
        // instance created with the record.
        target.copyTo(this.bounds);
    }

    public void setLength(int value) {
        this.length = value;
    }

    public void setData(byte[] value) {
        this.data = value;
    }
}
