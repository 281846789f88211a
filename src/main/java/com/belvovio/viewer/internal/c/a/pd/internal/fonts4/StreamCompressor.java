/*
 * Compresses and decompresses byte arrays and streams with DeflateStream (type 0) or ZlibStream
 * (type 1), chosen in createCodec. Any other type throws InvalidOperationException2. The array
 * methods wrap the bytes in a MemoryStream2, delegate to the stream methods and dispose the
 * wrapper afterwards. Each method disposes its codec stream in a finally block before reading the
 * result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts4;

import com.belvovio.viewer.internal.c.a.pd.internal.zip.DeflateStream;
import com.belvovio.viewer.internal.c.a.pd.internal.zip.ZlibStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

public class StreamCompressor {
    private StreamCompressor() {
    }

    public static byte[] decompress(final byte[] bytes, final int estimatedSize, final int compressionType) {
        final MemoryStream2 stream = new MemoryStream2(bytes);
        try {
            return decompressStream(stream, estimatedSize, compressionType);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public static byte[] decompressStream(final Stream input, final int estimatedSize, final int encodingType) {
        // estimatedSize only sizes the initial buffer; 0 means use the input's length, so 1000
        // compressed bytes start a 1000-byte buffer.
        final int estimatedSize2 = (estimatedSize != 0) ? estimatedSize : (int) input.getLength();
        final MemoryStream2 buffer = new MemoryStream2(estimatedSize2);
        // Mode 1 is passed where data is read out of the codec; the compress paths pass 0 and
        // write into it.
        final Stream encoder = createCodec(encodingType, input, 1);
        try {
            TextUtils.copyStream(encoder, buffer);
        } finally {
            if (encoder != null) {
                encoder.dispose();
            }
        }
        // The buffer is read only after the codec is disposed, so everything the codec produced is
        // included.
        return buffer.toArray();
    }

    public static byte[] compress(final byte[] bytes, final int encodingType) {
        final MemoryStream2 stream = new MemoryStream2(bytes);
        try {
            return compressStream(stream, encodingType);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public static byte[] compressStream(final Stream input, final int encodingType) {
        final MemoryStream2 buffer = new MemoryStream2();
        try {
            compressInto(input, buffer, encodingType);
            // toArray runs before the finally block disposes the buffer.
            return buffer.toArray();
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }
        }
    }

    public static int compressInto(final Stream input, final Stream output, final int encodingType) {
        // start lets the method return only the bytes it appended, even when output already holds
        // data.
        final int start = (int) output.getPosition();
        final Stream encoder = createCodec(encodingType, output, 0);
        try {
            TextUtils.copyStream(input, encoder);
        } finally {
            if (encoder != null) {
                encoder.dispose();
            }
        }
        // Example: output at position 100 before and 160 after disposal returns 60; reading the
        // position after disposal counts the bytes written then.
        return (int) output.getPosition() - start;
    }

    public static int writeCompressed(final byte[] input, final int offset, final int size, final Stream output, final int encodingType) {
        final int start = (int) output.getPosition();
        final Stream encoder = createCodec(encodingType, output, 0);
        try {
            // Only size bytes starting at offset are compressed, not the whole array.
            encoder.write(input, offset, size);
        } finally {
            if (encoder != null) {
                encoder.dispose();
            }
        }
        return (int) output.getPosition() - start;
    }

    /**
     * The stream argument is the side the codec reads from (mode 1) or writes to (mode 0).
     */
    private static Stream createCodec(final int encodingType, final Stream stream, final int flag) {
        switch (encodingType) {
            case 0: {
                return new DeflateStream(stream, flag, true);
            }
            case 1: {
                return new ZlibStream(stream, flag, true);
            }
            default: {
                throw new InvalidOperationException2("Unknown compression method specified.");
            }
        }
    }
}
