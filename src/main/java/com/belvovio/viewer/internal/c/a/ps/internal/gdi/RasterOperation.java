package com.belvovio.viewer.internal.c.a.ps.internal.gdi;

import com.belvovio.viewer.internal.c.a.ps.enums.EnumBase;

/**
 * This class contains the bitmap raster-operation codes for the bit-block transfer functions.
 */
public final class RasterOperation extends EnumBase {
    /**
     * Copies the source rectangle directly to the destination rectangle.
     */
    public static final int srcCopy = (int) 0x00CC0020;
    /**
     * Combines the colors of the source and destination rectangles by using
     * the Boolean OR operator.
     */
    public static final int srcPaint = (int) 0x00EE0086;
    /**
     * Combines the colors of the source and destination rectangles by using
     * the Boolean AND operator.
     */
    public static final int srcAnd = (int) 0x008800C6;
    /**
     * Combines the colors of the destination rectangle with
     * the colors of the source rectangle by using the Boolean XOR operator.
     */
    public static final int srcInvert = (int) 0x00660046;
    /**
     * Combines the inverted colors of the destination rectangle with
     * the colors of the source rectangle by using the Boolean AND operator.
     */
    public static final int srcErase = (int) 0x00440328;
    /**
     * Copies the inverted source rectangle to the destination.
     */
    public static final int notSrcCopy = (int) 0x00330008;
    /**
     * Inverts the result of combining the destination and source rectangle by using the Boolean OR operator.
     */
    public static final int notSrcErase = (int) 0x001100A6;
    /**
     * Merges the colors of the source rectangle with the selected brush by using the Boolean AND operator.
     */
    public static final int mergeCopy = (int) 0x00C000CA;
    /**
     * Merges the colors of the inverted source rectangle with the colors of the destination rectangle by using the Boolean OR operator.
     */
    public static final int mergePaint = (int) 0x00BB0226;
    /**
     * Copies the selected brush directly to the destination rectangle.
     */
    public static final int patCopy = (int) 0x00F00021;
    /**
     * Combines the colors of the selected brush and the inverted source rectangle by using the Boolean OR operator.
     * The result of this operation is combined with the colors of the destination rectangle by using the Boolean OR operator.
     */
    public static final int patPaint = (int) 0x00FB0A09;
    /**
     * Combines the colors of the selected brush with the colors of the destination rectangle by using the Boolean XOR operator.
     */
    public static final int patInvert = (int) 0x005A0049;
    /**
     * Inverts the destination rectangle.
     */
    public static final int dstInvert = (int) 0x00550009;
    /**
     * Copies the color black to the destination rectangle.
     */
    public static final int blackness = (int) 0x00000042;
    /**
     * Copies the color white to the destination rectangle.
     */
    public static final int whiteness = (int) 0x00FF0062;
    /**
     * 	The bitmap image is not mirrored.
     */
    public static final int noMirrorBitmap = (int) 0x80000000;
    /**
     * Includes any windows that are layered on top of your window in the resulting image.
     */
    public static final int captureBlt = (int) 0x40000000;
    /**
     * Leaves the destination rectangle unchanged.
     */
    public static final int dRop = (int) 0x00AA0029;

    /**
     * No instances; callers use the int codes directly.
     */
    private RasterOperation() {
    }

    static {
        // All eighteen codes are added before the entry is registered, so the entry is complete
        // when it is passed to register.
        final RasterOperationValues values = new RasterOperationValues();
        values.addColor("SrcCopy", (int) srcCopy);
        values.addColor("SrcPaint", (int) srcPaint);
        values.addColor("SrcAnd", (int) srcAnd);
        values.addColor("SrcInvert", (int) srcInvert);
        values.addColor("SrcErase", (int) srcErase);
        values.addColor("NotSrcCopy", (int) notSrcCopy);
        values.addColor("NotSrcErase", (int) notSrcErase);
        values.addColor("MergeCopy", (int) mergeCopy);
        values.addColor("MergePaint", (int) mergePaint);
        values.addColor("PatCopy", (int) patCopy);
        values.addColor("PatPaint", (int) patPaint);
        values.addColor("PatInvert", (int) patInvert);
        values.addColor("DstInvert", (int) dstInvert);
        values.addColor("Blackness", (int) blackness);
        values.addColor("Whiteness", (int) whiteness);
        // 0x80000000 is negative as an int, so addColor widens it to -2147483648L, not
        // 2147483648L. captureBlt 0x40000000 and the other codes, all below 0x01000000, stay
        // positive.
        values.addColor("NoMirrorBitmap", (int) noMirrorBitmap);
        values.addColor("CaptureBlt", (int) captureBlt);
        // Registered under the name "D" for the field dRop.
        values.addColor("D", (int) dRop);
        EnumBase.register(values);
    }

    /**
     * Adds addColor, a wrapper over addConstant that takes an int, so the static block above can
     * fill the entry after it has been constructed.
     */
    private static final class RasterOperationValues extends EnumBase.ConstantEntry {

        protected RasterOperationValues() {
            super(RasterOperation.class, Integer.class);
        }

        /**
         * The int-to-long conversion extends the sign, so codes with the top bit set become
         * negative longs.
         */
        public void addColor(String name, int value) {
            super.addConstant(name, (long) value);
        }
    };
}
