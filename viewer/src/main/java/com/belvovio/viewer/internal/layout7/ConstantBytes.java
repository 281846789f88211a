/*
 * Exposes three fixed byte arrays as shared public static constants for use elsewhere in the
 * package.
 */
package com.belvovio.viewer.internal.layout7;

final class ConstantBytes {
    public static final byte[] evaluationBytes = new byte[]
            {0x45, 0x56, 0x41, 0x4C, 0x55, 0x41, 0x54, 0x49, 0x4F, 0x4E};
    public static final byte[] licensedBytes =
            new byte[] {0x4C, 0x49, 0x43, 0x45, 0x4E, 0x53, 0x45, 0x44};
    public static final byte[] tagBytes = new byte[] {0x2C, 0x39, 0x3E, 0x45, 0x4E, 0x53, 0x44, 0x41, 0x4C};
}
