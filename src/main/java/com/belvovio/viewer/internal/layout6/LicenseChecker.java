package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.formats.project.system.arrays.StringOps;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

final class LicenseChecker implements Encoder2 {

    private static final byte[] offsets;
    private final String expectedHash;
    private final byte[] keyBytes;
    private final byte xorMask;

    static {
        offsets = new byte[]{60, 30, 48, 2, 6, 14, 8, 22, 44, 12, 38, 10, 62, 16, 34, 24};
    }

    public LicenseChecker(String hash, byte mask, byte[] key) {
        expectedHash = hash;
        xorMask = (byte) (mask & 255 ^ 255);
        keyBytes = key;
    }

    @Override
    public final byte[] encode(FontList2 fontList, BinaryDataBlock block) {
        byte[] data = block.getData();
        if (data != null && (FontCode.ENCODED_A.equals(block.getFontCode())
                || FontCode.ENCODED_B.equals(block.getFontCode())
                || FontCode.ENCODED_C.equals(block.getFontCode()))) {
            data = ByteArrays.xorBytes(data, xorMask);
        }
        return data != null ? data : BasicAllocator.emptyByteArray();
    }

    @Override
    public final boolean isEnabled() {
        if (keyBytes == null && expectedHash == null) {
            return true;
        }

        if (keyBytes == null || keyBytes.length < 63) {
            return false;
        }

        // Collects the characters found at fixed positions of the decoded key
        TextBuilder builder = new TextBuilder();
        byte[] decoded = ByteArrays.xorBytes(keyBytes, xorMask);
        for (int i = 0; i < offsets.length; i++) {
            int index = offsets[i] & 255;
            byte letter = decoded[index];
            builder.appendChar((char) (letter & 255));
        }

        String value = builder.toString();
        int nullIndex = StringOps.indexOfChar(value, '\u0000');
        if (nullIndex == -1) {
            return false;
        }

        String hash = StringOps.substring(value, 0, nullIndex);
        return StringOps.areEqual(hash, expectedHash);
    }
}
