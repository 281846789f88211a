/*
 * Stage codes for progress events, held as int constants. The static initializer registers each
 * one with EnumBase under a display name, so every registered value must stay in step with its
 * constant.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.progress2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ProgressStage extends EnumBase
{
    public static final int TOTAL_PROGRESS = 0;
    public static final int SOURCE_PAGE_ANALYZED = 1;
    public static final int RESULT_PAGE_CREATED = 2;
    public static final int RESULT_PAGE_SAVED = 3;

    static
    {
        register(new EnumBuilder(ProgressStage.class, Integer.class)
        {
            {
                addValue("TotalProgress", 0L);
                addValue("SourcePageAnalized", 1L);
                addValue("ResultPageCreated", 2L);
                addValue("ResultPageSaved", 3L);
            }
        });
    }

    /**
     * Private, so no instances exist and only the constants are used.
     */
    private ProgressStage()
    {

    }
}
