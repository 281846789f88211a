/*
 * Defines six font quality codes, 0 through 5 with no gaps, as byte constants and registers a
 * plain table labeling them during class initialization.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class FontQualities extends EnumBase
{
    private FontQualities()
    {
    }

    /**
     * The table extends PlainEnumInfo and the values are consecutive rather than single bits, so 3
     * equals 1 + 2 yet names a quality of its own.
     */
    public static final byte DefaultQuality = 0;
    
    public static final byte DraftQuality = 1;
    
    public static final byte ProofQuality = 2;
    
    public static final byte NonAntialiasedQuality = 3;
    
    public static final byte AntialiasedQuality = 4;
    
    public static final byte ClearTypeQuality = 5;

    private final static class FontQualityValues extends PlainEnumInfo
    {
        FontQualityValues()
        {
            super(FontQualities.class, Byte.class);
            addConstant("Default", DefaultQuality);
            addConstant("Draft", DraftQuality);
            addConstant("Proof", ProofQuality);
            addConstant("Nonantialiased", NonAntialiasedQuality);
            addConstant("Antialiased", AntialiasedQuality);
            addConstant("Cleartype", ClearTypeQuality);
        }
    }

    static
    {
        EnumBase.register(new FontQualityValues());
    }
}
