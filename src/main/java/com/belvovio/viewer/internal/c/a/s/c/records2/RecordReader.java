/*
 * Splits a byte range of a stream into records: for each one it reads the common header, lets the
 * handler chosen by the record type parse the body, then moves the stream to the record's end as
 * given by its size field. Parsed records go both to the shared PageResources object list and to
 * the returned array, in stream order; records whose handler reports failure are left out but
 * still consumed.
 */
package com.belvovio.viewer.internal.c.a.s.c.records2;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.imaging.system.drawing.recordstore.PageResources;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class RecordReader {
    /**
     * Receives every successfully parsed record and is passed into each new RecordHeader.
     */
    private final PageResources context;
    private final AsyncStream stream;

    public RecordReader(PageResources context, AsyncStream stream) {
        this.context = context;
        this.stream = stream;
    }

    /**
     * size is an unsigned 32-bit byte budget, and the loop runs while at least one header's worth
     * remains; for example, 40 bytes with records sized 28 and 12 gives two iterations and ends at
     * 0.
     */
    public final RecordHeader[] readRecords(long size) {
        // 12 bytes is the size of a record header
        if ((size & 4294967295L) < 12) return new RecordHeader[0];
        ItemList<RecordHeader> records = new ItemList<RecordHeader>();
        do {
            RecordHeader header = new RecordHeader(context);
            long beginPosition = this.stream.getPosition();
            header.setOffset(this.stream.getPosition());
            // The boolean result is ignored; the handler lookup uses whatever type the header
            // holds.
            RecordParser.readHeader(header, this.stream);
            RecordParser handler = RecordHandlers.getHandler(header.getType());
            // A one-element array lets the handler replace the header with another record object,
            // which is used from here on.
            RecordHeader[] headerRef = new RecordHeader[]{header};
            boolean wasSuccessParse = handler.parse(headerRef, this.stream);
            RecordHeader result = headerRef[0];
            if (wasSuccessParse) {
                this.context.getObjects().addItem(result);
                records.addItem(result);
            }
            // delta counts header and body bytes consumed since the record start; with a record
            // size of 28 and 20 bytes read, 8 bytes are skipped.
            int delta = (int) (this.stream.getPosition() - beginPosition);
            int remainder = result.getSize() - delta;
            if (remainder > 0) {
                // skip the unread rest of the record, relative to the current position
                this.stream.seek(remainder, 1);
            } else if (remainder < 0) {
                throw new MetafileStateException("Readed more bytes than the record size.");
            }

            // Both operands and the difference are masked to unsigned 32 bits.
            size = (size & 4294967295L) - (result.getSize() & 4294967295L) & 4294967295L;
        } while ((size & 4294967295L) >= 12);
        return (RecordHeader[]) records.toArray(new RecordHeader[0]);
    }
}
