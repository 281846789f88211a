/*
 * Two byte tags, 0 and 1, plus two ints and two shorts held as public, mutable fields.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.emf.header;

public class ChunkInfo {

    public static byte TYPE_A = 0x00;
    public static byte TYPE_B = 0x01;
    public int intValue1;
    public int intValue2;
    public short shortValue1;
    public short shortValue2;

}
