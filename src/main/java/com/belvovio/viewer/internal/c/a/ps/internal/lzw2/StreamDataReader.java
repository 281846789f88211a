/*
 * Fills the base class buffer with one read from the stream for each chunk and returns the count
 * in a FormatState that is always flagged as successful.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.lzw2;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.FormatState;

public class StreamDataReader extends StreamReaderBase {
    public StreamDataReader(StreamContainer2 stream, int bufferSize) {
        super(stream, bufferSize, 1, 0);
    }

    @Override
    protected FormatState readChunk() {
        byte[] buffer = getBuffer();
        // The read may return fewer bytes than the buffer holds, and its return value is passed on
        // unchanged as the size.
        int bytesRead = getStream().read(buffer, 0, buffer.length);
        FormatState fs = new FormatState();
        fs.setFlag(true);
        fs.setSize(bytesRead);
        return fs;
    }
}
