package com.belvovio.viewer.internal.c.a.i.internal.graphicobjects;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.core.graphics.formats.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.core.graphics.formats.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BmpImage;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.CoordinateKey;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.ImagePattern;

import java.io.IOException;

/**
 * The <b>META_DIBCREATEPATTERNBRUSH</b> record assigns the next available
 * object-table index to the brush specified by the
 * <b>DeviceIndependentBitmap</b> Object passed to this command. After this
 * command is sent, GDI treats the object as a brush.
 * 
 * @see BaseRecord
 * @see BmpImage
 */
public abstract class DrawRecord extends BaseRecord {
    short flags;
    short kind;
    BmpImage body;

    DrawRecord() {
    }

    DrawRecord(CoordinateKey aKey) {
        this.flags = aKey.getRowIndex();
        this.kind = aKey.getColumnIndex();
        this.body = aKey.getPayload();
    }

    /**
     * Reads the header of the current record from the specified data array.
     * 
     * @param data
     *            The data array.
     * @param offset
     *            Offset in the data array.
     * @param size
     *            The actual record size in the input data array.
     */
    @Override
    public void readFrom(byte[] data, int offset, int size) throws FormatException2, IOException {
        this.flags = BinaryIo.readShort(data, offset);
        offset += 2;
        this.kind = BinaryIo.readShort(data, offset);
        offset += 2;
        this.body = new BmpImage();
        this.body.loadDib(data, offset, size - 4, false);
    }

    @Override
    public int getDataSize() {
        return 4 + this.body.getRawLength();
    }

    @Override
    public int writeTo(byte[] data, int offset) {
        BinaryIo.writeShort(data, offset, this.flags);
        offset += 2;
        BinaryIo.writeShort(data, offset, this.kind);
        offset += 2;
        offset = this.body.writeDibTo(data, offset);
        return offset;
    }

    /**
     * Performs a rendering operation using this record.
     */
    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int options) throws FormatException2 {
        context.addObject(new ImagePattern(this.body.getImage()));
        super.render(context, metafile, options);
    }

    public short getFlags() {
        return this.flags;
    }

    public short getKind() {
        return this.kind;
    }

    public BmpImage getBody() {
        return this.body;
    }
}
