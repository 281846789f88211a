/*
 * Holds a fill description made of kind, color and width, and turns it into a paint style for
 * drawing. It can be decoded from a compact 8-byte layout or a wide 12-byte layout. Equality and
 * hashing cover all three fields, so equal instances hash alike.
 */
package com.belvovio.viewer.internal.font.model;

import com.belvovio.viewer.internal.bmp.SolidColorStyle;
import com.belvovio.viewer.internal.emf.codec.DataReader;

import java.awt.Color;

public class FillStyle {
    int kind;
    Color color;
    int width;

    /**
     * Shared default with kind 1 and color black; toPaint ignores the color for this kind.
     */
    public static final FillStyle DEFAULT;

    static {
        DEFAULT = new FillStyle();
        FillStyle.DEFAULT.kind = 1;
        FillStyle.DEFAULT.color = Color.black;
        FillStyle.DEFAULT.width = 0;
    }

    public FillStyle() {
    }

    public FillStyle(final int width, final Color color, final int kind) {
        this.width = width;
        this.color = color;
        this.kind = kind;
    }

    // kind 0 paints a solid color, kind 1 paints nothing, any other kind a patterned fill
    public com.belvovio.viewer.internal.bmp.PaintStyle toPaint() {
        if (this.kind == 0) {
            return new SolidColorStyle(this.color);
        }
        if (this.kind == 1) {
            return new SolidColorStyle(null);
        }
        // The patterned style shares this class's simple name, hence the fully qualified type.
        return new com.belvovio.viewer.internal.imaging.drawing.emf.gdi.bmp.FillStyle(this.width, this.color);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null || !(o instanceof FillStyle)) {
            return false;
        }
        final FillStyle fillStyle = (FillStyle) o;
        // Colors compare null-safely: two null colors match, but a null and a non-null color do
        // not.
        return this.kind == fillStyle.kind && (this.color == fillStyle.color || this.color != null && this.color.equals(fillStyle.color)) && this.width == fillStyle.width;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal styles give equal hashes.
        return ((this.kind * 31 + ((this.color != null) ? this.color.hashCode() : 0)) * 13 + this.width);
    }

    /**
     * Kind 0 makes toPaint return a solid color style.
     */
    public FillStyle(final Color color) {
        this.color = color;
        this.kind = 0;
        this.width = 0;
    }

    /**
     * Layout is a 2-byte kind, a 4-byte color and a 2-byte width, so this always returns 8.
     */
    public int readCompact(final byte[] array, int n) {
        int read = 0;
        this.kind = DataReader.readShort(array, n);
        read += 2;
        n += 2;
        this.color = DataReader.readColor(array, n);
        read += 4;
        n += 4;
        this.width = DataReader.readShort(array, n);
        read += 2;
        n += 2;
        return read;
    }

    /**
     * Same field order as readCompact but with 4-byte kind and width, so this always returns 12.
     */
    public int readWide(final byte[] array, int n) {
        int read = 0;
        this.kind = DataReader.readInt(array, n);
        read += 4;
        n += 4;
        this.color = DataReader.readColor(array, n);
        read += 4;
        n += 4;
        this.width = DataReader.readInt(array, n);
        read += 4;
        n += 4;
        return read;
    }

    public Color getColor() {
        return this.color;
    }

    public int getKind() {
        return this.kind;
    }
}
