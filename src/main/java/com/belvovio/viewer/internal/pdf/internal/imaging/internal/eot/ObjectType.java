/*
 * Validates a header made of fixed fields, skipped regions and length-prefixed fields, then
 * returns the payload bytes that end the data. Any mismatch makes unpack return null instead of
 * throwing: a wrong total length, unknown version, wrong magic word, leftover or missing bytes, or
 * the unsupported flag. The version read from the header decides how many extra fields are
 * skipped. The masked flag decides whether the payload is XORed before it is returned.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.eot;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.io.BitFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

/**
 * Extracts the payload that follows a versioned header, undoing the XOR mask when the header flags it.
 */
public class ObjectType {
    /**
     * Payloads with this flag are rejected even when the rest of the header is well formed.
     */
    private static final int FLAG_UNSUPPORTED = 0x00000004;
    private static final int FLAG_MASKED = 0x10000000;
    private static final short HEADER_MAGIC = 0x504C;
    /**
     * Raw version words from the header; versionOf maps each one to a PaintFactory constant.
     */
    private static final int CODE_VERSION_10 = 0x00010000;
    private static final int CODE_VERSION_21 = 0x00020001;
    private static final int CODE_VERSION_22 = 0x00020002;
    private static final byte MASK_VALUE = 0x50;

    public static byte[] unpack(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }

        MemoryStream2 objectData = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(objectData);
            try {
                // The first word must equal the total byte count of data, so truncated or padded
                // input is refused.
                if (reader.readInt32() != reader.getBaseStream().getLength()) {
                    return null;
                }

                // Byte size of the payload, which must end the data exactly.
                int size = reader.readInt32();

                int version = versionOf(reader.readInt32());
                if (version == PaintFactory.UNKNOWN) {
                    return null;
                }

                int flags = reader.readInt32();

                // Skips 18 bytes of fields not used here.
                reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 18);

                if (reader.readInt16() != HEADER_MAGIC) {
                    return null;
                }

                // Skips 46 bytes after the magic word.
                reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 46);

                short len1 = reader.readInt16();
                // Each of the first three fields is a length followed by that many bytes and a
                // 2-byte gap, so a length of 10 moves the position 12 bytes. The fourth field has
                // no trailing gap.
                reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + (len1 + 2));

                short len2 = reader.readInt16();
                reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + (len2 + 2));

                short len3 = reader.readInt16();
                reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + (len3 + 2));

                short len4 = reader.readInt16();
                reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + len4);

                // Versions 2.1 and 2.2 add a field after a 2-byte gap, and 2.2 adds two more with
                // their own gaps; version 1.0 skips none of these.
                if (version == PaintFactory.VERSION_21 || version == PaintFactory.VERSION_22) {
                    reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 2);

                    short len5 = reader.readInt16();
                    reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + len5);

                    if (version == PaintFactory.VERSION_22) {
                        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 10);

                        short len6 = reader.readInt16();
                        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + len6);

                        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 4);

                        int len7 = reader.readInt32();
                        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + len7);
                    }
                }

                // The bytes left after all skips must be exactly size. With 200 bytes of data,
                // position 150 and size 50, the check passes.
                if (reader.getBaseStream().getPosition() + size != reader.getBaseStream().getLength()) {
                    return null;
                }

                if (BitFlags.hasFlag(flags, FLAG_UNSUPPORTED)) {
                    return null;
                }

                byte[] result = reader.readBytes(size);
                // The mask is applied in place on the array read from the stream; XOR with the
                // same byte undoes itself.
                if (BitFlags.hasFlag(flags, FLAG_MASKED)) {
                    applyMask(result);
                }

                return result;
            } finally {
                // Reader and stream are disposed on every exit, including the early null returns.
                reader.dispose();
            }
        } finally {
            objectData.dispose();
        }
    }

    /**
     * Any other code yields UNKNOWN, which unpack treats as invalid.
     */
    private static int versionOf(int code) {
        switch (code) {
            case CODE_VERSION_10:
                return PaintFactory.VERSION_10;
            case CODE_VERSION_21:
                return PaintFactory.VERSION_21;
            case CODE_VERSION_22:
                return PaintFactory.VERSION_22;
        }

        return PaintFactory.UNKNOWN;
    }

    private static void applyMask(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= MASK_VALUE;
        }
    }
}
