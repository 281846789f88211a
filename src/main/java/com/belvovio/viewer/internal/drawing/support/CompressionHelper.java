/*
 * Compresses a byte range into a destination stream with a deflate or zlib compressor and reports
 * how many bytes the destination grew by.
 */
package com.belvovio.viewer.internal.drawing.support;

import com.belvovio.viewer.internal.core.lib.system.engine.compression.DeflateStream;
import com.belvovio.viewer.internal.core.lib.system.engine.compression.ZlibStream;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.core.lib.system.exceptions.InvalidOperationException2;

public class CompressionHelper {
    public static int writeCompressed(byte[] buffer, int offset, int count, Stream2 destination, int compressionMethod) {
        // The start position is read before the compressor exists and the end position after
        // dispose, so bytes the compressor emits while being disposed are counted.
        int position = (int) destination.getPosition();
        Stream2 compressor = createCompressor(compressionMethod, destination, 0);
        try {
            compressor.write(buffer, offset, count);
        } finally {
            if (compressor != null) {
                compressor.dispose();
            }
        }

        return (int) destination.getPosition() - position;
    }

    /**
     * Method 0 picks DeflateStream and 1 picks ZlibStream; any other code throws before
     * writeCompressed reaches its try block, so nothing is written.
     */
    private static Stream2 createCompressor(int method, Stream2 destinationStream, int level) {
        Stream2 compressor;
        switch (method) {
            case 0:
                compressor = new DeflateStream(destinationStream, level, true);
                break;
            case 1:
                compressor = new ZlibStream(destinationStream, level, true);
                break;
            default:
                throw new InvalidOperationException2("Unknown compression method specified.");
        }
        return compressor;
    }
}
