/*
 * Decodes a complex record from four 32-bit integers, a bounded count, that many 16-bit values, a
 * rule array and an optional extra object. The column count is used as a bit set: bit 1 turns the
 * 16-bit values into a name and bit 4 limits the rules to one. An offset of exactly 1 adds the
 * extra object.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objectparsers;

import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.ComplexRecord;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.ExtraParser;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.SizeFReader;
import com.belvovio.viewer.internal.emf.readers.PrimitiveArrayReader;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing2.RecordHandler;
import com.belvovio.viewer.internal.c.a.i.io.stream2.Stream;

public class FilterObjectParser extends RecordHandler {
    @Override
    public boolean decodeRecords(BaseRecord[] records, Stream stream) {
        ComplexRecord elementRecord = new ComplexRecord(records[0]);
        BinaryReader bReader = new BinaryReader(stream);

        elementRecord.setRowCount(bReader.readInt32());
        elementRecord.setColumnCount(bReader.readInt32());
        elementRecord.setOffset(bReader.readInt32());
        elementRecord.setSheetIndex(bReader.readInt32());
        // The sheet index is the element count for the short array and usually for the rule array
        // as well, so it is bounded by the record length before either read.
        if (elementRecord.getSheetIndex() < 0 || elementRecord.getSheetIndex() > records[0].getLength()) {
            throw new IllegalArgumentException("Invalid element count in Emf+ record.");
        }

        elementRecord.setIndexes(PrimitiveArrayReader.readShortArray(elementRecord.getSheetIndex(), bReader));

        if ((elementRecord.getColumnCount() & 1) == 1) {
            elementRecord.setName(PrimitiveArrayReader.shortsToString(elementRecord.getIndexes()));
        }

        // a single rule unless flag 4 is set
        int ruleCount = 1;
        // For example, a column count of 5 sets bits 1 and 4, giving a name and a single rule; a
        // column count of 0 gives no name and one rule per index.
        if ((elementRecord.getColumnCount() & 4) != 4) {
            ruleCount = elementRecord.getSheetIndex();
        }

        // parse array record
        elementRecord.setRules(SizeFReader.readArray(ruleCount, bReader));
        
        // get the extra object
        if (elementRecord.getOffset() == 1) {
            // Any offset other than 1, including 0, leaves the extent unset and reads nothing
            // more.
            elementRecord.setExtent(ExtraParser.read(bReader));
        }
        
        records[0] = elementRecord;
        return true;
    }
}
