/*
 * Wraps the header in an IndexRecord and fills it with the single value IndexReader reads from the
 * current stream position. The record is then put back into slot 0, so RecordReader stores it in
 * place of the plain header.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.core.engine.drawing.imaging.emfplusobjects.IndexReader;
import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.IndexRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.engine.drawing.system.io.SeekableStream;

public class PenHandler extends RecordParser
{
    @Override
    public boolean execute(RecordHeader[] recordObject, SeekableStream stream)
    {
        final IndexRecord record = new IndexRecord(recordObject[0]);
        final BinaryReader reader = new BinaryReader(stream);

        record.setIndex(IndexReader.readIndex(reader));

        recordObject[0] = record;
        return true;
    }
}
