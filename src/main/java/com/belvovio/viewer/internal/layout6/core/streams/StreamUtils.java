package com.belvovio.viewer.internal.layout6.core.streams;

import com.belvovio.viewer.internal.layout6.common.BigNumber;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * Utilities for simple I/O operations on streams
 */
public class StreamUtils {

    /**
     * Not read by any method in this class.
     */
    private static Field cachedField = null;

    /**
     * Copies all data from InputStream to MemoryStream
     *
     * @param srcStream Source stream
     * @param dstStream Destination memory stream
     */
    public static void copyFrom(InputStream srcStream, MemoryStream2 dstStream) {
        if (srcStream == null) {
            throw new NullPointerException("srcStream");
        }

        if (dstStream == null) {
            throw new NullPointerException("dstStream");
        }

        // Each read takes at most 65536 bytes. A read returning 0 or -1 ends the copy.
        byte[] buffer = new byte[64 * 1024];
        int count;

        while (true) {
            try {
                count = srcStream.read(buffer, 0, buffer.length);
            } catch (IOException exception) {
                // Read failures are rethrown wrapped in an unchecked BigNumber, so callers need no
                // IOException handling.
                throw new BigNumber("exception", exception);
            }

            if (count <= 0) {
                break;
            }

            dstStream.write(buffer, 0, count);
        }

        // The destination is rewound to the start, so the caller can read the copied data right
        // away.
        dstStream.seek(0);
    }

    /**
     * Copies all data from Stream to freshly-allocated MemoryStream
     *
     * @param srcStream Source stream
     * @return MemoryStream
     */
    public static MemoryStream2 readAll(Stream2 srcStream) {
        if (srcStream == null) {
            throw new NullPointerException("srcStream");
        }

        MemoryStream2 dstStream = new MemoryStream2();
        byte[] buffer = new byte[64 * 1024];
        int count;

        while ((count = srcStream.read(buffer, 0, buffer.length)) > 0) {
            dstStream.write(buffer, 0, count);
        }

        dstStream.seek(0);

        return dstStream;
    }

    /**
     * Always copies from offset 0, wherever the source currently stands.
     */
    public static void copyTo(Stream2 srcStream, OutputStream dstStream) {
        copyRange(srcStream, dstStream, 0L);
    }

    /**
     * Copies data from source stream into destination stream,
     * restoring the source position afterwards
     *
     * @param srcStream Source stream
     * @param dstStream Destination stream
     * @param count     Position in the source stream to start copying from
     */
    public static void copyRange(Stream2 srcStream, OutputStream dstStream, long count) {
        if (srcStream == null) {
            throw new NullPointerException("srcStream");
        }

        if (dstStream == null) {
            throw new NullPointerException("dstStream");
        }

        long pos = srcStream.position();

        srcStream.seek(count);

        byte[] buffer = new byte[64 * 1024];
        int writeCount;

        while ((writeCount = srcStream.read(buffer, 0, buffer.length)) != 0) {
            try {
                dstStream.write(buffer, 0, writeCount);
            } catch (IOException exception) {
                throw new BigNumber("exception", exception);
            }
        }

        // The saved position is restored only on normal completion. If a write throws, the source
        // is left wherever reading stopped.
        srcStream.seek(pos);
    }
}
