package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.core.engine.graphics.util.io.MemoryStream2;

/**
 * Provides methods to transform data with a block transform and a padded digest header
 */
class FontEncryption {

    /**
     * Removes leading zero bytes from the value
     */
    static byte[] trimLeadingZeros(byte[] value) {

        // Stops at the first nonzero byte or at the last byte, so {0,0,5} becomes {5} and {0,0,0}
        // becomes {0}. An empty array throws.
        int k = 0;
        while (TypeHelper.toInt32((Object) value[k++], 6) == 0 && k < Array2.wrap(value).getLength()) ;
        // With no leading zeros the same array is returned, not a copy.
        if (--k > 0) {
            byte[] v = new byte[Array2.wrap(value).getLength() - k];
            System.arraycopy(value, k, v, 0, v.length);
            return v;
        }
        return value;
    }

    /**
     * Fills the value with zeroes to the left to match desired length
     */
    static byte[] padLeft(byte[] value, int length) {

        // Right-aligns value, e.g. 3 bytes with length 5 gives {0,0,v0,v1,v2}. A value longer than
        // length throws.
        byte[] result = new byte[length];
        System.arraycopy(value, 0, result, result.length - value.length, value.length);
        return result;
    }

    /**
     * Applies the block transform to the value
     *
     * @param block  Block to transform the value with
     * @param value  Value to transform
     */

    static byte[] applyTransform(FontBlock block, byte[] value) {
        return block.transform(value);
    }

    /**
     * @param encryptionKey    First block parameter
     * @param value            Second block parameter
     * @param addressedNameMap Data to hash into the header
     * @param input            Value to transform
     */

    static void applyProtection(byte[] encryptionKey, byte[] value, byte[] addressedNameMap, byte[] input) {

        // A length mismatch is only recorded through setCounter(1); processing continues.
        if (Array2.wrap(input).getLength() != Array2.wrap(encryptionKey).getLength()) {
            CodecSettings.setCounter(1);
        }
        byte[] oValueOnly = trimLeadingZeros(input);
        FontBlock block = new FontBlock(encryptionKey, value);
        byte[] oBlock = applyTransform(block, oValueOnly);
        // Target length is one less than the byte length of the modulus array.
        byte[] oBlockOnly = padLeft(oBlock, block.getModulus().toByteArray().length - 1);
        byte[] permissions = buildHeader(addressedNameMap, Array2.wrap(oBlockOnly).getLength());

        PayloadBuffer salt = new PayloadBuffer(oBlock);
        salt.configure(oValueOnly.length, permissions.length, false);

        MemoryStream2 oValueBlock = new MemoryStream2();
        oValueBlock.write(oBlock, 0, Array2.wrap(oBlock).getLength());

        salt.flushTo(oValueBlock, permissions, Array2.wrap(oValueOnly).getLength());
        // Overwrites the first two bytes, so oValueOnly must hold at least two bytes after
        // trimming.
        if (salt.isEncrypted()) {
            oValueOnly[0] = TypeHelper.toByte((Object) 0, 9);
            oValueOnly[1] = TypeHelper.toByte((Object) 17, 9);
        }

        StreamState encryptor = new StreamState(salt, oBlockOnly, true, salt.isEncrypted());
        int[] fileID = new int[oBlock.length];
        Array2.copy(Array2.wrap(oBlock), 0, Array2.wrap(fileID), 0, Array2.wrap(oBlock).getLength());
        encryptor.chain(fileID, salt);

        encryptor.readWidths((String) null, true);
        encryptor.flushPending(true);
        salt.setEncrypted(true);
        encryptor.readWidths("1234567890ABCDEF", false);
        encryptor.appendName(oBlock, "Aspose.Words");
    }

    /**
     * Builds a padded header: 0x00 0x01, padding bytes 0xFF, 0x00, the digest prefix and the hash of the value
     *
     * @param value      Data to hash
     * @param identifier Total length of the header
     */

    static byte[] buildHeader(byte[] value, int identifier) {

        byte[] hashedOer = new HashCalculator().computeHash(value);
        MemoryStream2 permissionFlags = new MemoryStream2();

        // Fixed 15-byte prefix written ahead of the hash.
        byte[] permissions1 = new byte[]{
                TypeHelper.toByte((Object) 0x30, 9), TypeHelper.toByte((Object) 0x21, 9), TypeHelper.toByte((Object) 0x30, 9), TypeHelper.toByte((Object) 0x9, 9),
                TypeHelper.toByte((Object) 0x6, 9), TypeHelper.toByte((Object) 0x5, 9), TypeHelper.toByte((Object) 0x2B, 9), TypeHelper.toByte((Object) 0xE, 9),
                TypeHelper.toByte((Object) 0x3, 9), TypeHelper.toByte((Object) 0x2, 9), TypeHelper.toByte((Object) 0x1A, 9), TypeHelper.toByte((Object) 0x5, 9),
                TypeHelper.toByte((Object) 0x0, 9), TypeHelper.toByte((Object) 0x4, 9), TypeHelper.toByte((Object) 0x14, 9)

        };
        permissionFlags.write(permissions1, 0, Array2.wrap(permissions1).getLength());
        permissionFlags.write(hashedOer, 0, Array2.wrap(hashedOer).getLength());
        // Demands room for at least 8 padding bytes plus the 3 marker bytes. A shortfall is only
        // recorded through setCounter(11) and the header is still built.
        if (identifier < permissionFlags.getLength() + TypeHelper.toInt64((Object) 0xB, 9)) {
            CodecSettings.setCounter(11);
        }

        MemoryStream2 byteArrayOutputStream = new MemoryStream2();
        byteArrayOutputStream.writeByte(TypeHelper.toByte((Object) 0x0, 9));
        byteArrayOutputStream.writeByte(TypeHelper.toByte((Object) 0x1, 9));

        // Count and write the padding bytes
        int paddingBytesCount = identifier - TypeHelper.toInt32((Object) permissionFlags.getLength(), 11) - 3;
        for (int i = 0; i < paddingBytesCount; i++)
            byteArrayOutputStream.writeByte(TypeHelper.toByte((Object) 0xFF, 9));

        byteArrayOutputStream.writeByte(TypeHelper.toByte((Object) 0x0, 9));
        permissionFlags.writeTo(byteArrayOutputStream);
        return byteArrayOutputStream.toArray();
    }
}
