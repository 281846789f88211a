package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.digest3.DigestBase;

abstract class CipherStreamBase {
    private final byte xorMask;
    private int blockSize;
    private LoaderPair keyData;

    protected CipherStreamBase(byte charset) {
        // Inverted byte used by xor().
        this.xorMask = (byte) (0xFF ^ (charset & 0xFF));
    }

    protected final int getBlockSize() {
        return this.blockSize;
    }

    protected final void setBlockSize(int value) {
        this.blockSize = value;
    }

    protected final LoaderPair getKeyData() {
        return this.keyData;
    }

    protected final void setKeyData(LoaderPair value) {
        this.keyData = value;
    }

    final byte[] transformBytes(byte[] input) {
        byte[] combined = CollectionUtils.concat(
                getKeyData().getPrimaryLoader().getData(), input);
        DigestBase digest = getKeyData().getPrimaryLoader().getColorType();
        try {
            return ByteArrays.resizeDefault(digest
                    .process(combined), getBlockSize() & 0xffffffffL);
        } finally {
            if (digest != null) {
                digest.close();
            }
        }
    }

    protected final byte[] transformWithHeader(LayoutFlags flags, byte[] input) {
        return transformBytes(CollectionUtils.concat(input,
                ((flags != null) && flags.isEnabled()) ? buildHeaderBytes(flags) : ArrayHelper2.emptyByteArray()));
    }

    private static byte[] buildHeaderBytes(LayoutFlags flags) {
        if (flags == null) {
            return ArrayHelper2.emptyByteArray();
        }

        byte[] result = new byte[4];
        BinaryDates.writeUInt16(flags.getLevel(), result, 0);
        BinaryDates.writeUInt16(flags.getOrder(), result, 2);
        return result;
    }

    public final byte[] xor(byte[] buffer) {
        return buffer == null ? ArrayHelper2.emptyByteArray() : ByteArrays.xorBytes(buffer, xorMask);
    }
}
