/*
 * Reads a fixed byte range of a seekable stream in chunks, into one reusable buffer sized to the
 * whole range. Each readChunk call seeks to the saved position, reads once, advances by the count
 * actually read, and reports the outcome in a TaggedBuffer. Because the buffer is shared, the data
 * from one call is overwritten by the next.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.shaded.vendor.graphics.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.vendor.graphics.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shaded.vendor.graphics.system.io.SeekableStream;

public class StreamChunkReader {
    private final SeekableStream stream;
    private final byte[] buffer;
    private final long endPosition;
    private long position;
    private int bytesRead;

    public StreamChunkReader(SeekableStream stream, long startPosition, long bytesCount) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (bytesCount < 0) {
            throw new ArgumentOutOfRangeException("bytesCount", "Must be positive number.");
        }
        this.stream = stream;
        this.position = startPosition;
        if (bytesCount == 0) {
            this.buffer = new byte[0];
        } else {
            this.buffer = ByteArrayUtils.allocate(bytesCount);
        }
        // Exclusive end of the range: a start of 50 and a count of 100 give 150.
        this.endPosition = this.position + bytesCount;
    }

    public TaggedBuffer readChunk() {
        int status = 0;
        String message = null;
        this.bytesRead = 0;
        // Requests the smaller of the buffer length and the bytes left. In that range, a first
        // read returning 60 moves position to 110, so the next call asks for 40.
        int toRead = (int) MathUtils.min(SystemArray.wrap(this.buffer).getLongLength(), this.endPosition - this.position);
        if (toRead > 0) {
            // Seeks on every call, so the read starts at the saved position whatever the stream's
            // current position is.
            this.stream.seek(this.position, 0);
            int read = this.stream.read(this.buffer, 0, toRead);
            if (read > 0) {
                this.position += read;
                this.bytesRead = read;
            } else {
                message = StringHelper.concatStrings(new String[]{"Cannot read ", Int32.toStringDefault(toRead), " bytes from stream."});
                // Status codes carried in the result: 0 means data was read, 1 means the range is
                // exhausted, 2 means the read returned nothing.
                status = 2;
            }
        } else if (toRead == 0) {
            status = 1;
            message = "There is no more data to read.";
        }
        // The result's fields are filled as follows: tag holds the message, length the status,
        // data the shared buffer, and offset the number of bytes read in this call.
        TaggedBuffer taggedBuffer = new TaggedBuffer();
        taggedBuffer.tag = message;
        taggedBuffer.length = status;
        taggedBuffer.data = this.buffer;
        taggedBuffer.offset = this.bytesRead;
        return taggedBuffer;
    }
}
