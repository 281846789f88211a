/*
 * Reads and writes a header-style record body. It holds four single bytes, then width, height and
 * depth as 16-bit values, then two more bytes and a matrix, followed by an int array only when
 * flag0 is set. decode fills a ColorTableHeader built from header[0] field by field and returns it
 * through header[0]. encode casts the header back and writes the same fields in the same order.
 * Both sides must test flag0 the same way, or the optional array would be skipped or misread.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.IntArrayCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.MatrixCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.pd.internal.objects.ColorTableHeader;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class PropertyBlockCodec extends BaseCodec {

    @Override
    public boolean decode(RecordHeader[] header, BinaryReader reader, ReadContext context) {
        ColorTableHeader block = new ColorTableHeader(header[0]);
        // The field order here is the byte layout of the body; encode repeats it exactly, so
        // reordering any read without matching the write breaks the round trip.
        block.setMajorVersion(reader.readByte());
        block.setMinorVersion(reader.readByte());
        block.setFlagsA(reader.readByte());
        block.setFlagsB(reader.readByte());
        // Width, height and depth are each read as a 16-bit value, so each takes two bytes of the
        // body.
        block.setWidth(reader.readInt16());
        block.setHeight(reader.readInt16());
        block.setDepth(reader.readInt16());
        block.setAlignment(reader.readByte());
        block.setOrientation(reader.readByte());
        // The matrix read here is stored as the color space.
        block.setColorSpace(MatrixCodec.readMatrix(reader));
        // The palette is present in the body only when flag0 is set; otherwise decode stops after
        // the matrix and the palette is left unset.
        if ((block.isFlag0()))
            block.setPalette(IntArrayCodec.readIntArray(reader));
        header[0] = block;
        return true;
    }

    @Override
    public void encode(RecordHeader header, BinaryWriter writer, WriteContext context) {
        ColorTableHeader block = TypeHelper.<ColorTableHeader>castTo(header, ColorTableHeader.class);
        writer.writeByte(block.getMajorVersion());
        writer.writeByte(block.getMinorVersion());
        writer.writeByte(block.getFlagsA());
        writer.writeByte(block.getFlagsB());
        writer.writeInt16(block.getWidth());
        writer.writeInt16(block.getHeight());
        writer.writeInt16(block.getDepth());
        writer.writeByte(block.getAlignment());
        writer.writeByte(block.getOrientation());
        MatrixCodec.writeMatrix(block.getColorSpace(), writer);
        // The palette is written only under the same flag0 test as in decode, so a record without
        // it stays without it.
        if ((block.isFlag0()))
            IntArrayCodec.writeIntArray(block.getPalette(), writer);
    }
}
