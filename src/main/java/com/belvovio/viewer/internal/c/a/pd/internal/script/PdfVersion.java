/*
 * Enum-style set of PDF versions as int constants, from VERSION_1_0 = 0 up to VERSION_2_0 = 8,
 * rising with the version. The static block registers the same numbers by name with EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class PdfVersion extends EnumBase
{
    static
    {
        // Each registered number must match its int constant below, so adding a version means
        // changing both the registration and the constant.
        register(new EnumBuilder(PdfVersion.class, Integer.class)
        {
            {
                addConstant("v_1_0", 0L);
                addConstant("v_1_1", 1L);
                addConstant("v_1_2", 2L);
                addConstant("v_1_3", 3L);
                addConstant("v_1_4", 4L);
                addConstant("v_1_5", 5L);
                addConstant("v_1_6", 6L);
                addConstant("v_1_7", 7L);
                addConstant("v_2_0", 8L);
            }
        });
    }

    /**
     * PDF 1.0
     */
    public static final int VERSION_1_0 = 0;

    /**
     * PDF 1.1
     */
    public static final int VERSION_1_1 = 1;

    /**
     * PDF 1.2
     */
    public static final int VERSION_1_2 = 2;

    /**
     * PDF 1.3
     */
    public static final int VERSION_1_3 = 3;

    /**
     * PDF 1.4
     */
    public static final int VERSION_1_4 = 4;

    /**
     * PDF 1.5
     */
    public static final int VERSION_1_5 = 5;

    /**
     * PDF 1.6
     */
    public static final int VERSION_1_6 = 6;

    /**
     * PDF 1.7
     */
    public static final int VERSION_1_7 = 7;

    /**
     * PDF 2.0
     */
    public static final int VERSION_2_0 = 8;

    /**
     * Private, so no instances exist and the class is used only through its constants.
     */
    private PdfVersion()
    {
    }
}
