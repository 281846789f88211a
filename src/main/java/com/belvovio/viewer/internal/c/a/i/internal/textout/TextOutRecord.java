package com.belvovio.viewer.internal.c.a.i.internal.textout;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.core.graphics.formats.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.core.graphics.formats.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.CharsetTextRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.Element2;

import java.awt.Point;
import java.io.IOException;

/**
 * The <b>META_TEXTOUT</b> record outputs a character string at a specified
 * location.
 */
public final class TextOutRecord extends BaseRecord {
    Element2 text;

    public TextOutRecord() {
    }

    public TextOutRecord(Element2 text) {
        this.text = text;
    }

    /*
     * <summary> Reads the header of the current record from the specified data
     * array. </summary> <param name="data">The data array.</param>
     * <param name="offset">Offset in the data array.</param>
     * <param name="size">The actual record size in the input data
     * array.</param>
     */
    @Override
    public void readFrom(byte[] data, int offset, int size) throws FormatException2, IOException {
        int length = BinaryIo.readUnsignedShort(data, offset);
        offset += 2;
        this.text = new CharsetTextRecord();
        text.setData(Element2.copyBytes(data, offset, length));
        offset += (length + 1) / 2 * 2;
        text.setLocation(new Point(BinaryIo.readShort(data, offset + 2), BinaryIo.readShort(data, offset)));
    }

    /* <summary> Gets the type of the record. </summary> */
    @Override
    public int getType() {
        return 1313;
    }

    /* <summary> Gets the size of the record minus 6 bytes. </summary> */
    @Override
    public int getDataSize() {
        return 6 + (this.text.getData().length + 1) / 2 * 2;
    }

    @Override
    public int writeTo(byte[] data, int offset) {
        BinaryIo.writeShort(data, offset, (short) this.text.getData().length);
        offset += 2;
        System.arraycopy(this.text.getData(), 0, data, offset, this.text.getData().length);
        offset += this.text.getData().length;
        if ((offset & 1) != 0) {
            offset++;
        }
        BinaryIo.writePoint(data, offset, this.text.getLocation());
        offset += 4;
        return offset;
    }

    /* <summary> Performs a rendering operation using this record. </summary> */
    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int options) throws FormatException2 {
        context.drawGlyphs(metafile, this.text, 2, 0.0F, 0.0F);
        super.render(context, metafile, options);
    }
}
