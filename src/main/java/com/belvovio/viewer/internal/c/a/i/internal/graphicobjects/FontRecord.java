package com.belvovio.viewer.internal.c.a.i.internal.graphicobjects;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.FontSpec;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.LogFont;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.core.graphics.formats.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;

import java.io.IOException;

/*
     * This command assigns the next available object-table index to the font
     * specified by the <b>META_LOGFONT</b> Object passed to
     * <b>META_CREATEFONTINDIRECT</b>. After this command is sent, GDI treats
     * the object as a font.
     */
public final class FontRecord extends BaseRecord {
    LogFont logFont;
    byte[] rawData;

    public FontRecord() {
    }

    public FontRecord(LogFont lf) {
        this.logFont = lf;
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
        this.logFont = new LogFont();
        this.logFont.readCompact(data, offset);
    }

    /* <summary> Gets the type of the record. </summary> */
    @Override
    public int getType() {
        return 763;
    }

    /* <summary> Gets the size of the record minus 6 bytes. </summary> */
    @Override
    public int getDataSize() {
        if (this.rawData != null)
            return this.rawData.length;
        return this.logFont.getCompactSize();
    }

    @Override
    public int writeTo(byte[] data, int offset) {
        if (this.rawData != null) {
            System.arraycopy(this.rawData, 0, data, offset, this.rawData.length);
            offset += this.rawData.length;
        } else {
            offset = this.logFont.writeCompact(data, offset);
        }
        return offset;
    }

    /* <summary> Performs a rendering operation using this record. </summary> */
    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int options) throws FormatException2 {
        context.addObject(new FontSpec(context, this.logFont));
        super.render(context, metafile, options);
    }

    public String getFontName(RenderContext2 context) {
        if (this.logFont != null)
            return new FontSpec(context, this.logFont).getFamilyName();
        return null;
    }
}
