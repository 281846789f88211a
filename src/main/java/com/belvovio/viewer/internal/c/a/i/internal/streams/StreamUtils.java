/*
 * Copies data between java.io streams and the project's Stream2 and MemoryStream2 types in 64 KiB
 * chunks. toMemoryStream for an InputStream first tries to share a ByteArrayInputStream's internal
 * array through reflection, and falls back to reading everything with readInto. The Stream2 copy
 * methods seek the source to a start offset and restore its position when done. toMemoryStream for
 * a Stream2 reads from wherever the source stands. Copied results are rewound to position 0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.streams;

import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class StreamUtils {

    public static final int BUFFER_SIZE = 65536;
    /**
     * Reflective handle on ByteArrayInputStream's buf field, looked up on first use and then
     * reused.
     */
    private static Field cachedBufferField = null;

    public static MemoryStream2 toMemoryStream(InputStream srcStream) {
        MemoryStream2 result = null;
        if (srcStream instanceof ByteArrayInputStream) {
            result = wrapByteArrayStream(srcStream);
        }
        if (result == null) {
            // available() only sets the starting capacity; an IOException there falls back to 0,
            // and reading still proceeds.
            int capacity;
            try {
                capacity = srcStream.available();
            }
            catch (IOException ignored) {
                capacity = 0;
            }
            result = new MemoryStream2(capacity);
            readInto(srcStream, result);
        }
        return result;
    }

    @SuppressWarnings("restriction")
    static MemoryStream2 wrapByteArrayStream(InputStream srcStream) {
        try {
            // the internal buffer is only read when the third character of java.version is below '8'
            String version = System.getProperty("java.version");
            // For example, "1.7.0_80" gives '7' - '6' = 1 and continues, while "1.8.0" gives 2 and
            // returns null, so the caller copies instead.
            if (version == null || version.length() < 3 || version.charAt(2) - '6' >= 2) {
                return null;
            }
            if (cachedBufferField == null) {
                cachedBufferField = ByteArrayInputStream.class.getDeclaredField("buf");
                cachedBufferField.setAccessible(true);
            }
            byte[] buf = (byte[]) cachedBufferField.get(srcStream);
            int available = srcStream.available();
            // The unread bytes are taken as the last available bytes of buf. With a 100-byte
            // buffer and 40 unread bytes, the view starts at offset 60 with length 40 and shares
            // the array.
            return new MemoryStream2(buf, buf.length - available, available, true, true);
        } catch (Throwable ignored) {
        }
        // Any failure, such as a missing or inaccessible field, ends here with null, and the
        // caller falls back to copying.
        return null;
    }

    public static void readInto(InputStream srcStream, MemoryStream2 dstStream) {
        if (srcStream == null) {
            throw new NullPointerException("srcStream");
        }
        if (dstStream == null) {
            throw new NullPointerException("dstStream");
        }

        // Reads until read returns 0 or -1. An IOException is rethrown as the project's unchecked
        // IOException, with the original as its cause.
        byte[] buf = new byte[BUFFER_SIZE];
        while (true) {
            int len;
            try {
                len = srcStream.read(buf, 0, buf.length);
            } catch (IOException e) {
                throw new com.belvovio.viewer.internal.common.runtime.base.internal.Exceptions.IO.IOException("exception", e);
            }
            if (len <= 0) {
                break;
            }
            dstStream.write(buf, 0, len);
        }
        // Rewinds the destination so callers read what was just written from its start.
        dstStream.setPosition(0);
    }

    public static <T> T invoke(Factory<T> factory) {
        return factory.create();
    }

    public static void invoke(Procedure procedure) {
        procedure.execute();
    }

    public static MemoryStream2 toMemoryStream(Stream2 srcStream) {
        if (srcStream == null) {
            throw new NullPointerException("srcStream");
        }

        MemoryStream2 dstStream = new MemoryStream2();

        byte[] buf = new byte[BUFFER_SIZE];
        while (true) {
            // Reads from the source's current position, not from 0, and does not restore that
            // position afterwards.
            int len = srcStream.read(buf, 0, buf.length);
            if (len <= 0) {
                break;
            }
            dstStream.write(buf, 0, len);
        }
        dstStream.setPosition(0);
        return dstStream;
    }

    public static void copyTo(Stream2 srcStream, OutputStream dstStream) {
        copyTo(srcStream, dstStream, 0);
    }

    public static void copyTo(Stream2 srcStream, OutputStream dstStream, long start) {
        if (srcStream == null) {
            throw new NullPointerException("srcStream");
        }
        if (dstStream == null) {
            throw new NullPointerException("dstStream");
        }

        // The source position is saved and set back once read returns 0, so after a full copy
        // callers see it unchanged; start 0 copies the whole stream.
        long originalPosition = srcStream.getPosition();
        srcStream.setPosition(start);
        byte[] buf = new byte[BUFFER_SIZE];
        while (true) {
            int len = srcStream.read(buf, 0, buf.length);
            if (len == 0) {
                srcStream.setPosition(originalPosition);
                break;
            }
            try {
                dstStream.write(buf, 0, len);
            } catch (IOException e) {
                throw new com.belvovio.viewer.internal.common.runtime.base.internal.Exceptions.IO.IOException("exception", e);
            }
        }
    }

    public static void copyTo(Stream2 srcStream, Stream2 dstStream) {
        if (srcStream == null) {
            throw new NullPointerException("srcStream");
        }
        if (dstStream == null) {
            throw new NullPointerException("dstStream");
        }

        // Works like the OutputStream copy, but always starts from offset 0 and writes straight
        // into the destination Stream2 without exception wrapping.
        long originalPosition = srcStream.getPosition();
        srcStream.setPosition(0);
        byte[] buf = new byte[BUFFER_SIZE];
        while (true) {
            int len = srcStream.read(buf, 0, buf.length);
            if (len == 0) {
                srcStream.setPosition(originalPosition);
                break;
            }
            dstStream.write(buf, 0, len);
        }
    }
}
