package com.belvovio.viewer.internal.core.imaging.vector.metafile.flags;

/**
 * Bit flag constants.
 */
public class FlagConstants
{
    /**
     * Regular bit which has a value of 2.
     */
    public static int FLAG_2 = 0x0002;
    /**
     * Regular bit which has a value of 4.
     */
    public static int FLAG_4 = 0x0004;
    /**
     * Regular bit which has a value of 16.
     */
    public static int FLAG_16 = 0x0010;
    /**
     * Regular bit which has a value of 128.
     */
    public static int FLAG_128 = 0x0080;
    /**
     * Regular bit which has a value of 256.
     */
    public static int FLAG_256 = 0x0100;
    /**
     * Regular bit which has a value of 512.
     */
    public static int FLAG_512 = 0x0200;
    /**
     * Regular bit which has a value of 1024.
     */
    public static int FLAG_1024 = 0x0400;
    /**
     * Regular bit which has a value of 2048.
     */
    public static int FLAG_2048 = 0x0800;
    /**
     * Regular bit which has a value of 4096.
     */
    public static int FLAG_4096 = 0x1000;
    /**
     * Regular bit which has a value of 8192.
     */
    public static int FLAG_8192 = 0x2000;
    //Aliases
    public static int FLAG_4096_ALT = 0x1000;
}
