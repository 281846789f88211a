/*
 * Parses a branched record. It reads an int, a float and an int, then one of three value readers
 * decodes the value from the record's key, chosen by the record's type tests. ArrayUtils.wrap puts
 * the decoded value into an array before it is stored, and the typed record replaces dataArray[0],
 * the in/out slot, with true returned.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.ValueReader;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.ValueReaderA;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.ValueReaderB;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.BranchedRecord;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.DataBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class BranchedRecordReader extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] dataArray, Stream2 stream) {
        BranchedRecord branchedRecord = new BranchedRecord(dataArray[0]);
        BinaryReader binaryReader = new BinaryReader(stream);
        branchedRecord.setId(binaryReader.readInt32());
        branchedRecord.setScale(binaryReader.readFloat());
        branchedRecord.setCount(binaryReader.readInt32());
        // Type A is tested before type B, so a record for which both tests hold is decoded by
        // ValueReaderA. If neither holds, decoding falls through to ValueReader.
        if (branchedRecord.isTypeA()) {
            branchedRecord.setValue(ArrayUtils.wrap((Object) ValueReaderA.read(branchedRecord.getKey(), binaryReader)));
        } else if (branchedRecord.isTypeB()) {
            branchedRecord.setValue(ArrayUtils.wrap((Object) ValueReaderB.read(branchedRecord.getKey(), binaryReader)));
        } else {
            branchedRecord.setValue(ArrayUtils.wrap((Object) ValueReader.read(branchedRecord.getKey(), binaryReader)));
        }
        dataArray[0] = branchedRecord;
        return true;
    }
}
