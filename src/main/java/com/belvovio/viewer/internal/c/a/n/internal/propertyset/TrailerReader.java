/*
 * Reads a trailer chunk: a 64-bit leading value, then the rest of the chunk as raw bytes. Those
 * bytes are cut at the last occurrence of an 8-byte marker and wrapped in RawData. The marker
 * search runs over an in-memory stream that is disposed once the search ends, whether or not a
 * match was found. When the marker is absent, RawData receives null.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.core.engine.notes.internal.reader.RecordContext;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.RawData;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.core.engine.notes.internal.system.ArrayAdapters;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;

public class TrailerReader extends AbstractPropertyReader {

    public TrailerReader(final FileNodeParserFactory factory) {
        super(factory);
    }

    public RawData readTrailer(final RecordContext metatable,
                               final ChunkReference bookmark) {
        final long sig = metatable.readInt64();
        if (sig != -329990352384450457L) {
        }
        // The length is the bookmark's end offset less the 8 bytes just read. For example, an end
        // offset of 100 reads 92 bytes.
        final byte[] payload = metatable.readBytes(bookmark.getEnd().getOffset() - 8);
        return new RawData(extractPayload(payload));
    }

    /**
     * Returns the bytes before the last occurrence of the 8-byte end marker, or null when it is absent.
     */
    private byte[] extractPayload(final byte[] wholeTrailer) {
        // The marker bytes come from BitConverter2.getBytes3 of a fixed long, so their byte order
        // is whatever that helper produces.
        final byte[] pattern = BitConverter2.getBytes3(2758781668404333372L);

        final byte[] buff = new byte[8];
        final MemoryStream2 canvas = new MemoryStream2(wholeTrailer);
        try {
            // The scan runs backwards from the last 8-byte window, so the first hit is the last
            // occurrence. With fewer than 8 bytes the loop never runs and null is returned.
            for (int i = wholeTrailer.length - 8; i >= 0; i--) {
                canvas.seek(i, 0);
                canvas.read(buff, 0, buff.length);

                if (Enumerables.sequenceEquals(ArrayAdapters.toGenericList(ArrayAdapters.wrapVector(buff)),
                        ArrayAdapters.toGenericList(ArrayAdapters.wrapVector(pattern)))) {
                    // Example: a 20-byte trailer with the marker starting at index 12 yields its
                    // first 12 bytes, dropping the marker and everything after it.
                    final byte[] result = new byte[i];
                    canvas.seek(0, 0);
                    canvas.read(result, 0, result.length);
                    return result;
                }
            }
            return null;
        } finally {
            if (canvas != null) {
                canvas.dispose();
            }
        }
    }

    @Override
    public Object parse(RecordContext metatable, ChunkReference bookmark) {
        return readTrailer(metatable, bookmark);
    }
}
