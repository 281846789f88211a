/*
 * Carries a ShortQuartetRecord as four consecutive signed 16-bit values: MinX, MinY, MaxX and
 * MaxY. readRecord sets them one by one from the ImageStreamReader, and writeRecord sends them as
 * a single short array through the PsdWriter. A block that does not resolve to a
 * ShortQuartetRecord makes either method throw ArgumentException, naming the handler's class and
 * the block's class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ShortQuartetRecord;

public class ShortQuartetRecordHandler extends RecordHandler {

    @Override
    public void readRecord(Block record, ImageStreamReader imageStreamReader, ReadContext context) {
        ShortQuartetRecord quad = TypeHelper.find(record, ShortQuartetRecord.class);
        if (quad == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils
                .getType(record).getName()}));
        }
        // No check is made that MinX is at most MaxX or that MinY is at most MaxY; the values are
        // stored exactly as read.
        quad.setMinX(imageStreamReader.readInt16());
        quad.setMinY(imageStreamReader.readInt16());
        quad.setMaxX(imageStreamReader.readInt16());
        quad.setMaxY(imageStreamReader.readInt16());
    }

    @Override
    public void writeRecord(Block record, PsdWriter psdWriter) {
        ShortQuartetRecord quad = TypeHelper.find(record, ShortQuartetRecord.class);
        if (quad == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils
                .getType(record).getName()}));
        }
        // The array keeps the read order, so a record that is read and then written reproduces the
        // same eight bytes.
        psdWriter.writeInt16(new short[]{quad.getMinX(), quad.getMinY(), quad.getMaxX(), quad
            .getMaxY()});
    }
}
