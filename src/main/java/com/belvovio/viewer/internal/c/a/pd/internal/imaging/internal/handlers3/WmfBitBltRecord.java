/*
 * Reads and writes a bit-block-transfer record whose block must be a BitBltData. The inherited
 * ThumbnailHandler read runs first. Two 16-bit words for style and color usage follow, then a
 * bitmap handed to WmfBitmapIo. Writing emits the two words and the bitmap in that same order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BinaryBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BitBltData;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class WmfBitBltRecord extends ThumbnailHandler {
    @Override
    public void readRecord(Block block, ImageStreamReader reader, ReadContext context) {
        BitBltData data = TypeHelper.as(block, BitBltData.class);
        if (data == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(block).getName()}));
        }

        // The parent read happens after the type check and before the style word, so any fields it
        // consumes sit ahead of style and color usage in the stream.
        super.readRecord(block, reader, context);
        data.setStyle(reader.readUInt16());
        data.setColorUsage(reader.readUInt16());
        data.setBitmap(new BinaryBuffer());
        // The color usage read just above decides how the color-table bytes are trimmed, so
        // setColorUsage must come before this call; context.getLength() bounds how much bitmap
        // data may be taken.
        WmfBitmapIo.readBitmapRecord(data.getBitmap(), reader, data.getColorUsage(), context.getLength());
    }

    @Override
    public void writeRecord(Block block, PsdWriter writer) {
        BitBltData data = TypeHelper.as(block, BitBltData.class);
        if (data == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(block).getName()}));
        }

        writer.writeUInt16(data.getStyle());
        writer.writeUInt16(data.getColorUsage());
        WmfBitmapIo.writeBitmapRecord(data.getBitmap(), writer);
    }
}
