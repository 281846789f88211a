/*
 * Pulls the payload out of the byte image of an archive entry, or returns null when the image
 * fails any check. extract walks a fixed header and a signature, then length-prefixed fields whose
 * number depends on the compression method, and requires the payload to end exactly at the end of
 * the image. skip bounds every jump, mapCompression reduces the method code to 1, 2 or 3, and
 * decodeXor undoes the byte encoding in place.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.archive;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BitOperations;

public class EntryExtractor {

    private static final int FLAG_ENCRYPTED = 0x4;
    private static final int FLAG_ENCODED = 0x10000000;

    // Marker expected after the fixed header part
    private static final short SIGNATURE = 0x504c;

    private static final int METHOD_STORED = 0x10000;
    private static final int METHOD_SHRUNK = 0x20001;
    private static final int METHOD_REDUCED = 0x20002;

    private static final byte DEFAULT_FLAG = 0x50;

    public static byte[] extract(byte[] entryImageData) {
        if (entryImageData == null || entryImageData.length == 0) {
            return null;
        }

        MemoryStream2 stream = new MemoryStream2(entryImageData);
        try {
            BinaryReader reader = new BinaryReader(stream);
            try {
                // The first int must equal the whole image length, and at least 16 bytes are
                // needed to hold the four leading ints.
                int length = reader.readInt();
                if (length != reader.getBaseStream().getLength() || length < 16) {
                    return null;
                }

                int compressedSize = reader.readInt();
                // Any unrecognised method code maps to 0 and stops parsing here.
                int compressionMethod = mapCompression(reader.readInt());
                if (compressionMethod == 0) {
                    return null;
                }

                int flags = reader.readInt();
                if (!skip(reader, 18)) {
                    return null;
                }
                short magic = reader.readShort();
                if (magic != SIGNATURE) {
                    return null;
                }

                if (!skip(reader, 46)) {
                    return null;
                }
                // Sizes are signed shorts, so a prefix above 32767 reads as negative and skip
                // rejects it.
                short fileNameSize = reader.readShort();
                if (!skip(reader, fileNameSize) || !skip(reader, 2)) {
                    return null;
                }
                short someInt1Size = reader.readShort();
                if (!skip(reader, someInt1Size) || !skip(reader, 2)) {
                    return null;
                }
                short someInt2Size = reader.readShort();
                if (!skip(reader, someInt2Size) || !skip(reader, 2)) {
                    return null;
                }
                short someInt3Size = reader.readShort();
                if (!skip(reader, someInt3Size)) {
                    return null;
                }

                // Method 2 adds one more prefixed field, and method 3 adds that plus a further
                // short-prefixed field and an int-prefixed field.
                if (compressionMethod == 2 || compressionMethod == 3) {
                    if (!skip(reader, 2)) {
                        return null;
                    }
                    short someInt4Size = reader.readShort();
                    if (!skip(reader, someInt4Size)) {
                        return null;
                    }

                    if (compressionMethod == 3) {
                        if (!skip(reader, 10)) {
                            return null;
                        }
                        short someInt5Size = reader.readShort();
                        if (!skip(reader, someInt5Size) || !skip(reader, 4)) {
                            return null;
                        }
                        int someInt6Size = reader.readInt();
                        if (!skip(reader, someInt6Size)) {
                            return null;
                        }
                    }
                }

                // The payload must fill exactly the remaining bytes; for example, at position 100
                // in a 150-byte image, compressedSize must be 50.
                if (compressedSize < 0
                        || reader.getBaseStream().getPosition() + compressedSize != reader.getBaseStream().getLength()) {
                    return null;
                }

                // Encrypted entries yield null rather than their raw bytes.
                if (BitOperations.hasFlag(flags, FLAG_ENCRYPTED)) {
                    return null;
                }

                byte[] data = reader.readBytes(compressedSize);
                if (BitOperations.hasFlag(flags, FLAG_ENCODED)) {
                    decodeXor(data);
                }

                return data;
            } finally {
                // Reader and stream are disposed in nested finally blocks, so every early null
                // return still releases both.
                reader.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * Returns false for a negative count or one past the remaining bytes, leaving the position
     * unchanged; otherwise it advances the position by count.
     */
    private static boolean skip(BinaryReader reader, int count) {
        if (count < 0
                || count > reader.getBaseStream().getLength() - reader.getBaseStream().getPosition()) {
            return false;
        }
        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + count);
        return true;
    }

    private static int mapCompression(int value) {
        switch (value) {
            case METHOD_SHRUNK:
                return 2;
            case METHOD_REDUCED:
                return 3;
            case METHOD_STORED:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * XORs each byte with 0x50 in place; for example, 0x41 becomes 0x11, and running it twice
     * restores the input.
     */
    private static void decodeXor(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ((data[i] & 0xFF) ^ DEFAULT_FLAG);
        }
    }

}
