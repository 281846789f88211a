package com.belvovio.viewer.internal.c.a.i.internal.graphicobjects;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.PenStyle;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.Pen;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.core.graphics.formats.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.core.graphics.formats.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.DrawingPen;

import java.awt.Color;
import java.io.IOException;

/**
 * The <b> META_CREATEPENINDIRECT </b> record defines a pen specified by the
 * <b>Pen</b> Object passed to the METACREATEPENINDIRECT record. After this
 * command is sent, GDI treats the object as a pen.
 * 
 */
public final class PenRecord extends BaseRecord {

    short style;
    short width;
    Color color;

    /** Default constructor. */
    public PenRecord() {
    }

    /** Initializes a new instance of the <see cref="PenRecord"/> class. */
    public PenRecord(PenStyle logPen) {
        this.style = (short) logPen.getMiterLimit();
        this.width = (short) logPen.getStyle();
        this.color = logPen.getFill().getColor();
    }

    public PenRecord(Color color) {
        this.color = color;
    }

    public PenRecord(Pen pen) {
        this.color = Color2.toAwtColor(pen.getColor());
        int styleFlags = 0;
        switch (pen.getEndCapMode()) {
            case 0:
                styleFlags = 8192;
                break;
            case 1:
                styleFlags = 4096;
                break;
            default:
                break;
        }
        int baseFlags = 0;
        switch (pen.getBaseStyle()) {
            case 0:
                baseFlags = 512;
                break;
            case 1:
                baseFlags = 256;
                break;
            default:
                break;
        }
        this.style = (short) (pen.getDashStyle() | styleFlags | baseFlags);
        this.width = (short) pen.getWidth();
    }

    /** Reads the header of the current record from the specified data array. */
    @Override
    public void readFrom(byte[] data, int offset, int size) throws FormatException2, IOException {
        this.style = BinaryIo.readShort(data, offset);
        offset += 2;
        this.width = BinaryIo.readShort(data, offset);
        offset += 4;
        this.color = BinaryIo.readColor(data, offset);
    }

    /** Gets the type of the record. */
    @Override
    public int getType() {
        return 762;
    }

    /** Gets the size of the record minus 6 bytes. */
    @Override
    public int getDataSize() {
        return 10;
    }

    @Override
    public int writeTo(byte[] data, int offset) {
        BinaryIo.writeShort(data, offset, this.style);
        offset += 2;
        BinaryIo.writeShort(data, offset, this.width);
        offset += 2;
        BinaryIo.writeShort(data, offset, this.width);
        offset += 2;
        BinaryIo.writeColor(data, offset, this.color);
        offset += 4;
        return offset;
    }

    /** Performs a rendering operation using this record. */
    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int options) throws FormatException2 {
        context.addObject(new DrawingPen(DrawingPen.createStroke(this.style, this.width), this.color));
        super.render(context, metafile, options);
    }

}
