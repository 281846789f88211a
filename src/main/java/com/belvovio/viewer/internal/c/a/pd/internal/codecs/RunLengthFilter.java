package com.belvovio.viewer.internal.c.a.pd.internal.codecs;

import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;

/**
 * Run length filter implementation
 */
public class RunLengthFilter implements StreamFilter {
    private static final int END_OF_DATA = 128;

    /**
     * Gets filter corresponding code
     */
    @Override
    public int getFilterCode() {
        return 6;
    }

    @Override
    public void decode(Stream srcStream, Stream dstStream, int bitsPerPixel, Object... extraParameters) {
        srcStream.seek(0L, 0);
        dstStream.seek(0L, 0);

        int length;
        byte[] buffer = new byte[128];
        while ((length = srcStream.readByte()) != -1 && length != END_OF_DATA) {
            if (length <= 127) {
                // Copy to stream as is
                int bytes = length + 1;
                while (bytes > 0) {
                    int chunk = srcStream.read(buffer, 0, bytes);
                    if (chunk == 0)
                        return;
                    dstStream.write(buffer, 0, chunk);
                    bytes -= chunk;
                }
            } else {
                // Fill 257 - length with next char from source stream
                int c = srcStream.readByte();
                for (int i = 0; i < (257 - length); ++i)
                    dstStream.writeByte((byte) c);
            }
        }
    }

    /**
     * This encoding method is not supported by this filter.
     *
     * @param srcStream       Source data stream
     * @param bitsPerPixel    Source data stream's bits per pixel
     * @param extraParameters Extra parameters of data stream
     */
    @Override
    public Stream encode(Stream srcStream, int bitsPerPixel, Object... extraParameters) {
        throw new NotSupportedException();
    }

    /**
     * Identifies whether filter can encode data.
     */
    @Override
    public boolean canEncode() {
        return false;
    }
}
