/*
 * Defines two metafile version codes as short constants and registers a plain table labeling them
 * when the class initializes.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class MetafileVersions extends EnumBase
{
    /**
     * 256 is 0x0100 and 768 is 0x0300, so the leading digit of each name's number becomes the high
     * byte.
     */
    public static final short MetaVersion100 = 256;
    
    public static final short MetaVersion300 = 768;

    private final static class MetafileVersionValues extends PlainEnumInfo
    {
        MetafileVersionValues()
        {
            super(MetafileVersions.class, Short.class);
            addConstant("METAVERSION100", MetaVersion100);
            addConstant("METAVERSION300", MetaVersion300);
        }
    }

    private MetafileVersions()
    {
    }

    static
    {
        EnumBase.register(new MetafileVersionValues());
    }
}
