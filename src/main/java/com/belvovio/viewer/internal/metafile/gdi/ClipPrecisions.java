/*
 * Defines clip precision values as byte constants and registers a table for them, with
 * @FlagsAttribute2 on the class and a table that extends FlagsEnumInfo instead of PlainEnumInfo.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class ClipPrecisions extends EnumBase
{
    /**
     * The register call comes before the field declarations, which is harmless because constant
     * variables are assigned before any static initializer runs.
     */
    static
    {
        EnumBase.register(new ClipPrecisionValues());
    }

    private ClipPrecisions()
    {
    }
    
    public static final byte DefaultClip = 0;
    
    public static final byte CharacterClip = 1;
    
    public static final byte StrokeClip = 2;
    
    public static final byte LhAnglesClip = 16;
    
    public static final byte TtAlwaysClip = 32;
    
    public static final byte DfaDisableClip = 64;
    
    /**
     * -128 is the signed byte whose only set bit is the top one (0x80); mask a raw byte with 0xFF
     * and it reads as 128.
     */
    public static final byte EmbeddedClip = -128;

    private final static class ClipPrecisionValues extends FlagsEnumInfo
    {
        ClipPrecisionValues()
        {
            super(ClipPrecisions.class, Byte.class);
            addConstant("Default", DefaultClip);
            addConstant("Character", CharacterClip);
            addConstant("Stroke", StrokeClip);
            addConstant("LhAngles", LhAnglesClip);
            addConstant("TtAlways", TtAlwaysClip);
            addConstant("DfaDisable", DfaDisableClip);
            addConstant("Embedded", EmbeddedClip);
        }
    }
}
