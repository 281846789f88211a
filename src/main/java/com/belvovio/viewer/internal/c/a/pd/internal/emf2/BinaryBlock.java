/*
 * Carries a Rectangle2 named matrix plus a length and a byte array, built only from an existing
 * MetafileRecordBase since it has no no-argument constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class BinaryBlock extends PdfData {

    private final Rectangle2 matrix = new Rectangle2();
    private int length;
    private byte[] data;

    public BinaryBlock(MetafileRecordBase apiObject) {
        super(apiObject);
    }

    public Rectangle2 getMatrix() {
        return this.matrix;
    }

    public void setMatrix(Rectangle2 value) {
        value.CloneTo(this.matrix);
    }

    public int getLength() {
        return this.length;
    }

    /**
     * The length is stored apart from data, and nothing here keeps it equal to data.length.
     */
    public void setLength(int value) {
        this.length = value;
    }

    public byte[] getData() {
        return this.data;
    }

    /**
     * Stores the array reference as given, without copying it.
     */
    public void setData(byte[] value) {
        this.data = value;
    }
}
