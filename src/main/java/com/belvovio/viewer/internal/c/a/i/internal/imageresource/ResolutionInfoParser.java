/*
 * Decodes a sixteen-byte block into a RegionRecord as two 8-byte groups, each an unsigned int
 * wrapped in a Fraction followed by two shorts: the start fields at offset 0, then the end fields
 * at offset 8.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageresource;

import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.graphics2.ResourceParser;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.jpegheader.ResourceDataException;
import com.belvovio.viewer.internal.records.Fraction;
import com.belvovio.viewer.internal.records.RegionRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class ResolutionInfoParser implements ResourceParser {
    @Override
    public int getId() {
        return 1005;
    }

    public static final int minLength = 16;

    @Override
    public ImageResourceBlock parse(byte[] data) {
        RegionRecord info = new RegionRecord();
        // 16 = two groups of 4 + 2 + 2 bytes, so the last short ends at offset 15; shorter data
        // throws before any read.
        if (data.length < minLength)
            throw new ResourceDataException("The ResolutionInfo resource data is corrupted.", info);
        int offs = 0;
        info.setStartPoint(new Fraction(ByteConverter2.readUnsignedInt(data, offs)));
        offs += 4;
        info.setStartX(ByteConverter2.readShort(data, offs));
        offs += 2;
        info.setStartY(ByteConverter2.readShort(data, offs));
        offs += 2;
        // offs is 8 here, the start of the second group, which mirrors the layout of the first.
        info.setEndPoint(new Fraction(ByteConverter2.readUnsignedInt(data, offs)));
        offs += 4;
        info.setEndX(ByteConverter2.readShort(data, offs));
        offs += 2;
        info.setEndY(ByteConverter2.readShort(data, offs));
        return info;
    }
}
