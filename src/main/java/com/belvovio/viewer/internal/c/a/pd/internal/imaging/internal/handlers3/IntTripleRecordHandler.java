/*
 * Moves a MaskRecord's fields to and from the stream in a fixed order: two signed 16-bit values
 * for X and Y, then a rectangle. readRecord fills the record from an ImageStreamReader, and
 * writeRecord emits the same fields in the same order through a PsdWriter. Each method rejects a
 * block that does not resolve to a MaskRecord by throwing ArgumentException before any bytes move.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.MaskRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class IntTripleRecordHandler extends RecordHandler {

    @Override
    public void readRecord(Block record, ImageStreamReader imageStreamReader, ReadContext context) {
        MaskRecord maskRecord = TypeHelper.find(record, MaskRecord.class);
        if (maskRecord == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils
                .getType(record).getName()}));
        }
        // X is read before Y, and both are read before the rectangle; swapping these reads would
        // shift every later field.
        maskRecord.setX(imageStreamReader.readInt16());
        maskRecord.setY(imageStreamReader.readInt16());
        maskRecord.setBounds(imageStreamReader.readRectangleFlipped().Clone());
    }

    @Override
    public void writeRecord(Block record, PsdWriter psdWriter) {
        MaskRecord maskRecord = TypeHelper.find(record, MaskRecord.class);
        if (maskRecord == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils
                .getType(record).getName()}));
        }
        psdWriter.writeInt16(maskRecord.getX());
        psdWriter.writeInt16(maskRecord.getY());
        // The rectangle is written last, at the same place where readRecord took it.
        psdWriter.writeRectangleReversed(maskRecord.getBounds().Clone());
    }
}
