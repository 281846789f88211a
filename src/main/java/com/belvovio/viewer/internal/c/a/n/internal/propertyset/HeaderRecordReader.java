/*
 * Decodes a file data store object laid out as a GUID, a 64-bit payload size, a 32-bit value, a
 * 64-bit value, the payload bytes, padding up to an 8-byte boundary and a closing GUID. The fields
 * are read strictly in that order from the context, and the size is checked before any payload
 * byte is read.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.core.engine.notes.internal.reader.RecordContext;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.FileDataStoreObject;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;

/**
 * Parses file data store objects.
 */
public class HeaderRecordReader extends AbstractPropertyReader {

    public HeaderRecordReader(final FileNodeParserFactory factory) {
        super(factory);
    }

    public FileDataStoreObject readHeader(final RecordContext metatable,
                                          final ChunkReference bookmark) {
        final Guid3 fileReference = metatable.readGuid();
        final long payloadSize = metatable.readInt64();
        final long unknown = metatable.readUInt32();
        final long padding = metatable.readInt64();
        // Negative sizes, and sizes beyond the bookmark's end offset, fail with
        // IllegalArgumentException before readBytes runs. A corrupt size therefore never drives
        // the payload read.
        if (payloadSize < 0 || payloadSize > bookmark.getEnd().getOffset()) {
            throw new IllegalArgumentException("Invalid file data store payload size.");
        }
        final byte[] payload = metatable.readBytes(payloadSize);

        // Align the position to the next 8-byte boundary.
        final long skipped = metatable.getPosition() % 8;
        // Example: at position 37, 37 % 8 = 5, so 3 bytes are skipped to reach 40. At position 40
        // the remainder is 0 and nothing is skipped.
        if (skipped > 0) {
            metatable.skip(8 - skipped, 1);
        }

        // The closing GUID is read only after alignment. Its nested value, like the leading GUID's
        // value, is what goes into the result.
        final Guid3 terminator = metatable.readGuid().getValue();
        return new FileDataStoreObject(fileReference.getValue(), payloadSize, unknown, padding, payload, terminator.getValue());
    }

    @Override
    public Object parse(RecordContext metatable, ChunkReference bookmark) {
        return readHeader(metatable, bookmark);
    }
}
