/*
 * Decodes a URL list block into a NameTableRecord: an int count, then per entry two ints and a
 * string read as big-endian UTF-16, with the offset advancing by the size BinaryStreamHelper
 * reports for each decoded string.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageresource;

import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.graphics2.ResourceParser;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.jpegheader.ResourceDataException;
import com.belvovio.viewer.internal.records.NameTableRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class UrlListParser implements ResourceParser {
    @Override
    public int getId() {
        return 1054;
    }

    @Override
    public ImageResourceBlock parse(byte[] data) {
        NameTableRecord info = new NameTableRecord();
        int offs = 0;
        if (data.length < 4)
            throw new ResourceDataException("The URL list resource data is corrupted.", info);
        int count = ByteConverter2.readInt(data, offs);
        offs += 4;
        // Each entry needs at least 8 bytes for its two ints, so larger counts cannot fit; e.g. 20
        // bytes after the count allow at most 2 entries. String bytes are not part of this bound.
        if (count > (data.length - offs) / 8)
            throw new ResourceDataException("The URL list count overflows the resource data size.", info);
        info.setCount(count);
        // With a count of zero the arrays stay unallocated and the loop below reads nothing.
        if (info.getCount() > 0) {
            info.setFirstValues(new int[info.getCount()]);
            info.setSecondValues(new int[info.getCount()]);
            info.setNames(new String[info.getCount()]);
        }
        for (int i = 0; i < info.getCount(); i++) {
            info.getFirstValues()[i] = ByteConverter2.readInt(data, offs);
            offs += 4;
            info.getSecondValues()[i] = ByteConverter2.readInt(data, offs);
            offs += 4;
            info.getNames()[i] = BinaryStreamHelper.readBigEndianUtf16At(data, offs);
            // The next entry starts right after this string, so any error in the reported size
            // shifts every later entry.
            offs += BinaryStreamHelper.getUtf16StringSize(info.getNames()[i]);
        }
        return info;
    }
}
