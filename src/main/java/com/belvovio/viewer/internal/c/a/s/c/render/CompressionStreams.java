/*
 * Converts byte data through deflate or zlib streams in either direction. Reading entry points
 * wrap a source in a converter opened with access 1 and copy its output into a buffer. Writing
 * entry points wrap the target in a converter opened with access 0 and push bytes into it. The
 * algorithm code picks the stream type in wrapStream, and each converter is disposed before
 * results are taken from the underlying streams.
 */
package com.belvovio.viewer.internal.c.a.s.c.render;

import com.belvovio.viewer.internal.core.engine.shared.errors.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.core.engine.shared.common.zlib.DeflateStream;
import com.belvovio.viewer.internal.c.a.s.c.zlib.ZlibStream;
import com.belvovio.viewer.internal.units.PdfStrings;

public class CompressionStreams {
    /**
     * Wraps the array in a BufferStream so readDecoded can consume it, and disposes that wrapper
     * even when decoding throws.
     */
    public static byte[] decodeBytesRange(byte[] data, int size, int algorithm) {
        BufferStream source = new BufferStream(data);
        try {
            return readDecoded(source, size, algorithm);
        } finally {
            if (source != null) {
                source.dispose();
            }
        }
    }

    public static byte[] readDecoded(AsyncStream input, int size, int algorithm) {
        // A size of 0 means the input's full length is used to size the output buffer, so a
        // 4096-byte input gives a 4096-byte start.
        if (size == 0) {
            size = (int) input.getLength();
        }

        BufferStream output = new BufferStream(size);
        AsyncStream converter = wrapStream(algorithm, input, 1);
        try {
            PdfStrings.copyStream(converter, output);
        } finally {
            if (converter != null) {
                converter.dispose();
            }
        }

        return output.toArray();
    }

    public static byte[] decodeBytes(byte[] data, int algorithm) {
        BufferStream input = new BufferStream(data);
        try {
            return readAllBytes(input, algorithm);
        } finally {
            if (input != null) {
                input.dispose();
            }
        }
    }

    /**
     * Runs the input through copyStream into a new buffer, which is disposed only after toArray
     * has produced the result.
     */
    public static byte[] readAllBytes(AsyncStream input, int algorithm) {
        BufferStream output = new BufferStream();
        try {
            copyStream(input, output, algorithm);
            return output.toArray();
        } finally {
            if (output != null) {
                output.dispose();
            }
        }
    }

    public static int copyStream(AsyncStream source, AsyncStream target, int algorithm) {
        int pos = (int) target.getPosition();
        AsyncStream converter = wrapStream(algorithm, target, 0);
        try {
            PdfStrings.copyStream(source, converter);
        } finally {
            if (converter != null) {
                converter.dispose();
            }
        }

        // The result is the number of bytes the target grew by, measured after the converter is
        // disposed; a target at position 100 that ends at 160 gives 60.
        return (int) target.getPosition() - pos;
    }

    public static int writeBytes(byte[] data, int offset, int count, AsyncStream target, int algorithm) {
        int pos = (int) target.getPosition();
        AsyncStream converter = wrapStream(algorithm, target, 0);
        try {
            converter.write(data, offset, count);
        } finally {
            if (converter != null) {
                converter.dispose();
            }
        }

        return (int) target.getPosition() - pos;
    }

    private static AsyncStream wrapStream(int algorithm, AsyncStream stream, int access) {
        switch (algorithm) {
            case 0:
                return new DeflateStream(stream, access, true);

            case 1:
                return new ZlibStream(stream, access, true);

            // Only codes 0 (DeflateStream) and 1 (ZlibStream) are accepted.
            default:
                throw new ImageFormatException("Unknown compression method specified.");
        }
    }
}
