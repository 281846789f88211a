/*
 * Holds int cap constants numbered 0 to 2, plus PostScriptNotSet, and registers a name for each
 * value with EnumBase when the class is initialized.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PostScriptCap extends EnumBase
{
    private PostScriptCap()
    {
    }

    /**
     * As a signed int, 0xFFFFFFFE is -2, so it cannot collide with the values 0 to 2 below.
     */
    public static final int PostScriptNotSet = 0xFFFFFFFE;

    public static final int PostScriptFlatCap = 0;

    public static final int PostScriptRoundCap = 1;

    public static final int PostScriptSquareCap = 2;

    private static final class PostScriptCapEntries extends EnumBase.PlainEnumInfo
    {
        PostScriptCapEntries()
        {
            super(PostScriptCap.class, Integer.class);
            addConstant("PostScriptNotSet", 0xFFFFFFFE);
            addConstant("PostScriptFlatCap", 0);
            addConstant("PostScriptRoundCap", 1);
            addConstant("PostScriptSquareCap", 2);
        }
    }

    static
    {
        EnumBase.register(new PostScriptCapEntries());
    }
}
