package com.belvovio.viewer.internal.crypto.internal;

final class FixedKeyBytes extends KeyParameterBase
{
    /**
     * Holds its own 56-byte copy; the source array
     * needs at least 56 bytes from keyOff.
     */
    private final byte[] keyBytes = new byte[56];

    public FixedKeyBytes(byte[] key, int keyOff)
    {
        super(false);
        System.arraycopy(key, keyOff, keyBytes, 0, 56);
    }

    public final void copyKeyTo(byte[] key, int keyOff)
    {
        System.arraycopy(keyBytes, 0, key, keyOff, 56);
    }

    public final byte[] getKeyCopy()
    {
        return ByteUtils.clone(keyBytes);
    }
}
