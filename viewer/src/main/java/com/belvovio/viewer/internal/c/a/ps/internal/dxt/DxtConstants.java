/*
 * Block size constants for the 4x4 codec; BYTES_PER_BLOCK = 8 matches two 2-byte endpoints plus a
 * 4-byte index word.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dxt;

public final class DxtConstants
{
    public static final int BLOCK_WIDTH = 4;
    /**
     * Equals BLOCK_WIDTH * BLOCK_HEIGHT; at 2 bits per pixel this fills the 32-bit index word.
     */
    public static final int PIXELS_PER_BLOCK = 16;
    public static final int BLOCK_HEIGHT = 4;
    public static final int CHANNEL_COUNT = 3;
    public static final int BYTES_PER_BLOCK = 8;

    private DxtConstants()
    {
    }
}
