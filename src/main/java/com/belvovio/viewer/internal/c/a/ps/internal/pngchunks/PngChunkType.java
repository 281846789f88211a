/*
 * Names the PNG chunk types two ways: as a name-to-value table handed to register when the class
 * loads, and as int constants for direct comparison. The table and the constants hold the same
 * sixteen pairs, with each constant equal to the table value of the same name. Each real type
 * value is its four-character name packed into an int, and 0 stands for an unknown chunk.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngchunks;

import com.belvovio.viewer.internal.c.a.ps.p.b_2;

public final class PngChunkType extends b_2 {
    /**
     * The constructor is private, so no instances exist and the class serves only its constants
     * and registration.
     */
    private PngChunkType() {
    }

    static {
        // Runs once, when the class is initialised, passing the descriptor's name-to-value table
        // to register.
        register(new PngChunkType.TypeDescriptor());
    }

    private static final class TypeDescriptor extends b_2.e {
        TypeDescriptor() {
            // The values are given as long literals but declared as Integer; every one of them
            // fits in an int, the largest being zTXt at 2052348020.
            super(PngChunkType.class, Integer.class);
            // Each value packs the name's characters big-endian. For IHDR this is 73<<24 | 72<<16
            // | 68<<8 | 82 = 1229472850, the same packing the chunk classes' buildBody writes as
            // the type.
            addConstant("IHDR", 1229472850L);
            addConstant("PLTE", 1347179589L);
            addConstant("IDAT", 1229209940L);
            addConstant("IEND", 1229278788L);
            addConstant("hIST", 1749635924L);
            addConstant("bKGD", 1649100612L);
            addConstant("tRNS", 1951551059L);
            addConstant("gAMA", 1732332865L);
            addConstant("cHRM", 1665684045L);
            addConstant("sBIT", 1933723988L);
            addConstant("tEXt", 1950701684L);
            addConstant("zTXt", 2052348020L);
            addConstant("tIME", 1950960965L);
            addConstant("pHYs", 1883789683L);
            addConstant("iTXt", 1767135348L);
            // 0 cannot collide with a real type, because every packed four-letter name has four
            // nonzero bytes.
            addConstant("Unknown", 0L);
        }
    }

    /**
     * IHDR chunk type
     */
    public static final int HEADER = 1229472850;

    /**
     * PLTE chunk type
     */
    public static final int PALETTE = 1347179589;

    /**
     * IDAT chunk type
     */
    public static final int DATA = 1229209940;

    /**
     * IEND chunk type
     */
    public static final int END = 1229278788;

    /**
     * hIST chunk type
     */
    public static final int HISTOGRAM = 1749635924;

    /**
     * bKGD chunk type
     */
    public static final int BACKGROUND = 1649100612;

    /**
     * tRNS chunk type
     */
    public static final int TRANSPARENCY = 1951551059;

    /**
     * gAMA chunk type
     */
    public static final int GAMMA = 1732332865;

    /**
     * cHRM chunk type
     */
    public static final int CHROMATICITY = 1665684045;

    /**
     * sBIT chunk type
     */
    public static final int SIGNIFICANT_BITS = 1933723988;

    /**
     * tEXt chunk type
     */
    public static final int TEXT = 1950701684;

    /**
     * zTXt chunk type
     */
    public static final int COMPRESSED_TEXT = 2052348020;

    /**
     * tIME chunk type
     */
    public static final int TIME = 1950960965;

    /**
     * pHYs chunk type
     */
    public static final int PHYSICAL = 1883789683;

    /**
     * iTXt chunk type
     */
    public static final int INTERNATIONAL_TEXT = 1767135348;

    /**
     * Unknown chunk
     */
    public static final int UNKNOWN = 0;
}
