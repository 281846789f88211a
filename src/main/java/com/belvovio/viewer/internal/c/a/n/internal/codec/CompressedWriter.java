/*
 * Compresses a slice of a byte array into an output stream and reports how many bytes that added
 * to the output. writeCompressed records the output position, wraps the output in a compressor
 * chosen by method number, writes the slice through it, disposes it, and then measures the
 * position again.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codec;

import com.belvovio.viewer.internal.imaging.engine.dotnet.internal.compression.MethodOneCompressor;
import com.belvovio.viewer.internal.imaging.engine.dotnet.internal.compression.MethodZeroCompressor;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.io6.ByteStream;

public class CompressedWriter
{
    // returns the number of bytes the compressor wrote to the output
    public static int writeCompressed(byte[] data, int offset, int index, ByteStream output, int compression)
    {
        // The position is cast to int, so the returned count holds only while the output position
        // fits in an int.
        int startPosition = (int) output.getPosition();

        ByteStream result = createCompressor(compression, output, 0);
        try
        {
            result.write(data, offset, index);
        }
        finally
        {
            // Disposal runs even if the write throws, and the position is read only after it, so
            // any bytes emitted while disposing are counted too.
            if (result != null)
                result.dispose();
        }

        return (int) output.getPosition() - startPosition;
    }

    private static ByteStream createCompressor(int method, ByteStream chain, int options)
    {
        // Only methods 0 and 1 are accepted. Any other value, for example 2, throws before
        // anything is written to the output.
        switch (method)
        {
            case 0:
                return new MethodZeroCompressor(chain, options, true);
            case 1:
                return new MethodOneCompressor(chain, options, true);
        }

        throw new InvalidOperationException("Unknown compression method specified.");
    }
}
