/*
 * Decodes a WeightedRecord from a float weight and an int32 element count, followed by that many
 * elements. hasSmall and then hasExtended pick SizeArrayReader or AltSizeArrayReader, with
 * PairArrayReader as the default. The wrapped array becomes the record's source, and the record
 * replaces the header in slot 0.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.AltSizeArrayReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.PairArrayReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.SizeArrayReader;
import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.common.engine.format.records.WeightedRecord;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.errors.GeometryException;
import com.belvovio.viewer.internal.core.engine.drawing.system.io.SeekableStream;

public class DrawImagePointsHandler extends RecordParser
{

    @Override
    public boolean execute(RecordHeader[] recordObject, SeekableStream stream)
    {
        final WeightedRecord record = new WeightedRecord(recordObject[0]);
        final BinaryReader reader = new BinaryReader(stream);

        // The weight comes first in the body, so the count is read from bytes 4 to 7 and the
        // elements start at byte 8.
        record.setWeight(reader.readSingle());
        record.setCount(reader.readInt32());

        // A negative count, or one larger than the data length in bytes, throws before any array
        // is read; a count equal to the data length passes.
        if (record.getCount() < 0 || record.getCount() > record.getDataLength())
        {
            throw new GeometryException("Invalid element count in Emf+ record.");
        }

        if (record.hasSmall())
        {
            record.setSource(SystemArray.wrap(
                    SizeArrayReader.readSizes(record.getCount(), reader)));
        }
        else if (record.hasExtended())
        {
            record.setSource(SystemArray
                    .wrap(AltSizeArrayReader.readAltSizes(record.getCount(), reader)));
        }
        else
        {
            record.setSource(SystemArray.wrap(
                    PairArrayReader.readPairs(record.getCount(), reader)));
        }

        recordObject[0] = record;
        return true;
    }

}
