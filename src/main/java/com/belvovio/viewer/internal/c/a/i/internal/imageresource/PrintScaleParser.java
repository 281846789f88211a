/*
 * Decodes a fourteen-byte block into a Point3DRecord: a short type at offset 0, followed by three
 * floats at offsets 2, 6 and 10 for x, y and z.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageresource;

import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.graphics2.ResourceParser;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.jpegheader.ResourceDataException;
import com.belvovio.viewer.internal.records.Point3DRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class PrintScaleParser implements ResourceParser {
    @Override
    public int getId() {
        return 1062;
    }

    public static final int minLength = 14;

    @Override
    public ImageResourceBlock parse(byte[] data) {
        Point3DRecord info = new Point3DRecord();
        // 14 = 2 bytes for the short plus 3 × 4 bytes for the floats, so the last float ends at
        // offset 13; shorter data throws before any read.
        if (data.length < minLength)
            throw new ResourceDataException("The PrintScale resource data is corrupted.", info);
        info.setType(ByteConverter2.readShort(data, 0));
        info.setX(ByteConverter2.readFloat(data, 2));
        info.setY(ByteConverter2.readFloat(data, 6));
        info.setZ(ByteConverter2.readFloat(data, 10));
        return info;
    }
}
