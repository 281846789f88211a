/*
 * Copies the whole data part of a record, unparsed, into a ByteDataRecord that replaces the header
 * in slot 0.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.ByteDataRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.engine.drawing.system.io.SeekableStream;

public class FillHandler extends RecordParser
{
    @Override
    public boolean execute(RecordHeader[] recordObject, SeekableStream stream)
    {
        final ByteDataRecord record = new ByteDataRecord(recordObject[0]);
        final BinaryReader reader = new BinaryReader(stream);

        // Reading exactly getDataLength bytes relies on the size RecordReader has already bounded
        // to the range 0 through Length minus 12.
        record.setData(reader.readBytes(record.getDataLength()));

        recordObject[0] = record;
        return true;
    }
}
