/*
 * Reads a fixed byte window of a stream in chunks into one reused buffer, reporting each chunk as
 * a ContextPolicies result with a status code, an error message, the buffer and the byte count.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class StreamChunkReader {
    private final OutputSink stream;
    private final byte[] buffer;
    private long position;
    private final long endPosition;
    private int bytesRead;

    public StreamChunkReader(OutputSink targetStream, long startPosition, long bytesCount) {
        if (targetStream == null) {
            throw new ArgumentNullException2("stream");
        }
        if (bytesCount < 0) {
            throw new ArgumentOutOfRangeException2("bytesCount", "Must be positive number.");
        }
        stream = targetStream;
        position = startPosition;
        if (bytesCount == 0) {
            buffer = new byte[0];
        } else {
            buffer = PathOperation.allocateBytes(bytesCount);
        }
        endPosition = position + bytesCount;
    }

    public ContextPolicies readChunk() {
        int status = 0;
        String err = null;
        bytesRead = 0;
        // Example: with a 100-byte buffer over a 100-byte window, a first read of 60 bytes leaves
        // count min(100, 40) = 40 for the next call.
        int count = (int) (MathOps.min(buffer.length, endPosition - position));
        if (count > 0) {
            // Seeks before every read, so moving the stream elsewhere between calls does not
            // disturb the position of this reader.
            stream.seek(position, 0);
            int num = stream.read(buffer, 0, count);
            if (num > 0) {
                position += num;
                bytesRead = num;
            } else {
                err = Strings.concat(new String[]{"Cannot read ", IntFormatter.format(count), " bytes from stream."});
                // Status 0 means data was read, 1 that the window is exhausted (also the first
                // call on a zero-byte window), and 2 that the stream returned no bytes.
                status = 2;
            }
        } else if (count == 0) {
            err = "There is no more data to read.";
            status = 1;
        }
        ContextPolicies res = new ContextPolicies();
        res.errorMessage = err;
        res.status = status;
        // The same buffer is returned every time, so the next call overwrites its contents.
        res.buffer = buffer;
        res.bytesRead = bytesRead;
        return res;
    }
}
