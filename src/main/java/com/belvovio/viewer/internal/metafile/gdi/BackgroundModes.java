/*
 * Defines the two background mode codes as short constants and, when the class is initialized,
 * passes EnumBase.register a table pairing each label with its value.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class BackgroundModes extends EnumBase
{
    private BackgroundModes()
    {
    }

    public static final short Transparent = 1;
    
    public static final short Opaque = 2;

    private final static class BackgroundModeValues extends PlainEnumInfo
    {
        BackgroundModeValues()
        {
            // Short.class matches the declared type of both fields.
            super(BackgroundModes.class, Short.class);
            addConstant("Transparent", Transparent);
            addConstant("Opaque", Opaque);
        }
    }

    static
    {
        EnumBase.register(new BackgroundModeValues());
    }
}
