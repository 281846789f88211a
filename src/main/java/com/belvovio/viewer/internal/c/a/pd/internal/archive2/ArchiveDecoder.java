/*
 * Validates one blob laid out as a fixed header, a run of skipped length-prefixed records and a
 * trailing payload, and returns the payload bytes or null. decodePayload reads it once through a
 * BinaryReader over a MemoryStream2. Along the way it checks the stored total length, a method
 * code translated by mapMethod, a signature, and that the payload size exactly fills what is left.
 * A header flags word then decides whether the payload is refused or passed through xorDecode
 * before it is returned.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.archive2;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.BitUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

/**
 * Extracts the raw payload from a packed archive blob.
 */
public class ArchiveDecoder {

    private static final int FLAG_UNSUPPORTED = 4;
    private static final int FLAG_ENCRYPTED = 0x10000000;
    private static final short ZIP_MAGIC = 0x504B;
    private static final int METHOD_1 = 0x10000;
    private static final int METHOD_2 = 0x20001;
    private static final int METHOD_3 = 0x20002;
    private static final byte PREFIX_BYTE = 0x50;

    /**
     * Extracts the payload stored in the given blob.
     *
     * @param payload The blob to read the payload from.
     * @return The payload bytes, or null when the blob is empty, malformed or unsupported.
     */
    public static byte[] decodePayload(byte[] payload) {
        if (payload == null || payload.length == 0) {
            return null;
        }

        MemoryStream2 ms = new MemoryStream2(payload);
        try {
            BinaryReader reader = new BinaryReader(ms);
            try {
                // The first 32-bit field must equal the blob's full byte length: a 1024-byte blob
                // must start with 1024, otherwise null is returned.
                long actualLength = reader.readInt32();
                if (actualLength != reader.baseStream().getLength()) {
                    return null;
                }

                int dataSize = reader.readInt32();
                int method = mapMethod(reader.readInt32());
                if (method == 0) {
                    return null;
                }

                int flags = reader.readInt32();
                reader.baseStream().setPosition(reader.baseStream().getPosition() + 18);

                int signature = reader.readInt16();
                if (signature != ZIP_MAGIC) {
                    return null;
                }

                reader.baseStream().setPosition(reader.baseStream().getPosition() + 46);

                // skip the length-prefixed fields that precede the payload
                int fileNameLength = reader.readInt16();
                // Each of these three records is a 16-bit length, then 2 further bytes, then that
                // many bytes, so a length of 5 moves the position 2 + 2 + 5 = 9 bytes past where
                // the length started.
                reader.baseStream().setPosition(reader.baseStream().getPosition() + 2 + fileNameLength);

                int extraFieldLength = reader.readInt16();
                reader.baseStream().setPosition(reader.baseStream().getPosition() + 2 + extraFieldLength);

                int commentLength = reader.readInt16();
                reader.baseStream().setPosition(reader.baseStream().getPosition() + 2 + commentLength);

                // Unlike the three records above, this length is followed directly by its bytes,
                // with no extra 2-byte gap.
                int skipLength = reader.readInt16();
                reader.baseStream().setPosition(reader.baseStream().getPosition() + skipLength);

                // Methods 2 and 3 carry an extra length-prefixed block, and method 3 carries two
                // more, the last with a 32-bit length, so the header grows with the method number.
                if (method == 2 || method == 3) {
                    reader.baseStream().setPosition(reader.baseStream().getPosition() + 0x02L);
                    int fileLength = reader.readInt16();
                    reader.baseStream().setPosition(reader.baseStream().getPosition() + fileLength);

                    if (method == 3) {
                        reader.baseStream().setPosition(reader.baseStream().getPosition() + 0x0AL);
                        int skipLength2 = reader.readInt16();
                        reader.baseStream().setPosition(reader.baseStream().getPosition() + skipLength2);

                        reader.baseStream().setPosition(reader.baseStream().getPosition() + 0x04L);
                        int skipLength3 = reader.readInt32();
                        reader.baseStream().setPosition(reader.baseStream().getPosition() + skipLength3);
                    }
                }

                // The payload must exactly fill the rest of the blob: at position 400 with
                // dataSize 100 the stream must be 500 bytes long, or null is returned.
                if (reader.baseStream().getPosition() + dataSize != reader.baseStream().getLength()) {
                    return null;
                }

                // Checked only after every structural check, so a well-formed blob with this flag
                // still yields null.
                if (BitUtils.hasFlags(flags, FLAG_UNSUPPORTED)) {
                    return null;
                }

                byte[] content = reader.readBytes(dataSize);
                if (BitUtils.hasFlags(flags, FLAG_ENCRYPTED)) {
                    xorDecode(content);
                }

                return content;
            } finally {
                // The reader is disposed before the stream in the outer finally, on every return
                // path including the null ones.
                reader.dispose();
            }
        } finally {
            ms.dispose();
        }
    }

    /**
     * Translates a raw method code into 1, 2 or 3; any other code gives 0, which decodePayload
     * treats as unsupported.
     */
    private static int mapMethod(int code) {
        switch (code) {
            case METHOD_1:
                return 1;
            case METHOD_2:
                return 2;
            case METHOD_3:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * XOR with a fixed key is its own inverse, so applying this twice restores the original bytes;
     * an empty array is left unchanged.
     */
    private static void xorDecode(byte[] buffer) {
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) ((buffer[i] & 0xFF) ^ PREFIX_BYTE);
        }
    }

}
