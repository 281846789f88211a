/*
 * Holds three int constants and, on class initialization, registers a name for each value with
 * EnumBase.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ClipMode extends EnumBase
{
    private ClipMode()
    {
    }

    public static final int ClipSave = 0;

    public static final int ClipRestore = 1;

    public static final int ClipInclusive = 2;

    private static final class ClipModeEntries extends EnumBase.PlainEnumInfo
    {
        ClipModeEntries()
        {
            // Integer.class matches the int type of the fields above.
            super(ClipMode.class, Integer.class);
            // Each registered value must equal the field it names.
            addConstant("CLIP_SAVE", 0);
            addConstant("CLIP_RESTORE", 1);
            addConstant("CLIP_INCLUSIVE", 2);
        }
    }

    static
    {
        EnumBase.register(new ClipModeEntries());
    }
}
