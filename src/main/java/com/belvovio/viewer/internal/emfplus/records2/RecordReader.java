/*
 * Reads a run of EMF+ records from a stream. For each record, RecordParser.readRecord reads the
 * 12-byte header, RecordHandlerRegistry picks a parser by type, and the parser's execute reads the
 * body and may replace the record; any unread bytes are then skipped. Kept records go to the
 * returned array and to the object list of the ResourceCache given at construction.
 */
package com.belvovio.viewer.internal.emfplus.records2;

import com.belvovio.viewer.internal.c.a.e.a.logging.Logger2;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.cache.ResourceCache;
import com.belvovio.viewer.internal.core.common.engine.format.records.HatchRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.errors.GeometryException;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.core.engine.drawing.system.io.SeekableStream;

public class RecordReader
{
    private final ResourceCache document;
    private final SeekableStream stream;

    public RecordReader(ResourceCache document, SeekableStream stream)
    {
        this.document = document;
        this.stream = stream;
    }

    public final RecordHeader[] readRecords(int estimateLength)
    {
        // No record fits below the 12-byte size of one header, so null is returned rather than an
        // empty array.
        if (estimateLength < 12)
        {
            return null;
        }

        RecordHeader previousRecord = null;

        ItemList<RecordHeader> records = new ItemList();

        int recordIndex = 0;
        int bytesLeft = estimateLength;

        do
        {
            RecordHeader newRecord = new RecordHeader(this.document);
            long startPosition = this.stream.getPosition();

            RecordParser.readRecord(newRecord, stream);

            // Length must cover the 12-byte header, and the data must fit in what is left: a
            // record of Length 20 allows a data length from 0 to 8, and 9 throws.
            if (newRecord.getLength() < 12
                || newRecord.getDataLength() < 0
                || newRecord.getDataLength() > newRecord.getLength() - 12)
            {
                throw new GeometryException(StringHelper.format(
                    "Invalid Emf+ record size. Size = {0}, DataSize = {1}, RecordIndex = {2}",
                    new Object[] {newRecord.getLength(), newRecord.getDataLength(), recordIndex}));
            }

            RecordParser handler = RecordHandlerRegistry.forType(newRecord.getHeaderFlags());
            RecordHeader[] recHeader = new RecordHeader[]{newRecord};
            boolean isOk = handler.execute(recHeader, this.stream);
            // The slot is read back because the handler may have replaced the header with a
            // subtype.
            newRecord = recHeader[0];

            if (isOk)
            {
                // Consecutive hatch records with the same fill are kept only once.
                boolean hatchFilter = false;
                // The comparison is with the last kept record, so a run of hatch records with
                // equal fill collapses to its first record.
                if ((previousRecord instanceof HatchRecord) && (newRecord instanceof HatchRecord)
                    && (((HatchRecord)previousRecord).getHatchFill() == ((HatchRecord)newRecord).getHatchFill()))
                {
                    hatchFilter = true;
                }

                if (!hatchFilter)
                {
                    this.document.getObjects().addItem(newRecord);
                    records.addItem(newRecord);
                    previousRecord = newRecord;
                }

            }

            int positionChange = (int)(this.stream.getPosition() - startPosition);
            // For a record of Length 28 whose handler read 8 data bytes, 12 + 8 = 20 bytes were
            // used and 8 remain to be skipped.
            int remainder = newRecord.getLength() - positionChange;

            // A positive remainder is skipped so that the next header starts where this record
            // ends. Only gaps over 4 bytes are logged, so a 3-byte tail passes silently.
            if (remainder > 0)
            {
                stream.seek(remainder, 1);
                Logger2.logIf(remainder > 4,
                    StringHelper
                        .format(StringHelper
                                .concatStrings(
                                    new String[] {ObjectHelper.getType(this).getName(),
                                                  " Too much left bytes. LeftBytes = {0}, Emf+ type = {1}, StreamPosition = {2}, RecordIndex = {3}"}),
                            new Object[] {remainder,
                                          newRecord.getHeaderFlags(),
                                          stream.getPosition(), recordIndex}));
            }
            else if (remainder < 0)
            {
                throw new GeometryException("Readed more bytes than the record size.");
            }

            recordIndex++;

            // The declared Length is counted, not the bytes read, and reading continues while a
            // full header still fits: with 40 bytes and a 28-byte record, 12 remain and one more
            // record is read.
            bytesLeft -= newRecord.getLength();
        }
        while (bytesLeft >= 12);

        return records.toArray(new RecordHeader[0]);
    }
}
