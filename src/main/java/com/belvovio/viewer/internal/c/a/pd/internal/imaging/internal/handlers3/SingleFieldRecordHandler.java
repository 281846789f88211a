/*
 * Maps the single value of a SingleFieldRecord onto one unsigned 16-bit stream field. readRecord
 * sets the value from readUInt16, and writeRecord writes it with writeUInt16. Both methods resolve
 * the block as a SingleFieldRecord first and, when it does not resolve, throw ArgumentException
 * naming this handler and the block's class.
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
import com.belvovio.viewer.internal.c.a.pd.internal.records.SingleFieldRecord;

public class SingleFieldRecordHandler extends RecordHandler {

    @Override
    public void readRecord(Block record, ImageStreamReader imageStreamReader, ReadContext context) {
        SingleFieldRecord singleFieldRecord = TypeHelper.find(record, SingleFieldRecord.class);
        if (singleFieldRecord == null) {
            // Failing here, before the reader is touched, leaves the stream where it was when a
            // block does not match.
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils
                .getType(record).getName()}));
        }
        singleFieldRecord.setValue(imageStreamReader.readUInt16());
    }

    @Override
    public void writeRecord(Block record, PsdWriter psdWriter) {
        SingleFieldRecord singleFieldRecord = TypeHelper.find(record, SingleFieldRecord.class);
        if (singleFieldRecord == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils
                .getType(record).getName()}));
        }
        // The value is expected to fit 0 to 65535, the range that the matching read produces,
        // since only two bytes are written.
        psdWriter.writeUInt16(singleFieldRecord.getValue());
    }
}
