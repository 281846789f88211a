/*
 * Maps an IntValueRecord to a single unsigned 16-bit field. readRecord sets the record's value
 * from the ImageStreamReader, and writeRecord puts that value back through the PsdWriter. A block
 * that does not resolve to an IntValueRecord makes either method throw ArgumentException, naming
 * this handler's class and the block's class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.IntValueRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class IntValueRecordHandler extends RecordHandler {

    @Override
    public void readRecord(Block record, ImageStreamReader imageStreamReader, ReadContext context) {
        IntValueRecord intValueRecord = TypeHelper.find(record, IntValueRecord.class);
        if (intValueRecord == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils
                .getType(record).getName()}));
        }
        // The read consumes two bytes and nothing else, so the stream is left at the start of
        // whatever follows this record.
        intValueRecord.setValue(imageStreamReader.readUInt16());
    }

    @Override
    public void writeRecord(Block record, PsdWriter psdWriter) {
        IntValueRecord intValueRecord = TypeHelper.find(record, IntValueRecord.class);
        if (intValueRecord == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils
                .getType(record).getName()}));
        }
        // Only the two-byte form is written, so the record's value is expected to fit the unsigned
        // 16-bit range that readRecord produces.
        psdWriter.writeUInt16(intValueRecord.getValue());
    }
}
