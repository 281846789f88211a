/*
 * Reads one byte range of a stream, given by a start offset and a length, into a single buffer
 * allocated up front, and returns it chunk by chunk. Each readChunk call seeks to the reader's own
 * position, reads at most the remaining bytes and advances the position by what was read. It then
 * reports the outcome in a Segment that reuses the same buffer on every call.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class SegmentReader {
    private final Stream2 source;
    private final long endOffset;
    /**
     * Sized to the whole segment, so the first call can request everything. Later calls overwrite
     * it, so a Segment's data is valid only up to its offset count and only until the next call.
     */
    private final byte[] buffer;
    private int bytesRead;
    private long position;

    /**
     * segment extractor
     *
     * @param stream      source stream
     * @param startOffset position in the stream to start reading from
     * @param segmentSize number of bytes to read
     */
    public SegmentReader(Stream2 stream, long startOffset, long segmentSize) {
        if (stream == null)
            throw new ArgumentNullException("stream");
        if (segmentSize < 0)
            throw new ArgumentOutOfRangeException("bytesCount", "Must be positive number.");

        this.source = stream;
        this.position = startOffset;
        // A zero size gets an empty array, so the first readChunk reports that there is no more
        // data.
        if (segmentSize == 0)
            this.buffer = new byte[0];
        else
            this.buffer = MemoryHelper.allocateBytes(segmentSize);
        this.endOffset = this.position + segmentSize;
    }

    /**
     * read next segment
     *
     * @return segment
     */
    public Segment readChunk() {
        String errorMessage = null;
        int flags = 0;
        this.bytesRead = 0;

        // Remaining bytes, capped by the buffer size: with a 100-byte segment and a first read of
        // 60, the next call asks for 40, and the one after that reports end of data.
        int count = (int) MathHelper.Min(this.buffer.length, this.endOffset - this.position);
        if (count > 0) {
            this.source.seek(this.position, 0);
            int bytes = this.source.read(this.buffer, 0, count);
            if (bytes > 0) {
                this.position += bytes;
                this.bytesRead = bytes;
            } else {
                errorMessage = StringHelper.concat(new String[]{"Cannot read ", IntFormatter.format(count), " bytes from stream."});
                // Flag 2 marks a read that returned nothing although data remained; the position
                // stays put, so another call retries the same range.
                flags |= 2;
            }
        } else if (count == 0) {
            errorMessage = "There is no more data to read.";
            // Flag 1 marks the end of the segment.
            flags |= 1;
        }
        Segment chunk = new Segment();
        // The fields are used as follows: name holds the message or null, length the flags, data
        // the shared buffer, and offset the byte count from this call.
        chunk.name = errorMessage;
        chunk.length = flags;
        chunk.data = this.buffer;
        chunk.offset = this.bytesRead;
        return chunk;
    }

}
