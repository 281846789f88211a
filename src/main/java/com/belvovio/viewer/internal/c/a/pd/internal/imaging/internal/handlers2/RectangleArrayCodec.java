/*
 * Reads and writes a run of rectangles, each stored as x, y, width and height. The number of
 * rectangles comes from the header's count. isByteFormat selects one unsigned byte per field;
 * otherwise each field is a 16-bit value. decode allocates the array, fills every element and
 * stores the array on a RectangleArrayBlock returned through header[0]. encode writes the
 * rectangles from that block in the same field order and width.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;
import com.belvovio.viewer.internal.pd.internal.objects.RectangleArrayBlock;

public class RectangleArrayCodec extends BaseCodec {

    @Override
    public boolean decode(RecordHeader[] header, BinaryReader reader, ReadContext context) {
        RectangleArrayBlock block = new RectangleArrayBlock(header[0]);
        // The array length is taken from block.getCount(), which comes from the header, so no
        // count is read from the body itself.
        Rectangle2[] rectangles = (Rectangle2[]) ArrayUtils.ensureArray(ArrayUtils.newArray(TypeHelper.typeToken(Rectangle2.class), block.getCount()));
        // In byte format each rectangle takes 4 bytes; otherwise it takes 8 bytes, two per field.
        if (block.isByteFormat()) {
            for (int i = 0; i < rectangles.length; i++) {
                // Masking with 0xFF reads each byte as unsigned: a stored 0xC8 is -56 as a Java
                // byte but becomes 200 here, so fields range from 0 to 255.
                rectangles[i].setX(reader.readByte() & 0xFF);
                rectangles[i].setY(reader.readByte() & 0xFF);
                rectangles[i].setWidth(reader.readByte() & 0xFF);
                rectangles[i].setHeight(reader.readByte() & 0xFF);
            }
        } else {
            for (int i = 0; i < rectangles.length; i++) {
                // The 16-bit fields are not masked, so they keep their sign and range from -32768
                // to 32767.
                rectangles[i].setX(reader.readInt16());
                rectangles[i].setY(reader.readInt16());
                rectangles[i].setWidth(reader.readInt16());
                rectangles[i].setHeight(reader.readInt16());
            }
        }
        block.setRectangles(rectangles);
        header[0] = block;
        return true;
    }

    @Override
    public void encode(RecordHeader header, BinaryWriter writer, WriteContext context) {
        RectangleArrayBlock block = TypeHelper.<RectangleArrayBlock>castTo(header, RectangleArrayBlock.class);
        Rectangle2[] rectangles = block.getRectangles();
        if (block.isByteFormat()) {
            for (int i = 0; i < rectangles.length; i++) {
                // Casting to byte keeps only the low 8 bits, so values from 0 to 255 round-trip;
                // for example, 200 is written as 0xC8 and read back as 200, while 300 would be
                // written as 44.
                writer.writeByte((byte) rectangles[i].getX());
                writer.writeByte((byte) rectangles[i].getY());
                writer.writeByte((byte) rectangles[i].getWidth());
                writer.writeByte((byte) rectangles[i].getHeight());
            }
        } else {
            for (int i = 0; i < rectangles.length; i++) {
                // Casting to short keeps the low 16 bits, matching the signed range that decode
                // reads back.
                writer.writeInt16((short) rectangles[i].getX());
                writer.writeInt16((short) rectangles[i].getY());
                writer.writeInt16((short) rectangles[i].getWidth());
                writer.writeInt16((short) rectangles[i].getHeight());
            }
        }
    }
}
