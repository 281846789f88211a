/*
 * A cloneable holder for one cell's visibility flag, column, raw byte data and length; the length
 * is stored separately and is not checked against the data array.
 */
package com.belvovio.viewer.internal.layout7;

public class CellSettings implements Cloneable {
    private boolean visible = true;
    private int column = 0;
    private byte[] data = null;
    private int length;

    public CellSettings deepClone() {
        // A memberwise copy, so the clone and the original refer to the same data array, and
        // writing into that array through one is seen by the other.
        return (CellSettings)memberwiseClone();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int value) {
        column = value;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        data = value;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        length = value;
    }

    protected Object memberwiseClone()
    {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
