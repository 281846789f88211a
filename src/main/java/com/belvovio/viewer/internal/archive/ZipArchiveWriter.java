/*
 * Writes the closing part of a ZIP archive: the central directory records of the included entries,
 * then an end-of-central-directory record, preceded by ZIP64 end records when counts or offsets
 * outgrow the classic fields. writeArchive buffers the directory in memory, writes it out, and
 * reads the stream position to work back to where the directory began. countEntries counts the
 * same isIncluded entries that were written. selectEncoding picks the comment encoding from the
 * ZipMetadata method, and the two build methods return finished byte arrays that writeArchive
 * appends in order.
 */
package com.belvovio.viewer.internal.archive;

import com.belvovio.viewer.internal.shapes.Encoding2;
import com.belvovio.viewer.internal.util.ByteWriter;
import com.belvovio.viewer.internal.core.libs.ported.runtime.system.ByteConverter2;
import com.belvovio.viewer.internal.core.libs.ported.runtime.system.Casts;
import com.belvovio.viewer.internal.core.libs.ported.runtime.system.io.MemoryStream;
import com.belvovio.viewer.internal.core.libs.ported.runtime.system.io.OutputStream2;

import java.util.Collection;
import java.util.Iterator;

public class ZipArchiveWriter {
    /**
     * Returns whether ZIP64 records were written. zip64Options 0 forbids them and throws when they
     * are needed, 2 forces them, and other values use them only when needed; base is passed on to
     * the ZIP64 record.
     */
    public static boolean writeArchive(OutputStream2 archiveStream, Collection entries, long base, int zip64Options, String comment, ZipMetadata metadata)
            throws Exception {
        MemoryStream centralDirectory = new MemoryStream();
        long centralDirectoryStart, centralDirectoryLength, centralDirectorySize;

        try {
            // Scratch buffer shared by every entry's writeCentralDirectoryEntry call.
            byte[] buffer = new byte[4096];

            for (Iterator i = entries.iterator(); i.hasNext(); ) {
                ZipEntry2 entry = (ZipEntry2) i.next();

                if (entry.isIncluded()) {
                    entry.writeCentralDirectoryEntry(centralDirectory, buffer);
                }
            }

            centralDirectory.flush();
            archiveStream.write(centralDirectory.toArray(), 0, (int) centralDirectory.length());
            centralDirectorySize = (int) (centralDirectory.length());
        } finally {
            // Closing in finally releases the memory stream even when an entry fails to write.
            if (centralDirectory != null) {
                centralDirectory.close();
            }
        }

        // When the archive stream is a CountingStream, its own position is used instead of the
        // base stream's position.
        CountingStream countingStream = Casts.tryCast(archiveStream, CountingStream.class);

        long currentPosition = (countingStream != null)
                ? countingStream.getPosition()
                : archiveStream.position();

        // The directory ends at the current position, so its start is found by subtracting its
        // size, e.g. position 5000 after a 300-byte directory gives start 4700 and length 300.
        centralDirectoryStart = currentPosition - centralDirectorySize;
        centralDirectoryLength = currentPosition - centralDirectoryStart;

        int entriesCount = countEntries(entries);

        // 65535 and 4294967295 are the largest values the 16- and 32-bit classic fields can hold;
        // reaching the count limit or exceeding either size limit switches to ZIP64.
        boolean zip64 = zip64Options == 2 ||
                entriesCount >= 65535 ||
                centralDirectoryLength > 4294967295L ||
                centralDirectoryStart > 4294967295L;

        byte[] zip64EndData = null;
        byte[] endData;

        if (zip64) {
            if (zip64Options == 0) {
                throw new ArchiveException("The archive requires a ZIP64 Central Directory. Consider enabling ZIP64 extensions.");
            }

            // The ZIP64 bytes go out first, and the classic record still follows as the last
            // record.
            zip64EndData = buildZip64EndRecord(centralDirectoryStart, currentPosition, entriesCount, base);
            endData = buildEndOfCentralDirectory(centralDirectoryStart, currentPosition, zip64Options, entriesCount, comment, metadata);
            archiveStream.write(zip64EndData, 0, zip64EndData.length);
        } else {
            endData = buildEndOfCentralDirectory(centralDirectoryStart, currentPosition, zip64Options, entriesCount, comment, metadata);
        }

        archiveStream.write(endData, 0, endData.length);
        return zip64;
    }

    /**
     * Method 0 always uses the default encoding and method 2 the central encoding; any other
     * method keeps the default only for a null comment or one that encodes and decodes back
     * unchanged.
     */
    private static Encoding2 selectEncoding(ZipMetadata options, String comment) {
        int method = options.getMethod();

        switch (method) {
            case 0:
                return options.getDefaultEncoding();
            case 2:
                return options.getCentralEncoding();
            default:
                Encoding2 defaultEnc = options.getDefaultEncoding();

                if (comment == null) {
                    return defaultEnc;
                }

                // use the default encoding only if the comment survives a round trip through it
                byte[] encoded = defaultEnc.encode4(comment);
                String decoded = defaultEnc.decode2(encoded, 0, encoded.length);

                if (decoded.equals(comment)) {
                    return defaultEnc;
                }

                return options.getCentralEncoding();
        }
    }

    private static byte[] buildEndOfCentralDirectory(long centralDirectoryStart, long currentPosition, int zip64Options, int entriesCount, String comment, ZipMetadata options) {
        Encoding2 encoding = selectEncoding(options, comment);
        int index = 0;
        int nLen = 22;
        byte[] encodedBytes = null;

        short zipFileCommentLength = 0;

        if ((comment != null) && (comment.length() != 0)) {
            encodedBytes = encoding.encode4(comment);
            zipFileCommentLength = (short) encodedBytes.length;
        }

        // 22 fixed bytes followed by the encoded comment; the fixed fields fill offsets 0 to 21 as
        // traced below.
        byte[] endOfCentralDirectory = new byte[nLen + zipFileCommentLength];
        int startIndex = index;

        ByteWriter.writeInt32(endOfCentralDirectory, startIndex, 101010256);
        index += 4;

        // Bytes 4 to 7 are zero.
        endOfCentralDirectory[(index++)] = 0;
        endOfCentralDirectory[(index++)] = 0;
        endOfCentralDirectory[(index++)] = 0;
        endOfCentralDirectory[(index++)] = 0;

        // Bytes 8 to 11 hold the entry count twice, low byte then high byte, e.g. 300 becomes 44 1
        // 44 1; when the count reaches 65535 or ZIP64 is forced, all four are 0xFF.
        if ((entriesCount < 65535) && (zip64Options != 2)) {
            endOfCentralDirectory[(index++)] = ((byte) (entriesCount & 0xFF));
            endOfCentralDirectory[(index++)] = ((byte) ((entriesCount & 0xFF00) >> 8));
            endOfCentralDirectory[(index++)] = ((byte) (entriesCount & 0xFF));
            endOfCentralDirectory[(index++)] = ((byte) ((entriesCount & 0xFF00) >> 8));
        } else {
            for (int i = 0; i < 4; i++) {
                endOfCentralDirectory[(index++)] = -1;
            }
        }

        long sz = currentPosition - centralDirectoryStart;

        // Bytes 12 to 19 hold the directory size and then its start offset, each as four bytes
        // from low to high; if either reaches 4294967295, all eight become 0xFF.
        if ((sz < 4294967295L) && (centralDirectoryStart < 4294967295L)) {
            endOfCentralDirectory[(index++)] = ((byte) (int) (sz & 0xFFL));
            endOfCentralDirectory[(index++)] = ((byte) (int) ((sz & 0xFF00L) >> 8));
            endOfCentralDirectory[(index++)] = ((byte) (int) ((sz & 0xFF0000L) >> 16));
            endOfCentralDirectory[(index++)] = ((byte) (int) ((sz & 0xFF000000L) >> 24));
            endOfCentralDirectory[(index++)] = ((byte) (int) (centralDirectoryStart & 0xFFL));
            endOfCentralDirectory[(index++)] = ((byte) (int) ((centralDirectoryStart & 0xFF00L) >> 8));
            endOfCentralDirectory[(index++)] = ((byte) (int) ((centralDirectoryStart & 0xFF0000L) >> 16));
            endOfCentralDirectory[(index++)] = ((byte) (int) ((centralDirectoryStart & 0xFF000000L) >> 24));
        } else {
            for (int i = 0; i < 8; i++) {
                endOfCentralDirectory[(index++)] = -1;
            }
        }

        // Bytes 20 and 21 hold the comment length, low byte first, followed by the encoded comment
        // bytes; with no comment both are zero.
        if ((comment != null) && (comment.length() != 0)) {
            if (zipFileCommentLength + index + 2 > endOfCentralDirectory.length) {
                zipFileCommentLength = (short) (endOfCentralDirectory.length - index - 2);
            }

            endOfCentralDirectory[(index++)] = ((byte) (zipFileCommentLength & 0xFF));
            endOfCentralDirectory[(index++)] = ((byte) ((zipFileCommentLength & 0xFF00) >> 8));
            if (zipFileCommentLength != 0) {
                int len;
                for (len = 0; (len < zipFileCommentLength) && (index + len < endOfCentralDirectory.length); len++) {
                    endOfCentralDirectory[(index + len)] = encodedBytes[len];
                }

                startIndex = index + len;
            }
        } else {
            endOfCentralDirectory[(index++)] = 0;
            endOfCentralDirectory[(index++)] = 0;
        }

        return endOfCentralDirectory;
    }

    /**
     * Builds 76 bytes: a 56-byte record (4-byte constant, an 8-byte 44, bytes 45 0 written twice,
     * eight zero bytes, the entry count twice, then directory size and start at 8 bytes each)
     * followed by a 20-byte record (4-byte constant, 4 bytes derived from base, currentPosition as
     * 8 bytes, 4 more bytes from base). Each field takes the leading bytes of
     * ByteConverter2.getBytes.
     */
    private static byte[] buildZip64EndRecord(long centralDirectoryStart, long currentPosition, int entriesCount, long base) {
        int nLen = 76;
        byte[] endOfCentralDirectory64Data = new byte[nLen];
        int index = 0;

        System.arraycopy(ByteConverter2.getBytes(101075792L), 0, endOfCentralDirectory64Data, index, 4);
        index += 4;

        System.arraycopy(ByteConverter2.getBytes(44L), 0, endOfCentralDirectory64Data, index, 8);
        index += 8;

        endOfCentralDirectory64Data[(index++)] = 45;
        endOfCentralDirectory64Data[(index++)] = 0;
        endOfCentralDirectory64Data[(index++)] = 45;
        endOfCentralDirectory64Data[(index++)] = 0;

        for (int i = 0; i < 8; i++) {
            endOfCentralDirectory64Data[(index++)] = 0;
        }

        long entries = entriesCount;
        System.arraycopy(ByteConverter2.getBytes(entries), 0, endOfCentralDirectory64Data, index, 8);
        index += 8;
        System.arraycopy(ByteConverter2.getBytes(entries), 0, endOfCentralDirectory64Data, index, 8);
        index += 8;

        System.arraycopy(ByteConverter2.getBytes(currentPosition - centralDirectoryStart), 0, endOfCentralDirectory64Data, index, 8);
        index += 8;

        System.arraycopy(ByteConverter2.getBytes(centralDirectoryStart), 0, endOfCentralDirectory64Data, index, 8);
        index += 8;

        System.arraycopy(ByteConverter2.getBytes(117853008L), 0, endOfCentralDirectory64Data, index, 4);
        index += 4;

        // Takes the low 32 bits of base and stores one less, or 0 when they are 0, e.g. base 3
        // stores 2.
        long extra = base & 0xFFFFFFFFL;
        System.arraycopy(ByteConverter2.getBytes((extra == 0L) ? 0L : extra - 1L), 0, endOfCentralDirectory64Data, index, 4);
        index += 4;

        System.arraycopy(ByteConverter2.getBytes(currentPosition), 0, endOfCentralDirectory64Data, index, 8);
        index += 8;

        // Only the first four bytes of base's conversion are kept.
        System.arraycopy(ByteConverter2.getBytes(base), 0, endOfCentralDirectory64Data, index, 4);
        index += 4;

        return endOfCentralDirectory64Data;
    }

    /**
     * Counts the entries isIncluded accepts, matching the ones written to the central directory.
     */
    private static int countEntries(Collection entries) {
        int entriesCount = 0;

        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            ZipEntry2 entry = (ZipEntry2) iterator.next();

            if (entry.isIncluded()) {
                entriesCount++;
            }
        }
        return entriesCount;
    }
}
