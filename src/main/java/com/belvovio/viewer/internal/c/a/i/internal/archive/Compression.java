/*
 * Runs byte arrays and Stream2 data through one of two deflate stream types, chosen by an integer
 * method code. The byte-array entry points wrap their input in a MemoryStream2, delegate to the
 * stream versions, and dispose the wrapper afterwards. Every path builds its coder through
 * createCompressor, passing mode 1 when reading compressed input and mode 0 when writing
 * compressed output.
 */
package com.belvovio.viewer.internal.c.a.i.internal.archive;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.streams.StreamUtils;
import com.belvovio.viewer.internal.c.a.i.internal.util.StreamCopier;
import com.belvovio.viewer.internal.c.a.i.internal.zip.DeflateStream;
import com.belvovio.viewer.internal.c.a.i.internal.zip.DeflateStream2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public final class Compression {

    public static byte[] decompressBytes(byte[] bytes, int originalLength, int method) {
        MemoryStream2 inputStream = new MemoryStream2(bytes);
        try {
            return decompressStream(inputStream, originalLength, method);
        } finally {
            inputStream.dispose();
        }
    }

    public static byte[] decompressStream(Stream2 stream, int originalLength, int method) {
        // A length of zero means unknown, so the input stream's full length is passed to the
        // output MemoryStream2 instead.
        if (originalLength == 0) {
            originalLength = (int) stream.getLength();
        }
        MemoryStream2 outputStream = new MemoryStream2(originalLength);
        // The coder reads from the given stream in mode 1, and the finally block disposes it even
        // when the copy throws.
        Stream2 compressedStream = createCompressor(method, stream, 1);
        try {
            StreamUtils.copy(compressedStream, outputStream);
        } finally {
            compressedStream.dispose();
        }
        return outputStream.toArray();
    }

    public static byte[] compressBytes(byte[] bytes, int method) {
        MemoryStream2 inputStream = new MemoryStream2(bytes);
        try {
            return compressStream(inputStream, method);
        } finally {
            inputStream.dispose();
        }
    }

    public static byte[] compressStream(Stream2 stream, int method) {
        MemoryStream2 outputStream = new MemoryStream2();
        try {
            compressTo(stream, outputStream, method);
            return outputStream.toArray();
        } finally {
            outputStream.dispose();
        }
    }

    public static int compressTo(Stream2 source, Stream2 target, int method) {
        // The return value is the number of bytes written to target, taken as the change in its
        // position. It is measured after the compressor is disposed, so bytes written while
        // closing the compressor are counted.
        int initialPosition = (int) target.getPosition();
        Stream2 compressedStream = createCompressor(method, target, 0);
        try {
            StreamCopier.copy(source, compressedStream);
        } finally {
            compressedStream.dispose();
        }
        return (int) target.getPosition() - initialPosition;
    }

    private static Stream2 createCompressor(int method, Stream2 stream, int compressionMode) {
        Stream2 compressor;
        // Method 0 picks DeflateStream2 and method 1 picks DeflateStream. Any other value, such as
        // 2, throws InvalidOperationException before any stream is wrapped.
        switch (method) {
            case 0:
                compressor = new DeflateStream2(stream, compressionMode, true);
                break;
            case 1:
                compressor = new DeflateStream(stream, compressionMode, true);
                break;
            default:
                throw new InvalidOperationException("Unknown compression method specified.");
        }
        return compressor;
    }

    private Compression() {
    }
}
