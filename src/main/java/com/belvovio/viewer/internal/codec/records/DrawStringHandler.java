/*
 * Decodes a RangeScaleRecord from a float scale and three int32 values, stored as start index, end
 * index and step, and then reads step elements. hasScale chooses AltSizeArrayReader over
 * PairArrayReader. The wrapped array becomes the record's source, and the record replaces the
 * header in slot 0.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.AltSizeArrayReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.PairArrayReader;
import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.RangeScaleRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.errors.GeometryException;
import com.belvovio.viewer.internal.core.engine.drawing.system.io.SeekableStream;

public class DrawStringHandler extends RecordParser
{

    @Override
    public boolean execute(RecordHeader[] recordObject, SeekableStream stream)
    {
        final RangeScaleRecord record = new RangeScaleRecord(recordObject[0]);
        final BinaryReader reader = new BinaryReader(stream);

        record.setScale(reader.readSingle());
        record.setStartIndex(reader.readInt32());
        record.setEndIndex(reader.readInt32());
        // The fixed part is 16 bytes, 4 for the scale and 12 for the three ints, so the elements
        // begin at byte 16 of the body.
        record.setStep(reader.readInt32());

        // Only the step is range-checked, because it alone sizes the array that is read; start and
        // end are stored as read.
        if (record.getStep() < 0 || record.getStep() > record.getDataLength())
        {
            throw new GeometryException("Invalid element count in Emf+ record.");
        }

        if (record.hasScale())
        {
            record.setSource(SystemArray
                    .wrap(AltSizeArrayReader.readAltSizes(record.getStep(), reader)));
        }
        else
        {
            record.setSource(
                    SystemArray.wrap(PairArrayReader.readPairs(record.getStep(), reader)));
        }

        recordObject[0] = record;
        return true;
    }
}
