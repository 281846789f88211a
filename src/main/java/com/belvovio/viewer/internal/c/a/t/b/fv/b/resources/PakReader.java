/*
 * Parses a pack archive from a stream. It starts with the three ASCII bytes "PAK", an 8-byte
 * version and a 4-byte entry count. Each entry then holds a 4-byte name length, a UTF-8 name, a
 * 4-byte data length and the data bytes. Every entry's bytes are copied into a separate memory
 * stream and put in the caller's map under the lower-cased name, so a later name differing only by
 * case replaces an earlier entry.
 */
package com.belvovio.viewer.internal.c.a.t.b.fv.b.resources;

import com.belvovio.viewer.internal.components.engine.toolkit.runtime.codec.DecodingStream;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.components.engine.toolkit.runtime.support.encoding.decoding.TextEncoding;
import com.belvovio.viewer.internal.components.engine.toolkit.runtime.system.BitConverter;
import com.belvovio.viewer.internal.components.engine.toolkit.runtime.system.StringHelper;

import java.util.Map;

/**
 * Simple reader for *.pak files that contain a number of embedded resources.
 */
public class PakReader {

    private static final String MAGIC_STRING = "PAK";

    /**
     * Reads the specified Pak archive.
     */
    public static void readArchive(Stream2 stream, Map<String, ResourceEntry> entries, boolean useMemoryCache) {

        byte[] bytes = new byte[MAGIC_STRING.length()];
        stream.read(bytes, 0, MAGIC_STRING.length());
        String magic = TextEncoding.getAscii().getString(bytes);
        if (!StringHelper.areEqual(MAGIC_STRING, magic)) {
            throw new IllegalArgumentException("unknown format");
        }

        bytes = new byte[8];
        stream.read(bytes, 0, bytes.length);
        long version = BitConverter.readInt64(bytes, 0);

        bytes = new byte[4];
        stream.read(bytes, 0, bytes.length);
        int resourceCount = BitConverter.readInt32(bytes, 0);

        for (int i = 0; i < resourceCount; i++) {

            bytes = new byte[4];
            stream.read(bytes, 0, bytes.length);
            int nameLength = BitConverter.readInt32(bytes, 0);

            bytes = new byte[nameLength];
            stream.read(bytes, 0, nameLength);
            String name = TextEncoding.getUtf8().getString(bytes);

            bytes = new byte[4];
            stream.read(bytes, 0, bytes.length);
            int dataLength = BitConverter.readInt32(bytes, 0);

            // Each entry's data is read into its own stream
            Stream2 data = readEntryData(stream, dataLength, useMemoryCache);

            ResourceEntry entry = new ResourceEntry(name, data);
            entries.put(name.toLowerCase(), entry);
        }
    }

    /**
     * Always copies exactly length bytes first, so the archive stream is left at the start of the
     * next entry whichever branch follows. Without useMemoryCache that raw copy is returned. With
     * it, the raw copy is passed through DecodingStream, the decoded output is returned and the
     * raw buffer is disposed.
     */
    private static MemoryStream2 readEntryData(Stream2 stream, int length, boolean useMemoryCache) {
        MemoryStream2 memoryCache = new MemoryStream2(length);
        copyFixed(stream, memoryCache, length);
        memoryCache.setPosition(0L);

        if (!useMemoryCache) {
            return memoryCache;
        }

        MemoryStream2 data = new MemoryStream2(length);
        try {
            copyStream(memoryCache, data);
        } finally {
            memoryCache.dispose();
        }

        data.setPosition(0L);
        return data;
    }

    /**
     * Copies the decoded content of input into output until the end of the stream.
     */
    private static void copyStream(Stream2 input, Stream2 output) {

        // Reads in 64 KiB chunks until read returns zero or less. The decoding stream is disposed
        // even if reading throws.
        DecodingStream as = new DecodingStream(input, 0, true);
        try {
            byte[] buffer = new byte[64 * 1024];
            int bytesRead;
            while ((bytesRead = as.read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, bytesRead);
            }
        } finally {
            as.dispose();
        }
    }

    /**
     * Each read asks only for the bytes still owed, because count shrinks as data arrives, so no
     * more than count bytes are taken from input. For example, count 100 with reads of 60 and then
     * 40 stops after the second read. If input runs out first, the remaining count is positive and
     * the method throws.
     */
    static void copyFixed(Stream2 input, Stream2 output, int count) {
        byte[] buffer = new byte[count];
        int bytesRead;
        while ((bytesRead = input.read(buffer, 0, count)) > 0) {
            output.write(buffer, 0, bytesRead);
            count -= bytesRead;
            if (count <= 0) {
                break;
            }
        }

        if (count > 0) {
            throw new IllegalArgumentException("input stream length less then Count");
        }
    }
}
