/*
 * Reads decompressed bytes from a ZlibStream built over the input (mode 1, caller's callback),
 * filling the whole buffer from index zero and storing the count in bytesRead[0].
 */
package com.belvovio.viewer.internal.c.a.cd.g.decompression;

import com.belvovio.viewer.internal.io.file.OutputSink;

public class GzipDecoder extends Decompressor {
    private ZlibStream stream;

    public GzipDecoder(OutputSink input, ZlibCallback callback) {
        super(input);
        this.stream = new ZlibStream(input, 1, callback);
    }

    @Override
    public int decode(int count, int[] bytesRead, byte[] buffer) {
        int offset = 0;
        bytesRead[0] = this.stream.read(buffer, offset, buffer.length);
        return 0;
    }
}
