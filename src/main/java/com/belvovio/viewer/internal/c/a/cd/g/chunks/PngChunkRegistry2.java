/*
 * Registers the PNG chunk names as named constants of an EnumBase type, each paired with the
 * 32-bit type code that the chunk classes write as the first four bytes of their bodies, for
 * example bKGD, cHRM and gAMA. The static block runs once, when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.cd.g.chunks;

import com.belvovio.viewer.internal.delegates.EnumBase;

/// <summary>Defines PNG chunk types registry.</summary>
public final class PngChunkRegistry2 extends EnumBase
{
    static
    {
        EnumBase.register(new EnumBase.SimpleEnumInfo(PngChunkRegistry2.class, Integer.class)
        {
            {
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
                // Unknown is the only entry with code 0, apart from every real chunk code.
                addConstant("Unknown", 0L);
            }
        });
    }

    /**
     * The type is used only through its registered constants and is never instantiated.
     */
    private PngChunkRegistry2()
    {
    }
}
