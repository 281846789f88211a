/*
 * Defines the severity levels of a TeX warning as an EnumBase type. The static block registers six
 * names with long values 0 to 4 and 99 under Integer. The int constants below repeat the same
 * values for direct use.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
    Specifies how severe a tex warning is.
*/
public final class TexWarningType extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase
{
    static
    {
        register(new EnumBase.EnumBuilder(TexWarningType.class, Integer.class)
        {
            {
                add("SourceFileCorruption", 0L);
                add("DataLoss", 1L);
                add("MajorFormattingLoss", 2L);
                add("MinorFormattingLoss", 3L);
                add("CompatibilityIssue", 4L);
                add("UnexpectedContent", 99L);
            }
        });
    }

    /**
     * Private, so there are no instances, and callers use the int constants.
     */
    private TexWarningType()
    {
    }

    public static final int SOURCE_FILE_CORRUPTION = 0;
    public static final int DATA_LOSS = 1;
    public static final int MAJOR_FORMATTING_LOSS = 2;
    public static final int MINOR_FORMATTING_LOSS = 3;
    public static final int COMPATIBILITY_ISSUE = 4;
    public static final int UNEXPECTED_CONTENT = 99;
}
