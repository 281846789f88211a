/*
 * Single-bit int constants held in public static fields that are not final, so they can be
 * reassigned; flag4096Alias has the same value as flag4096.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.emf.flags;

public class FlagConstants {
    public static int flag2 = 2;
    public static int flag4 = 4;
    public static int flag16 = 16;
    public static int flag128 = 128;

    public static int flag256 = 256;
    public static int flag512 = 512;
    public static int flag1024 = 1024;
    public static int flag2048 = 2048;

    public static int flag4096 = 4096;
    public static int flag8192 = 8192;
    public static int flag4096Alias = 4096;
}
