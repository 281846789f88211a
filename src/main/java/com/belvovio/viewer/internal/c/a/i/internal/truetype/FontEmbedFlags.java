/*
 * Declares int bit flags, each a single distinct bit so several can be OR-ed into one value. The
 * static initializer registers every constant under its name through a FlagsEnumInfo, so the
 * EnumBase registry can map values to names and back. The private constructor keeps the class from
 * being instantiated.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
final class FontEmbedFlags extends EnumBase{
    public static final int Subset = 0x1;
    public static final int TTCompressed = 0x4;
    public static final int FailIfVariationsImulated = 0x10;
    public static final int EmbedEUDC = 0x20;
    public static final int ValidationNTests = 0x40;
    public static final int WebObject = 0x80;
    public static final int XorEncryptData = 0x10000000;

    private FontEmbedFlags()
    {
        super();
    }

    static
    {
        // A constant added to the class must also get an addConstant line here, or the registry
        // won't know its name. Each int value is widened to long for the call.
        register(new FlagsEnumInfo(FontEmbedFlags.class, Integer.class)
        {
            {
                addConstant( "Subset", (long) Subset);
                addConstant( "TTCompressed", (long) TTCompressed);
                addConstant( "FailIfVariationsImulated", (long) FailIfVariationsImulated);
                addConstant( "EmbedEUDC", (long) EmbedEUDC);
                addConstant( "ValidationNTests", (long) ValidationNTests);
                addConstant( "WebObject", (long) WebObject);
                addConstant( "XorEncryptData", (long) XorEncryptData);
            }
        }
        );
    }
}
