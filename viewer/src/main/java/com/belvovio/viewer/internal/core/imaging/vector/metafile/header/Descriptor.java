package com.belvovio.viewer.internal.core.imaging.vector.metafile.header;

/**
 * Descriptor with a position, a data offset and a data length.
 */
public class Descriptor
{
    public static byte KIND_NONE = 0x00;
    public static byte KIND_SET = 0x01;
    /**
     * Fields are public and written directly; nothing here bounds offset or length.
     */
    public short left;
    public short top;
    public int offset;
    public int length;
}
