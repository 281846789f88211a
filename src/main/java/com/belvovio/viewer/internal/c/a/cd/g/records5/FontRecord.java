/*
 * Pairs a font object from the shared drawing package with a raw byte array, on top of
 * ValueRecord. That type shares this class's simple name, so it is written fully qualified. Both
 * values are stored and returned by reference, and data starts null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class FontRecord extends ValueRecord {
    private com.belvovio.viewer.internal.shared.graphics.drawing.support.objects.FontRecord font = new com.belvovio.viewer.internal.shared.graphics.drawing.support.objects.FontRecord();
    private byte[] data;

    /**
     * @return The font.
     */
    public com.belvovio.viewer.internal.shared.graphics.drawing.support.objects.FontRecord getFont() {
        return this.font;
    }

    public void setFont(com.belvovio.viewer.internal.shared.graphics.drawing.support.objects.FontRecord value) {
        this.font = value;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }
}
