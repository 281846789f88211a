/*
 * Parses a fixed binary font header and exposes its bounds and sizes. readHeader must run before
 * the getters; until then the rectangles are empty and the integers zero, and the stream is left
 * positioned at the header size.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.libraries.office.visio.base.system.NumberRounder;
import com.belvovio.viewer.internal.drawing.style.Rect2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.libraries.office.visio.base.system.io.ByteReader;

public class FontHeader {

    private Rect2 bounds = Rect2.empty();

    private Rect2 fontBox = Rect2.empty();

    private int widthUnits;

    private int heightUnits;

    private int dpiX;

    private int dpiY;

    public void readHeader(ByteReader reader) throws Exception {
        reader.readUInt32();
        long headerSize = reader.readUInt32();

        this.bounds = Rect2.fromLTRB(reader.readInt32(), reader.readInt32(), reader.readInt32(),
                reader.readInt32());

        this.fontBox = Rect2.fromLTRB(reader.readInt32(), reader.readInt32(), reader.readInt32(),
                reader.readInt32());

        // Seven 32-bit and two 16-bit fields, 32 bytes in all, are read and discarded to reach the
        // size fields.
        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt32();

        this.widthUnits = reader.readInt32();
        this.heightUnits = reader.readInt32();

        this.dpiX = reader.readInt32();
        this.dpiY = reader.readInt32();

        // headerSize is used as an absolute offset, so the reader lands after the header when it
        // began at offset 0.
        reader.getStream().setOffset(headerSize);
    }

    public Rect2 getBounds() {
        return bounds;
    }

    public RectangleF2 getFontBox() {
        return new RectangleF2(
                scaleToUnits(fontBox.getX()),
                scaleToUnits(fontBox.getY()),
                scaleToUnits(fontBox.getWidth()),
                scaleToUnits(fontBox.getHeight()));
    }

    /**
     * Every font box component, y and height included, uses widthUnits/(100*dpiX): with 600 units
     * at 300 dpi, 1000 becomes 600*1000/30000 = 20.
     */
    private int scaleToUnits(float value) {
        return (int) NumberRounder.round((float) (widthUnits * value / (100f * dpiX)));
    }

    /**
     * Units over dots per millimetre: 600 units at 300 dpi give 600/(300/25.4) = 50.8 mm; a zero
     * dpi gives infinity or NaN rather than an exception.
     */
    public float getWidthMm() {
        return (float) (widthUnits / (dpiX / 25.4));
    }

    public float getHeightMm() {
        return (float) (heightUnits / (dpiY / 25.4));
    }
}
