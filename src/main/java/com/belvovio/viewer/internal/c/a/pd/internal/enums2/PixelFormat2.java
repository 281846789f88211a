/*
 * Declares int pixel format codes, each built by OR-ing three parts: a running index in the low
 * byte, a bit depth shifted into the second byte, and a fixed high-bit pattern. The nested builder
 * registers all fifteen constants, including the undefined zero, with Integer as the value type.
 * The static block performs that registration when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PixelFormat2 extends EnumBase {
    /**
     * Zero has no index, depth or high bits, so it cannot collide with any composed code.
     */
    public static final int PixelFormatUndefined = 0;

    /**
     * Indexes run 1 to 14 in declaration order and depths stay at or below 64, so each part fits
     * its byte. Reading back gives index = v & 0xFF and depth = (v >> 8) & 0xFF; for this constant
     * that is 1 and 1.
     */
    public static final int PixelFormat1bppIndexed = 1 | (1 << 8) | 0x00030000;
    public static final int PixelFormat4bppIndexed = 2 | (4 << 8) | 0x00030000;
    public static final int PixelFormat8bppIndexed = 3 | (8 << 8) | 0x00030000;
    public static final int PixelFormat16bppGrayScale = 4 | (16 << 8) | 0x00101000;
    public static final int PixelFormat16bppRGB555 = 5 | (16 << 8) | 0x00020000;
    public static final int PixelFormat16bppRGB565 = 6 | (16 << 8) | 0x00020000;
    public static final int PixelFormat16bppARGB1555 = 7 | (16 << 8) | 0x00061000;
    /**
     * Traced: 8 | (24 << 8) | 0x00020000 = 0x08 | 0x1800 | 0x20000 = 0x00021808. So (v >> 8) &
     * 0xFF yields 24 and v & 0xFF yields 8.
     */
    public static final int PixelFormat24bppRGB = 8 | (24 << 8) | 0x00020000;
    public static final int PixelFormat32bppRGB = 9 | (32 << 8) | 0x00020000;
    /**
     * Traced: 10 | (32 << 8) | 0x00260000 = 0x0026200A.
     */
    public static final int PixelFormat32bppARGB = 10 | (32 << 8) | 0x00260000;
    public static final int PixelFormat32bppPARGB = 11 | (32 << 8) | 0x000e0000;
    public static final int PixelFormat48bppRGB = 12 | (48 << 8) | 0x00100000;
    public static final int PixelFormat64bppARGB = 13 | (64 << 8) | 0x00340000;
    public static final int PixelFormat64bppPARGB = 14 | (64 << 8) | 0x001c0000;

    static {
        register(new PixelFormatInfo());
    }

    private PixelFormat2() {
    }

    private static final class PixelFormatInfo extends ConstantEnumBuilder {

        PixelFormatInfo() {
            super(PixelFormat2.class, Integer.class);
            addConstant("PixelFormatUndefined", PixelFormatUndefined);

            addConstant("PixelFormat1bppIndexed", PixelFormat1bppIndexed);
            addConstant("PixelFormat4bppIndexed", PixelFormat4bppIndexed);
            addConstant("PixelFormat8bppIndexed", PixelFormat8bppIndexed);
            addConstant("PixelFormat16bppGrayScale", PixelFormat16bppGrayScale);
            addConstant("PixelFormat16bppRGB555", PixelFormat16bppRGB555);
            addConstant("PixelFormat16bppRGB565", PixelFormat16bppRGB565);
            addConstant("PixelFormat16bppARGB1555", PixelFormat16bppARGB1555);
            addConstant("PixelFormat24bppRGB", PixelFormat24bppRGB);
            addConstant("PixelFormat32bppRGB", PixelFormat32bppRGB);
            addConstant("PixelFormat32bppARGB", PixelFormat32bppARGB);
            addConstant("PixelFormat32bppPARGB", PixelFormat32bppPARGB);
            addConstant("PixelFormat48bppRGB", PixelFormat48bppRGB);
            addConstant("PixelFormat64bppARGB", PixelFormat64bppARGB);
            addConstant("PixelFormat64bppPARGB", PixelFormat64bppPARGB);
        }
    }
}
