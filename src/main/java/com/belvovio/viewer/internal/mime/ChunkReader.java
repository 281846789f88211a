/*
 * Reads a property stream, found in a PropertyMap under the entry's name, into a PropertySet.
 * readRecords walks a fixed header and stores one byte as property 0x66620003; readAll then splits
 * the rest into 16-byte entries. The offset passes between steps as a one-element int array.
 * skipBytes throws RecordBase when out of room, which write catches, so a short buffer just ends
 * the reading.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.core.mail.mapi.util.SystemArray;
import com.belvovio.viewer.internal.core.mail.mapi.util.streams.MemoryStream2;

class ChunkReader extends Handler {
    @Override
    public void write(PropertySet target, FileEntry2 entry, PropertyMap properties) {

        Preconditions.requireNonNull(properties, XorStrings.decode(new byte[] {}));

        try {
            MemoryStream2 stream = properties.getDocument(entry.getName());
            readAll(target, stream.getBuffer());
        } catch (RecordBase ex) {
        }
    }

    /**
     * Assembles four bytes starting at offset as a little-endian value, so bytes 01 02 03 04 give
     * 0x04030201.
     */
    public static long readLong(byte[] buffer, int offset) {
        int result = 0;

        offset += 3;

        result = buffer[offset] & 0xff;

        for (int i = 1; i < 4; i++) {
            result = (result << 8) + (buffer[offset - i] & 0xff);
        }

        return result;
    }

    /**
     * Header layout: skip 8 bytes, keep the low byte of the next word as the version, skip 4, read
     * a word that is discarded, then skip 11. If the next 8 bytes are all zero, they are skipped
     * too.
     */
    public void readRecords(PropertySet target, byte[] buffer, int[] offset) {
        int length = buffer.length;

        skipBytes(offset, 8, length);

        long version = readLong(buffer, offset[0]) & 0xff;
        target.addProperty(new PropertyValue2(0x66620003, (long) 6, ByteConverter2.getBytesInt64(version)));

        skipBytes(offset, 4, length);

        readLong(buffer, offset[0]);

        skipBytes(offset, 11, length);

        boolean isZero = true;

        for (int i = 0; i < 8; i++) {
            if (buffer[offset[0] + i] != 0) {
                isZero = false;
            }
        }

        if (isZero) {
            skipBytes(offset, 8, length);
        }
    }

    public void readAll(PropertySet target, byte[] buffer) {

        int end = buffer.length;
        int offset = 0;

        int[] fragments = new int[] {
            offset
        };

        readRecords(target, buffer, fragments);

        offset = fragments[0];

        long type = 0;
        int padding = 0;

        while (true) {
            fragments[0] = offset;
            // Each pass advances 16 bytes first, so the entry lies in the 16 bytes ending at the
            // new offset, which is why start is offset minus 15. The loop ends once offset plus 16
            // would reach the buffer length.
            boolean stop = !tryAdvance(fragments, 16, end);
            offset = fragments[0];

            if (stop) {
                break;
            }

            // 16-byte entries: tag in the first four bytes, value in the last eight
            int start = offset - 15;

            // Bytes 0 to 3 form the little-endian tag and byte 4 becomes the padding value. Bytes
            // 8 to 15 are the value. Entries whose low 16 tag bits mark a variable-size type are
            // not added.
            type = buffer[start + 3] & 0xff;

            for (int i = 2; i >= 0; i--) {
                type = (type << 8) + (buffer[start + i] & 0xff);
            }

            padding = buffer[start + 4] & 0xff;

            if (!PropertyValue2.isVariableSizeType(type & 0xffff)) {
                PropertyValue2 content = decodeRecord(buffer, start + 8, 8, padding, type);
                target.addProperty(content);
            }
        }
    }

    /**
     * Copies the bytes into a fresh array, so the property does not share the input buffer.
     */
    static PropertyValue2 decodeRecord(byte[] source, long sourceOffset, long length, long padding, long type) {

        byte[] blob = new byte[((int) length)];

        SystemArray.copy(SystemArray.wrap(source), sourceOffset, SystemArray.wrap(blob), 0, length);

        return new PropertyValue2(type, padding, blob);
    }

    /**
     * The check is strict: from offset 0, advancing 8 in a buffer of length 8 throws RecordBase
     * instead of landing on the end.
     */
    public static void skipBytes(int[] offset, int bytes, int totalLength) {
        if (offset[0] + bytes < totalLength) {
            offset[0] += bytes;
        } else {
            throw new RecordBase();
        }
    }

    public static boolean tryAdvance(int[] offset, int bytes, int totalLength) {
        if (offset[0] + bytes < totalLength) {
            offset[0] += bytes;
            return true;
        }

        return false;
    }

    @Override
    public long size12() {
        return 9223372036854774807L;
    }
}
