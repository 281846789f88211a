/*
 * Reads and extracts the PAK layout that PakWriter.writeEntries produces: an ASCII magic of
 * MAGIC.length() bytes, an 8-byte time stamp, a 4-byte entry count, then for each entry a 4-byte
 * name length, the UTF-8 name, a 4-byte compressed length and the compressed bytes. readEntries
 * decodes every entry into its own rewound MemoryStream2, while findEntry walks the same layout
 * and seeks past entries until a name matches. extractAll writes such entries to files, and
 * copyStream and copyCount are package-level helpers that PakWriter also calls. Both readers
 * expect the stream to be positioned at the magic.
 */
package com.belvovio.viewer.internal.archive2;

import com.belvovio.viewer.internal.c.a.i.internal.compression.BitWriter;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple reader, reads and extracts PAK files.
 *
 */
public class PakReader {
    /**
     * Extracts PAK entries to the specified directory
     *
     * @param files entries to extract
     * @param dir   extract directory
     */
    public static void extractAll(List<AdaptiveResampler> files, String dir) {
        // Each entry goes to its own file, and the file is closed in finally even if copying
        // fails; the entry stream is read from its current position, which readEntry leaves at 0.
        for (AdaptiveResampler file : files) {
            FileStream2 fs = FileUtil.openOrCreate(entryPath(dir, file.getName()));
            try {
                copyStream(file.getStream(), fs);
                fs.flush();
            } finally {
                fs.close();
            }
        }
    }

    /**
     * Both paths are made absolute and normalized before comparing, so a combined path such as
     * out/../x becomes a sibling of out and fails startsWith, and a name that resolves to the
     * directory itself fails the equals test.
     */
    private static String entryPath(String dir, String name) {
        String path = FontUtils.combine(dir, name);
        Path base = Paths.get(dir).toAbsolutePath().normalize();
        Path target = Paths.get(path).toAbsolutePath().normalize();
        if (!target.startsWith(base) || target.equals(base)) {
            throw new IllegalArgumentException("entry outside extract directory: " + name);
        }
        return path;
    }

    /**
     * Reads PAK file contents.
     *
     * @param stream PAK data
     * @return list of entries
     */
    public static List<AdaptiveResampler> readEntries(Stream2 stream) {
        byte[] headerBuffer = new byte[PakWriter.MAGIC.length()];
        stream.read(headerBuffer, 0, PakWriter.MAGIC.length());
        String magic = Encoding2.getAscii().getString(headerBuffer);
        if (!StringHelper.areEqual(PakWriter.MAGIC, magic)) {
            throw new IllegalArgumentException("unknown format");
        }
        // time stamp, not used
        headerBuffer = new byte[8];
        // The 8 bytes must still be consumed so that the entry count below is read from the right
        // offset.
        stream.read(headerBuffer, 0, 8);
        ByteConverter2.readUInt64(headerBuffer, 0);

        List<AdaptiveResampler> files = new ArrayList<AdaptiveResampler>();
        byte[] entryCountBuffer = new byte[4];
        stream.read(entryCountBuffer, 0, 4);
        int entryCount = ByteConverter2.readSignedInt32(entryCountBuffer, 0);
        // A count of zero or less skips the loop and returns an empty list.
        for (int i = 0; i < entryCount; i++) {
            byte[] fileNameLengthBuffer = new byte[4];
            stream.read(fileNameLengthBuffer, 0, 4);
            int fileNameLength = ByteConverter2.readSignedInt32(fileNameLengthBuffer, 0);

            byte[] fileNameBuffer = new byte[fileNameLength];
            stream.read(fileNameBuffer, 0, fileNameLength);
            String fileName = Encoding2.getUtf8().getString(fileNameBuffer);

            byte[] lengthBuffer = new byte[4];
            stream.read(lengthBuffer, 0, 4);
            int length = ByteConverter2.readSignedInt32(lengthBuffer, 0);
            // The compressed length lets readEntry take exactly that many bytes, leaving the
            // stream at the next entry's name length.
            MemoryStream2 entryStream = readEntry(stream, length);
            files.add(new AdaptiveResampler(fileName, entryStream));
        }

        return files;
    }

    /**
     * Tries to read particular entry from PAK file.
     *
     * @param stream    PAK data
     * @param entryName name of the entry to find
     * @return the entry, or null if there is none with that name
     */
    public static AdaptiveResampler findEntry(Stream2 stream, String entryName) {
        byte[] headerBuffer = new byte[PakWriter.MAGIC.length()];
        stream.read(headerBuffer, 0, PakWriter.MAGIC.length());
        String magic = Encoding2.getAscii().getString(headerBuffer);
        if (!StringHelper.areEqual(PakWriter.MAGIC, magic)) {
            throw new IllegalArgumentException("unknown format");
        }
        // time stamp, not used
        headerBuffer = new byte[8];
        stream.read(headerBuffer, 0, 8);
        ByteConverter2.readUInt64(headerBuffer, 0);

        byte[] entryCountBuffer = new byte[4];
        stream.read(entryCountBuffer, 0, 4);
        int entryCount = ByteConverter2.readSignedInt32(entryCountBuffer, 0);
        for (int i = 0; i < entryCount; i++) {
            byte[] fileNameLengthBuffer = new byte[4];
            stream.read(fileNameLengthBuffer, 0, 4);
            int fileNameLength = ByteConverter2.readSignedInt32(fileNameLengthBuffer, 0);

            byte[] fileNameBuffer = new byte[fileNameLength];
            stream.read(fileNameBuffer, 0, fileNameLength);
            String fileName = Encoding2.getUtf8().getString(fileNameBuffer);

            byte[] lengthBuffer = new byte[4];
            stream.read(lengthBuffer, 0, 4);
            int length = ByteConverter2.readSignedInt32(lengthBuffer, 0);
            // Names are compared exactly and the first match wins; other entries are skipped
            // without being decompressed, and the stream is left just after the returned entry.
            if (!StringHelper.areEqual(entryName, fileName)) {
                skipBytes(stream, length);
            } else {
                MemoryStream2 entryStream = readEntry(stream, length);
                return new AdaptiveResampler(fileName, entryStream);
            }
        }
        // Reached when no entry has the name, after seeking past every entry.
        return null;
    }

    /**
     * Copies exactly the entry's compressed bytes into memory, so decoding sees only this entry,
     * then decodes into a second stream and rewinds it so callers read the data from the start.
     */
    private static MemoryStream2 readEntry(Stream2 stream, int length) {
        MemoryStream2 ms = new MemoryStream2(length);
        copyCount(stream, ms, length);
        ms.setPosition(0);
        MemoryStream2 streamOut = new MemoryStream2(length);
        try
        {
            copyDecoded(ms, streamOut);
        }
        finally
        {
            ms.close();
        }
        streamOut.setPosition(0);
        return streamOut;
    }

    private static void skipBytes(Stream2 stream, int bytesCount) {
        // 1: relative to the current position
        stream.seek(bytesCount, 1);
    }

    /**
     * Reads through the decoder in 65,536-byte chunks (16 * 1024 * 4) until read returns zero or
     * less, appending each chunk to out.
     */
    private static void copyDecoded(Stream2 src, Stream2 out) {
        // mode 1: decompress
        BitWriter decompressionStream = new BitWriter(src, 1, true);
        try {
            final byte[] byteBuffer = new byte[16 * 1024 * 4];
            int count = 0;
            for (;;) {
                count = decompressionStream.read(byteBuffer, 0, byteBuffer.length);
                if (count <= 0) {
                    break;
                }
                out.write(byteBuffer, 0, count);
            }
        } finally {
            decompressionStream.close();
        }
    }

    /**
     * Copies the source's full length, read from its current position, using a buffer of that
     * length: for a length of 10 read as 6 then 4, Count goes 10 → 4 → 0 and the method returns;
     * if reads stop before Count reaches zero it throws.
     */
    static void copyStream(Stream2 src, Stream2 output) {
        int Count = (int) src.getLength();
        int count = 0;
        byte[] byteBuffer = new byte[Count];

        while ((count = src.read(byteBuffer, 0, Count)) > 0) {
            output.write(byteBuffer, 0, count);
            Count -= count;
            if (Count <= 0) {
                return;
            }
        }
        if (Count > 0) {
            throw new IllegalArgumentException("input stream length less then Count");
        }

    }

    /**
     * Works like copyStream but with an explicit Count, so it stops after exactly that many bytes
     * and leaves the source just past them.
     */
    static void copyCount(Stream2 src, Stream2 output, int Count) {
        int count = 0;
        byte[] byteBuffer = new byte[Count];

        while ((count = src.read(byteBuffer, 0, Count)) > 0) {
            output.write(byteBuffer, 0, count);
            Count -= count;
            if (Count <= 0) {
                return;
            }
        }
        if (Count > 0) {
            throw new IllegalArgumentException("input stream length less then Count");
        }
    }
}
