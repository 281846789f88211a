/*
 * Pen-creation record with a style word, a width and a colour. It can be read from bytes or built
 * from a PenInfo, a bare colour or a graphics-layer Pen. render registers a GdiPen whose stroke is
 * derived from the style and width.
 */
package com.belvovio.viewer.internal.pdf.internal.wmf;

import java.awt.Color;
import java.io.IOException;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;

public final class PenRecord extends WmfRecord {
    short penStyle;
    short penWidth;
    Color color;

    PenRecord() {
    }

    PenRecord(PenInfo pen) {
        this.color = pen.brush.color;
        this.penStyle = (short) pen.style;
        this.penWidth = (short) pen.width;
    }

    public PenRecord(Color color) {
        this.color = color;
    }

    /**
     * Join 0 adds 8192 and join 1 adds 4096; end cap 0 adds 512 and cap 1 adds 256; other values
     * add nothing. These are OR'ed with the dash style, so dash 1, join 0 and cap 1 give 1 | 8192
     * | 256 = 8449. The width is truncated to an int and then to 16 bits.
     */
    public PenRecord(Pen pen) {
        this.color = Color2.toAwtColor(pen.getColor());
        int joinStyle = 0;
        switch (pen.getLineJoin()) {
            case 0:
                joinStyle = 8192;
                break;
            case 1:
                joinStyle = 4096;
                break;
            default:
                break;
        }

        int capStyle = 0;
        switch (pen.getEndCap()) {
            case 0:
                capStyle = 512;
                break;
            case 1:
                capStyle = 256;
                break;
            default:
                break;
        }

        this.penStyle = (short) (pen.getDashStyle() | joinStyle | capStyle);
        this.penWidth = (short) (int) pen.getWidth();
    }

    @Override
    public void read(byte[] buf, int off, int size) throws MetafileException, IOException {
        penStyle = ByteIO.readShort(buf, off);
        off += 2;
        penWidth = ByteIO.readShort(buf, off);
        off += 2;
        // skip two bytes
        off += 2;
        // The colour takes the last 4 of the 10 record bytes.
        color = ByteIO.readColor(buf, off);
    }

    @Override
    public int getTypeId() {
        return 762;
    }

    @Override
    public int getSize() {
        // 2 bytes for the style, 2 for the width, 2 that read skips, and 4 for the colour.
        return 10;
    }


    @Override
    public int write(byte[] buf, int off) {
        ByteIO.write(buf, off, penStyle);
        off += 2;
        ByteIO.write(buf, off, penWidth);
        off += 2;
        // The word that read skips is filled with the width value.
        ByteIO.write(buf, off, penWidth);
        off += 2;
        ByteIO.write(buf, off, color);
        off += 4;

        return off;
    }

    @Override
    public void render(PolygonRecord dev, Image2 bmp, int index) throws MetafileException {
        dev.addObject(new GdiPen(GdiPen.createStroke(penStyle, penWidth), color));
        super.render(dev, bmp, index);
    }
}
