/*
 * Reads fields out of a raw int of metafile flags by bit masking.
 */
package com.belvovio.viewer.internal.core.lib.shared.graphics.emfplus;

public class MetafileFlags {

    public static int getFlagsByte(int rawFlags) {
        // Keeps bits 8 to 15 and shifts them down; for example, 0x1234 gives 0x12.
        return (rawFlags & 0x00ff00) >> 8;
    }

    public static boolean hasExtendedFlag(int rawFlags) {
        return (rawFlags & 0x010000) > 0;
    }
}
