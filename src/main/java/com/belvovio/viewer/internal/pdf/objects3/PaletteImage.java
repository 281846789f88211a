/*
 * Layout node for an image made of palette indices, keeping raw byte data, a palette, a bounds
 * rectangle and a minimum value. Both constructors end in the two-argument one, which sets a new
 * Matrix2 as contents and applies the depth, zero when it is omitted.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class PaletteImage extends LayoutNode {
    private PdfColor[] palette;
    private byte[] data;
    /**
     * Starts at the most negative finite float, so any real value compares greater; bounds start
     * empty and the palette null.
     */
    private float minValue = -Float.MAX_VALUE;
    private com.belvovio.viewer.internal.drawing.style.RectangleF2 bounds = com.belvovio.viewer.internal.drawing.style.RectangleF2.empty();

    public PaletteImage(byte[] data) {
        this(data, 0);
    }

    public PaletteImage(byte[] data, int depth) {
        super(2);
        setData(data);
        setContents(new Matrix2());
        setDepth(depth);
    }

    public byte[] getData() {
        return data;
    }

    /**
     * The array reference is stored as given, so later changes to the caller's array show through
     * getData.
     */
    public void setData(byte[] value) {
        data = value;
    }

    public float getMinValue() {
        return minValue;
    }

    public PdfColor[] getPalette() {
        return palette;
    }

    public com.belvovio.viewer.internal.drawing.style.RectangleF2 getBounds() {
        return bounds;
    }
}
