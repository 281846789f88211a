package com.belvovio.viewer.internal.layout7;

/**
 * Marker byte sequences.
 */
final class ByteConstants {

    /**
     * ASCII text "EVALUATION".
     */
    public static final byte[] primaryToken = {0x45, 0x56, 0x41, 0x4C, 0x55, 0x41, 0x54, 0x49, 0x4F, 0x4E};

    /**
     * ASCII text "PAID".
     */
    public static final byte[] secondaryToken = {0x50, 0x41, 0x49, 0x44};
}
