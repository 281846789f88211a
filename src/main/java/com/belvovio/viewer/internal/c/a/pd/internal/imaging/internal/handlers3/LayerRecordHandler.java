/*
 * Reads and writes a TextRecord made of a 32-bit marker, a 16-bit character count held in left,
 * and a 16-bit flags word held in top. These are followed by an optional rectangle, a fixed-length
 * string with a style byte, and optional 16-bit codes. The flags decide whether the rectangle is
 * present, on both read and write. On read, the bytes left in the block, as given by
 * remainingBytes, bound the count and decide whether the codes are read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.StreamPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TextRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class LayerRecordHandler extends RecordHandler {
    @Override
    public void read(Block block, ImageStreamReader reader, ReadContext context) {
        TextRecord data = TypeHelper.<TextRecord>cast(block, TextRecord.class);
        if (null == data)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(block).getName()}));

        data.setMarker(reader.readInt32());
        data.setLeft(reader.readInt16());
        data.setTop(reader.readUInt16());
        // For example, top = 6 has both tested bits and top = 2 has one, so in both cases four
        // unsigned 16-bit values follow. With top = 1 neither bit is set, the rectangle is skipped
        // and bounds stays untouched.
        if(hasExtraData(data))
        {
            data.setBounds(new Rectangle2(
                reader.readUInt16(),
                reader.readUInt16(),
                reader.readUInt16(),
                reader.readUInt16()
            ));
        }

        int i = 0;
        // Rejects a character count that is negative or larger than the bytes left in the block,
        // and does so before any string bytes are consumed.
        if (data.getLeft() < 0 || data.getLeft() > remainingBytes(reader, context))
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(), " invalid text length in ", ObjectUtils.getType(block).getName()}));
        // This one-element array works as an out parameter: readFixedString stores the style byte
        // in it, and the byte is then copied into the record.
        byte[] style = {0};
        data.setText(reader.readFixedString(data.getLeft(), style));
        data.setStyle(style[0]);

        // Codes are read only when count * 2 bytes remain. With a count of 5, 10 bytes are needed,
        // so the codes are read when 12 bytes are left, and codes stays unset when only 8 are
        // left.
        if(hasSpaceFor(reader, context, data))
        {
            data.setCodes(reader.readInt16Array(data.getLeft()));
        }
    }

    @Override
    public void write(Block block, PsdWriter writer) {
        TextRecord data = TypeHelper.<TextRecord>cast(block, TextRecord.class);
        if (null == data)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(block).getName()}));

        writer.writeInt32(data.getMarker());
        // The count is taken from the text length rather than from left, so the written header
        // matches the string that follows it.
        writer.writeInt16((short) data.getText().length());
        writer.writeUInt16(data.getTop());
        if(hasExtraData(data))
        {
            // When top has either tested bit, bounds must be set, because all four of its members
            // are written unconditionally.
            Rectangle2 bounds = data.getBounds();
            writer.writeUInt16(bounds.getX());
            writer.writeUInt16(bounds.getY());
            writer.writeUInt16(bounds.getWidth());
            writer.writeUInt16(bounds.getHeight());
        }

        writer.writeStringPadded(data.getText(), data.getStyle());
        if (data.getCodes() != null) {
            writer.writeInt16s(data.getCodes());
        }
    }

    // Flag bit 2 or 4 means a bounding rectangle follows the header.
    private static boolean hasExtraData(TextRecord data)
    {
        int flag = data.getTop();
        return (flag & 0b10) == 0b10 || (flag & 0b100) == 0b100;
    }

    // Checks whether the bytes left in the block can hold the character codes.
    private static boolean hasSpaceFor(ImageStreamReader reader, ReadContext context, TextRecord data)
    {
        long streamEnd = remainingBytes(reader, context);
        return getByteSize(data) <= streamEnd;
    }

    // Number of bytes left in the block from the current reader position.
    private static long remainingBytes(ImageStreamReader reader, ReadContext context)
    {
        return (StreamPosition.of(context) + reader.getAnchor()) - reader.getPosition();
    }

    private static int getByteSize(TextRecord data)
    {
        return data.getLeft() * 2;
    }
}
