/*
 * Integer codes for raster operations plus two high modifier bits, NoMirrorBitmap and CaptureBlt,
 * registered with EnumBase through EnumBuilder when the class loads. Every operation code is below
 * 2^24, so none overlaps either modifier bit.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class RasterOperation extends EnumBase {

    public static final int SrcCopy = 13369376;
    public static final int SrcPaint = 15597702;
    public static final int SrcAnd = 8913094;
    public static final int SrcInvert = 6684742;
    public static final int SrcErase = 4457256;
    public static final int NotSrcCopy = 3342344;
    public static final int NotSrcErase = 1114278;
    public static final int MergeCopy = 12583114;
    public static final int MergePaint = 12255782;
    public static final int PatCopy = 15728673;
    public static final int PatPaint = 16452105;
    public static final int PatInvert = 5898313;
    public static final int DstInvert = 5570569;
    public static final int Blackness = 66;
    public static final int Whiteness = 16711778;
    /**
     * NoMirrorBitmap is bit 31, which as an int is Integer.MIN_VALUE, -2147483648; the long passed
     * to addValue below carries the same negative value, so both agree.
     */
    public static final int NoMirrorBitmap = -2147483648;
    /**
     * CaptureBlt is bit 30; because the operation codes sit below 2^24, (SrcCopy | CaptureBlt) &
     * ~CaptureBlt gives back exactly SrcCopy.
     */
    public static final int CaptureBlt = 1073741824;
    public static final int NoOp = 11141161;

    static {
        register(new EnumBuilder(RasterOperation.class, Integer.class) {
            {
                this.addValue("SrcCopy", 13369376L);
                this.addValue("SrcPaint", 15597702L);
                this.addValue("SrcAnd", 8913094L);
                this.addValue("SrcInvert", 6684742L);
                this.addValue("SrcErase", 4457256L);
                this.addValue("NotSrcCopy", 3342344L);
                this.addValue("NotSrcErase", 1114278L);
                this.addValue("MergeCopy", 12583114L);
                this.addValue("MergePaint", 12255782L);
                this.addValue("PatCopy", 15728673L);
                this.addValue("PatPaint", 16452105L);
                this.addValue("PatInvert", 5898313L);
                this.addValue("DstInvert", 5570569L);
                this.addValue("Blackness", 66L);
                this.addValue("Whiteness", 16711778L);
                this.addValue("NoMirrorBitmap", -2147483648L);
                this.addValue("CaptureBlt", 1073741824L);
                this.addValue("D", 11141161L);
            }
        });
    }

    // This class cannot be instantiated
    private RasterOperation() {
    }

}
