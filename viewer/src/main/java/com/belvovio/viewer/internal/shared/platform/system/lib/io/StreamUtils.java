/*
 * Static helpers that read a stream into a byte array, fill a buffer as far as the stream allows,
 * or copy one stream to another in 4096-byte chunks. readAllBytes copies into an in-memory stream
 * through copyStream, and none of the helpers close the streams.
 */
package com.belvovio.viewer.internal.shared.platform.system.lib.io;

import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {
    /**
     * The buffer size used when copying one stream to another.
     */
    private static int DEFAULT_BUFFER_SIZE = 4096;

    public static byte[] readAllBytes(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        copyStream(in, out);
        return out.toByteArray();
    }

    public static int readFully(InputStream in, byte[] b) throws IOException {
        return readFully(in, b, 0, b.length);
    }

    /**
     * A single read may return fewer bytes than asked, so this loops until len bytes are read or
     * the stream ends. The total is below len only at end of stream, and len 0 returns 0 without
     * reading.
     */
    public static int readFully(InputStream in, byte[] b, int off, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int result = in.read(b, off + total, len - total);
            if (result < 0) break;
            total += result;
        }
        return total;
    }

    public static void copyStream(java.io.InputStream source, java.io.OutputStream destination)
            throws java.io.IOException {
        int BufferSize = DEFAULT_BUFFER_SIZE;

        byte[] buffer = new byte[BufferSize];
        int size;
        // The loop ends only when read returns -1; a read of 0 bytes writes nothing and the loop
        // continues.
        while ((size = source.read(buffer, 0, buffer.length)) >= 0) {
            destination.write(buffer, 0, size);
        }
    }
}
