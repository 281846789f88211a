/*
 * Abstract base for font table entries, holding a font type, raw data, a length, a line index and
 * a status; each subclass decides validity through isValid.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

public abstract class TableEntry {
    protected FontType type;
    protected byte[] data;
    /**
     * lineIndex stays -1 and status stays UNKNOWN until they are set. length is kept separately
     * from data, so setData never changes it.
     */
    protected int lineIndex = -1;
    protected FontFormat status = FontFormat.UNKNOWN;
    protected int length;

    public TableEntry(FontType fontType) {
        type = fontType;
    }

    public abstract boolean isValid();

    public byte[] getData() {
        return data;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public void setLineIndex(int value) {
        lineIndex = value;
    }

    public FontFormat getStatus() {
        return status;
    }

    public void setStatus(FontFormat value) {
        status = value;
    }

    public void setData(byte[] font) {
        data = font;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        length = value;
    }
}
