/*
 * Reads records from a stream until fewer than 12 bytes of the given length remain. Each pass
 * reads the fixed header, picks a handler by type code from RecordHandlerRegistry and lets it read
 * the body. It then reconciles the stream position with the record's declared size.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records5;

import com.belvovio.viewer.internal.engine.core.graphics.common.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.engine.core.graphics.fileformats.metafiles.emf.records.Element2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.engine.core.graphics.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class RecordReader {

    private final Stream2 stream;
    private final ReadContext context;
    private final BinaryReader input;

    public RecordReader(ReadContext context, BinaryReader reader) {
        this.context = context;
        this.stream = reader.getBaseStream();
        this.input = reader;
    }

    public Element2[] readRecords(int streamLength) {
        // Twelve bytes is the header alone, so a shorter length yields null, not an empty array.
        if (streamLength < 12) {
            return null;
        }
        int bytesLeft = streamLength;
        ObjectList<Element2> records = new ObjectList<Element2>();
        int recordIndex = 0;
        do {
            final Element2 record = new Element2();
            final long positionBefore = stream.getPosition();
            RecordHandler.readHeader(record, input);
            RecordHandler handler = RecordHandlerRegistry.getHandler(record.getType());
            // The one-element array lets the handler swap in a different record object; the size
            // check below uses whatever object is left there.
            final Element2[] recordRef = new Element2[] { record };
            final boolean success = handler.read(recordRef, input, context);
            final Element2 readRecord = recordRef[0];
            // A record whose read fails is dropped, but its remaining bytes are still skipped
            // below.
            if (success) {
                records.addItem(readRecord);
            }
            final int readBytesCount = (int) (stream.getPosition() - positionBefore);
            // The header alone moves the stream 12 bytes, so a declared size of 0 gives a negative
            // count and throws.
            final int leftBytes = readRecord.getSize() - readBytesCount;
            if (leftBytes > 0) {
                // Skip the unread rest of the record
                stream.seek(leftBytes, 1);
                // Up to 4 leftover bytes are skipped silently; larger remainders also log a debug
                // message.
                Debug2.writeMessageIf(leftBytes > 4, StringHelper.format(
                        StringHelper.concat(new String[] { TypeNames.of(this).getName(), " Too much left bytes. LeftBytes = {0}, Emf+ type = {1}, StreamPosition = {2}, RecordIndex = {3}" }),
                        new Object[] { Integer.valueOf(leftBytes),
                                Short.valueOf(readRecord.getType()),
                                Long.valueOf(stream.getPosition()),
                                Integer.valueOf(recordIndex) }));
            } else if (leftBytes < 0) {
                throw new InvalidStateException("Read bytes count is greater than the record size.");
            }
            recordIndex++;
            // Counts down by declared size, not bytes read. With streamLength 40 and records of
            // size 16 and 20, bytesLeft goes 40, 24, 4, and the loop ends after two records.
            bytesLeft -= readRecord.getSize();
        } while (bytesLeft >= 12);
        return records.toArray(new Element2[0]);
    }

}
