/*
 * Defines integer sample modes NONE (0), LINE (1) and SAMPLE (2) and registers their names with
 * EnumBase when the class is first initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class SampleMode extends EnumBase {
    public static final int NONE = 0;
    
    public static final int LINE = 1;
    
    public static final int SAMPLE = 2;
    
    /**
     * The private constructor means only the constants are used, never an instance.
     */
    private SampleMode() { }
    
    static {
        EnumBase.register(new SampleModeInfo());
    }
    
    private static final class SampleModeInfo extends EnumBase.ConstantEnumBuilder {
        SampleModeInfo() {
            super(SampleMode.class, Integer.class);
            addConstant("None", SampleMode.NONE);
            addConstant("Line", SampleMode.LINE);
            addConstant("Sample", SampleMode.SAMPLE);
        }
    }
}
