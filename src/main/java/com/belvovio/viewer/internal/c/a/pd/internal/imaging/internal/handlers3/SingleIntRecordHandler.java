/*
 * Reads and writes a SingleIntRecord's value as one unsigned 16-bit field. readRecord fills the
 * record from the ImageStreamReader, and writeRecord sends the value through the PsdWriter. Each
 * method throws ArgumentException when the block does not resolve to a SingleIntRecord, so only
 * that record type is handled.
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
import com.belvovio.viewer.internal.c.a.pd.internal.records.SingleIntRecord;

public class SingleIntRecordHandler extends RecordHandler {

    @Override
    public void readRecord(Block record, ImageStreamReader imageStreamReader, ReadContext context) {
        SingleIntRecord singleIntRecord = TypeHelper.find(record, SingleIntRecord.class);
        if (singleIntRecord == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils
                .getType(record).getName()}));
        }
        // Exactly two bytes are consumed, and this read does not use the context argument.
        singleIntRecord.setValue(imageStreamReader.readUInt16());
    }

    @Override
    public void writeRecord(Block record, PsdWriter psdWriter) {
        SingleIntRecord singleIntRecord = TypeHelper.find(record, SingleIntRecord.class);
        if (singleIntRecord == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils
                .getType(record).getName()}));
        }
        // Writes the same two-byte width that readRecord consumed, so the next record starts where
        // a reader expects it.
        psdWriter.writeUInt16(singleIntRecord.getValue());
    }
}
