package com.belvovio.viewer.internal.streams2;

import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.io6.ByteStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream utils
 * 
 */
public class StreamUtils
{
    /**
     * Read all remaining data from the source unseekable stream into a new
     * MemoryStream.
     * 
     * <p>
     * After this call returns the output stream is positioned in the
     * beginning.
     * </p>
     * 
     * @param srcStream the unseekable stream.
     * @return a new stream
     */
    public static MemoryStream2 readAll(InputStream srcStream)
    {
        // Reads until read returns zero or less. A checked IOException is rethrown wrapped in the
        // ported IOException type.
        if (srcStream == null)
            throw new NullPointerException("srcStream");

        MemoryStream2 dstStream = new MemoryStream2();

        byte[] buffer = new byte[65536];
        int bytesRead;
        for (;;)
        {
            try
            {
                bytesRead = srcStream.read(buffer, 0, buffer.length);
            }
            catch (IOException e)
            {
                throw new com.belvovio.viewer.internal.core.porting.dotnet.system.exceptions.IO.IOException("exception", e);
            }

            // InputStream.read returns -1 at end of stream. Zero is also treated as the end here.
            if (bytesRead <= 0)
                break;
            dstStream.write(buffer, 0, bytesRead);
        }

        // The result is rewound to its first byte. The source is not closed and is left at its
        // end.
        dstStream.setPosition(0L);

        return dstStream;
    }

    /**
     * Read all remaining data from the stream into a new MemoryStream.
     * 
     * <p>
     * After this call returns the output stream is positioned in the
     * beginning.
     * </p>
     * 
     * @param srcStream the stream.
     * @return a new stream
     */
    public static MemoryStream2 readAll(ByteStream srcStream)
    {
        // Same loop for a ByteStream, with no checked exception to translate.
        if (srcStream == null)
            throw new NullPointerException("srcStream");

        MemoryStream2 dstStream = new MemoryStream2();

        byte[] buffer = new byte[65536];
        int bytesRead;

        for (;;)
        {
            bytesRead = srcStream.read(buffer, 0, buffer.length);

            if (bytesRead <= 0)
                break;

            dstStream.write(buffer, 0, bytesRead);
        }

        dstStream.setPosition(0L);

        return dstStream;
    }
}
