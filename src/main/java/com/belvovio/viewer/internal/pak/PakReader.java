/*
 * Parses a PAK container: the ASCII tag PAK, an 8-byte value, a 4-byte entry count, and then for
 * each entry a 4-byte name length, the UTF-8 name, a 4-byte data length and the data. readPak
 * fills the caller's map. readEntry copies each entry into memory through copyBytes and, when
 * requested, inflates it through a ZlibStream.
 */
package com.belvovio.viewer.internal.pak;

import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.encoding.codec.ConnectionState;
import com.belvovio.viewer.internal.c.a.a.c.misc.ByteArrayConverter;
import com.belvovio.viewer.internal.misc.ConverterFactory;
import com.belvovio.viewer.internal.c.a.a.c.zlib.ZlibStream;

import java.util.Map;

public class PakReader {
    public static void readPak(Stream2 stream, Map<String, PakEntry> entries, boolean decompress) {
        byte[] buffer = new byte["PAK".length()];
        stream.read(buffer, 0, buffer.length);
        // A wrong tag stops parsing before anything else is read.
        if (!ConverterFactory.areEqual("PAK", ConnectionState.getASCII().getString(buffer))) {
            throw new IllegalArgumentException("unknown format");
        }
        buffer = new byte[8];
        stream.read(buffer, 0, buffer.length);
        ByteArrayConverter.toInt64(buffer, 0);
        buffer = new byte[4];
        stream.read(buffer, 0, buffer.length);
        int entryCount = ByteArrayConverter.toInt32(buffer, 0);
        for (int i = 0; i < entryCount; i++) {
            buffer = new byte[4];
            stream.read(buffer, 0, buffer.length);
            int nameLength = ByteArrayConverter.toInt32(buffer, 0);
            buffer = new byte[nameLength];
            stream.read(buffer, 0, buffer.length);
            String name = ConnectionState.getUTF8().getString(buffer);
            buffer = new byte[4];
            stream.read(buffer, 0, buffer.length);
            int entryLength = ByteArrayConverter.toInt32(buffer, 0);
            Stream2 entryStream = readEntry(stream, entryLength, decompress);
            PakEntry entry = new PakEntry(name, entryStream);
            // Keys are lower-cased, and a later entry with the same lower-cased name replaces an
            // earlier one.
            entries.put(name.toLowerCase(), entry);
        }
    }

    private static Stream2 readEntry(Stream2 stream, int length, boolean decompress) {
        ByteArrayStream entry = new ByteArrayStream(length);
        copyBytes(stream, entry, length);
        entry.setLength(0L);

        if (!decompress) {
            return entry;
        }

        ByteArrayStream decompressed = new ByteArrayStream(length);
        try {
            // The raw copy is closed whether or not inflating succeeds, and the inflated stream is
            // returned in its place.
            inflate(entry, decompressed);
        } finally {
            entry.close();
        }

        decompressed.setLength(0L);
        return decompressed;
    }

    private static void inflate(Stream2 input, Stream2 output) {
        Stream2 zlib = new ZlibStream(input, 0, true);
        try {
            byte[] buffer = new byte[65536];
            int length;
            // Reads 64 KiB chunks until the zlib stream returns 0 or less.
            while ((length = zlib.read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, length);
            }
        } finally {
            zlib.close();
        }
    }

    static void copyBytes(Stream2 inputStream, Stream2 outputStream, int length) {
        byte[] buffer = new byte[length];
        int count;
        // Each read asks only for the bytes still owed, so the next entry's bytes are never
        // consumed. Example: length 10 with 6 bytes read asks for 4 next.
        while ((count = inputStream.read(buffer, 0, length)) > 0) {
            outputStream.write(buffer, 0, count);
            length -= count;
            if (length <= 0) {
                return;
            }
        }

        // The input ended before the entry's length was reached.
        if (length > 0) {
            throw new IllegalArgumentException("input stream length less then Count");
        }
    }
}
