/*
 * Reads block 1057 in sequence: an unsigned 32-bit value at offset 0, a flag byte at 4, two
 * big-endian UTF-16 strings starting at 5, and a final unsigned 32-bit value after them.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageresource;

import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.core.media.imaging.internal.graphics2.ImageResourceLoader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.records.FileReferenceRecord;

/**
 * Version Info resource 1057
 * 
 */
public class VersionInfoLoader implements ImageResourceLoader
{
    @Override
    public int getId()
    {
        return 1057;
    }

    @Override
    public ImageResourceBlock parse(byte[] dataBytes)
    {
        FileReferenceRecord record = new FileReferenceRecord();
        record.setTimestamp(ByteConverter2.readUnsignedInt(dataBytes, 0));
        // Only a byte of exactly 1 sets the flag; 0, 2 and 255 all give false.
        record.setFlagged((dataBytes[4] & 0xFF) == 1);
        record.setPath(BinaryStreamHelper.readBigEndianUtf16At(dataBytes, 5));
        // Each offset adds the getUtf16StringSize of the strings before it. The label therefore
        // starts right after the encoded path, and the final value starts after both strings.
        record.setLabel(BinaryStreamHelper.readBigEndianUtf16At(dataBytes, 5 + BinaryStreamHelper.getUtf16StringSize(record.getPath())));
        record.setSize(ByteConverter2.readUnsignedInt(dataBytes, 5 + BinaryStreamHelper.getUtf16StringSize(record.getPath()) + BinaryStreamHelper.getUtf16StringSize(record.getLabel())));
        return record;
    }
}
