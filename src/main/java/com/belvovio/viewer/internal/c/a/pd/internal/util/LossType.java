/*
 * Declares four integer loss codes and registers each with EnumBase under a display name, so code
 * 99 maps to "UnexpectedContent"; the private constructor means the type is only used through its
 * constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class LossType extends EnumBase {
    public static final int DATA_LOSS = 1;
    public static final int MAJOR_FORMATTING_LOSS = 2;
    public static final int MINOR_FORMATTING_LOSS = 3;
    public static final int UNEXPECTED_CONTENT = 99;
    
    static {
        register(new EnumBuilder(LossType.class, Integer.class) {{
            add("DataLoss", DATA_LOSS);
            add("MajorFormattingLoss", MAJOR_FORMATTING_LOSS);
            add("MinorFormattingLoss", MINOR_FORMATTING_LOSS);
            add("UnexpectedContent", UNEXPECTED_CONTENT);
        }});
    }
    
    private LossType() {
    }
}
