/*
 * Registers the PNG chunk type names with their numeric values through EnumBase, and repeats each
 * value as an int constant so that chunk classes can pass it straight to writeUnsignedInt.
 * Registration runs once, when the class is initialized.
 */
package com.belvovio.viewer.internal.png.model;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ChunkTypes extends EnumBase
{
    /**
     * Builds the registration table handed to EnumBase; each addConstant pairs a four-letter chunk
     * name with its value, and "Unknown" maps to 0.
     */
    private static final class ChunkTypeRegistrar extends EnumBase.PlainEnumInfo
    {
        ChunkTypeRegistrar()
        {
            // Declares ChunkTypes as the owner and Integer as the value type, even though the
            // constants are given as long literals.
            super(ChunkTypes.class, Integer.class);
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
            addConstant("Unknown", 0L);
        }
    }

    /**
     * Runs registration when the class is first initialized, before any lookup through EnumBase.
     */
    static
    {
        register(new ChunkTypeRegistrar());
    }

    /**
     * Private, so no instances exist; the type is used only through its registered constants and
     * static fields.
     */
    private ChunkTypes()
    {
    }

    /**
     * Each int constant must keep the same value as the name registered for it above; changing
     * only one of the two would make lookups and written bytes disagree.
     */
    public static final int ihdrType = 1229472850;
    public static final int plteType = 1347179589;
    public static final int idatType = 1229209940;
    public static final int iendType = 1229278788;
    public static final int histType = 1749635924;
    public static final int bkgdType = 1649100612;
    public static final int trnsType = 1951551059;
    public static final int gamaType = 1732332865;
    public static final int chrmType = 1665684045;
    public static final int sbitType = 1933723988;
    public static final int textType = 1950701684;
    public static final int ztxtType = 2052348020;
    public static final int timeType = 1950960965;
    public static final int physType = 1883789683;
    public static final int itxtType = 1767135348;
    public static final int unknownType = 0;
}
