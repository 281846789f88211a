/*
 * Finds a named entry in a PAK archive stream and returns its contents decompressed in memory. The
 * stream must sit at the archive header. Entries are scanned in order and non-matching data is
 * skipped by seeking. The first exact name match is copied, decompressed through
 * DiagonalPaintContext and wrapped with its name.
 */
package com.belvovio.viewer.internal.core.engine.drawing.runtime.resources;

import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.core.engine.drawing.runtime.compression.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.Charsets;

public class AntiDiagonalPaintContext {

    public static AdaptiveResampler findEntry(OutputSink stream, String name) {

        byte[] typeBytes = new byte["PAK".length()];

        stream.read(typeBytes, 0, "PAK".length());

        String type = Charsets.getASCII().getString(typeBytes);

        if (!Strings.areEqual("PAK", type))
            throw new IllegalArgumentException("unknown format");

        //unknown 8 bytes
        byte[] bytes = new byte[8];
        stream.read(bytes, 0, 8);
        BitConverter2.toInt64(bytes, 0);

        //resources count
        bytes = new byte[4];
        stream.read(bytes, 0, 4);
        int resoucesCount = BitConverter2.toInt32(bytes, 0);

        // Each entry header is a 4-byte name length, the UTF-8 name and a 4-byte data length,
        // followed by the data.
        for (int i = 0; i < resoucesCount; i++) {
            //file name length
            bytes = new byte[4];
            stream.read(bytes, 0, 4);
            int fileNameLength = BitConverter2.toInt32(bytes, 0);

            //file name
            bytes = new byte[fileNameLength];
            stream.read(bytes, 0, fileNameLength);

            String fileName = Charsets.getUTF8().getString(bytes);

            //file length
            bytes = new byte[4];
            stream.read(bytes, 0, 4);
            int fileLength = BitConverter2.toInt32(bytes, 0);

            // On a match the stream is left just after that entry's data.
            if (Strings.areEqual(name, fileName)) {
                OutputSink resource = readEntry(stream, fileLength);
                return new AdaptiveResampler(fileName, resource);
            }

            skipBytes(stream, fileLength);
        }

        // Null when no name matches, including an archive with zero entries.
        return null;
    }

    /**
     * Both buffers are rewound: the compressed one so decompression reads from its start, and the
     * result so callers read from its first byte. The compressed buffer is closed even if
     * decompression fails.
     */
    private static ByteStream readEntry(OutputSink stream, int length) {
        ByteStream compressedStream = new ByteStream(length);
        copyExact(stream, compressedStream, length);
        compressedStream.setPosition(0);

        ByteStream resourceStream = new ByteStream(length);
        try {
            copyStream(compressedStream, resourceStream);
        } finally {
            compressedStream.close();
        }

        resourceStream.setPosition(0);
        return resourceStream;
    }

    static private void skipBytes(OutputSink stream, int length) {
        stream.seek(length, 1);
    }

    private static void copyStream(OutputSink input, OutputSink output) {
        OutputSink decompressor = new DiagonalPaintContext(input, 1, true);
        try {
            byte[] bytes = new byte[65536];
            int count = 0;
            // Copies in 64 KiB chunks until the decompressor reports no more bytes.
            while ((count = decompressor.read(bytes, 0, bytes.length)) > 0)
                output.write(bytes, 0, count);
        } finally {
            decompressor.close();
        }
    }

    /**
     * Copies exactly length bytes or throws. With length 10, reads of 6 then 4 return normally;
     * reads of 6 then 0 leave 4 bytes missing and throw.
     */
    static void copyExact(OutputSink input, OutputSink output, int length) {
        byte[] bytes = new byte[length];
        int count = 0;
        while ((count = input.read(bytes, 0, length)) > 0) {
            output.write(bytes, 0, count);
            length -= count;
            if (length <= 0)
                return;
        }
        if (length > 0)
            throw new IllegalArgumentException("input stream length less then Count");
    }
}
