/*
 * Single-bit values to be combined with OR and tested with AND: flagPlanar | flagTiled is 20, and
 * 20 & flagTiled is non-zero. The fields are not final, so an assignment changes the value for
 * every user.
 */
package com.belvovio.viewer.internal.core.imaging.system.drawing.bitmapflags;

// Bit flag values used by the bitmap handling code.
public class ImageFlags
{
    public static int flagAlphaPresent =2;
    public static int flagPlanar       =4;
    public static int flagTiled              =16;
    public static int flagInterleaved =128;
    public static int flagReversed     =256;
    public static int flagSigned       =512;
    public static int flagBigEndian    =1024;
    public static int flagCopy         =2048;
    public static int flagDirty        =4096;
    public static int flagCompressed   =8192;
    public static int flagMask         = 4096;
}
