/*
 * Wraps the byte-array compression helpers used when reading and writing WOFF data. Each method
 * takes a whole array and returns a new one, and it closes or disposes the streams it creates in
 * finally blocks. inflate drives a ZlibInputStream in a read loop. compress and inflateKnownLength
 * both go through CompressionStream, each with its own constructor arguments, and decompress hands
 * its work to ByteCodec.transform.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

class WoffCompression {
    /**
     * Reads in 4096-byte chunks until read returns 0 or less, so the output grows to whatever
     * length the stream yields. If an IOException is thrown before toByteArray runs, it is dropped
     * and null is returned instead of an array.
     */
    public static byte[] inflate(byte[] data) {
        ByteArrayInputStream inStream = new ByteArrayInputStream(data);
        com.belvovio.viewer.internal.core.shared.impl.internal.zlib.ZlibInputStream inflater = null;
        try {
            byte[] result = null;
            try {
                inflater = new com.belvovio.viewer.internal.core.shared.impl.internal.zlib.ZlibInputStream(inStream);
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int num;
                try {
                    while ((num = inflater.read(buffer, 0, buffer.length)) > 0) {
                        outStream.write(buffer, 0, num);
                    }
                    result = outStream.toByteArray();
                } catch (IOException ex) {
                } finally {
                    try {
                        outStream.close();
                    } catch (IOException ex) {
                    }
                }
            } catch (IOException ex) {
            } finally {
                try {
                    if (inflater != null) {
                        inflater.close();
                    }
                } catch (IOException ex) {
                }
            }
            // result is still null here when reading failed, because neither catch block assigns
            // it.
            return result;
        } finally {
            try {
                inStream.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * The result is whatever ByteCodec.transform returns for the array and the given length; no
     * length check is made here.
     */
    public static byte[] decompress(byte[] compressed, int originalLength) {
        return com.belvovio.viewer.internal.core.shared.impl.internal.codec.ByteCodec.transform(compressed, originalLength);
    }

    public static byte[] compress(byte[] data) {
        MemoryStream2 outStream = new MemoryStream2();
        try {
            Stream2 compressingStream = new com.belvovio.viewer.internal.core.shared.impl.internal.compression.CompressionStream(outStream, 0, 9);
            try {
                compressingStream.write(data, 0, data.length);
            } finally {
                if (compressingStream != null) {
                    compressingStream.dispose();
                }
            }
        } finally {
            if (outStream != null) {
                outStream.dispose();
            }
        }

        // The array is taken only after both streams have been disposed, so anything the
        // compressing stream writes while being disposed is part of the result.
        return outStream.toArray();
    }

    public static byte[] inflateKnownLength(byte[] data) {
        byte[] result;
        MemoryStream2 compressedStream = new MemoryStream2(data);
        try {
            MemoryStream2 outMemory = new MemoryStream2();
            try {
                Stream2 istream = new com.belvovio.viewer.internal.core.shared.impl.internal.compression.CompressionStream(compressedStream, 1);
                // The buffer is sized from istream.getLength() and passed to a single read call,
                // so the returned array always has that length.
                byte[] ibuf = new byte[(int)istream.getLength()];
                istream.read(ibuf, 0, ibuf.length);
                outMemory.write(ibuf, 0, ibuf.length);
                result = outMemory.toArray();
            }
            finally {
                outMemory.dispose();
            }
        }
        finally {
            compressedStream.dispose();
        }
        return result;
    }
}
