/*
 * Collects the raster operation codes as int constants and, in the static block, adds a name for
 * each through a nested info object before handing it to EnumBase. Unlike the other types here,
 * the class is public and fills its table after the info object is constructed rather than inside
 * its constructor. Every new constant needs both a field and a matching add call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class RasterOperation extends EnumBase {

    public static final int SRC_COPY = 0x00CC0020;

    public static final int SRC_PAINT = 0x00EE0086;
    public static final int SRC_AND = 0x008800C6;
    public static final int SRC_INVERT = 0x00660046;
    public static final int SRC_ERASE = 0x00440328;
    public static final int NOT_SRC_COPY = 0x00330008;
    public static final int NOT_SRC_ERASE = 0x001100A6;
    public static final int MERGE_COPY = 0x00C000CA;
    public static final int MERGE_PAINT = 0x00BB0226;
    public static final int PAT_COPY = 0x00F00021;
    public static final int PAT_PAINT = 0x00FB0A09;
    public static final int PAT_INVERT = 0x005A0049;
    public static final int DST_INVERT = 0x00550009;
    public static final int BLACKNESS = 0x00000042;
    public static final int WHITENESS = 0x00FF0062;
    /**
     * These two values use bits 31 and 30, above the low 24 bits the other codes occupy, so they
     * can be ORed onto an operation; NO_MIRROR_BITMAP is negative as a Java int.
     */
    public static final int NO_MIRROR_BITMAP = 0x80000000;
    public static final int CAPTURE_BLT = 0x40000000;

    /**
     * The static block registers NO_OP under the name "D".
     */
    public static final int NO_OP = 0x00AA0029;

    static {
        RasterOperationValues values = new RasterOperationValues();
        values.add("SrcCopy", 0x00CC0020);
        values.add("SrcPaint", 0x00EE0086);
        values.add("SrcAnd", 0x008800C6);
        values.add("SrcInvert", 0x00660046);
        values.add("SrcErase", 0x00440328);
        values.add("NotSrcCopy", 0x00330008);
        values.add("NotSrcErase", 0x001100A6);
        values.add("MergeCopy", 0x00C000CA);
        values.add("MergePaint", 0x00BB0226);
        values.add("PatCopy", 0x00F00021);
        values.add("PatPaint", 0x00FB0A09);
        values.add("PatInvert", 0x005A0049);
        values.add("DstInvert", 0x00550009);
        values.add("Blackness", 0x00000042);
        values.add("Whiteness", 0x00FF0062);
        values.add("NoMirrorBitmap", 0x80000000);
        values.add("CaptureBlt", 0x40000000);
        values.add("D", 0x00AA0029);
        EnumBase.register(values);
    }

    private static final class RasterOperationValues extends EnumBase.PlainEnumInfo {

        protected RasterOperationValues() {
            super(RasterOperation.class, Integer.class);
        }

        /**
         * Forwards each name and int value to addConstant, letting the outer static block build
         * the table after construction.
         */
        public void add(String name, int value) {
            super.addConstant(name, value);
        }
    }

    private RasterOperation() {
    }

}
