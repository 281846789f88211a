/*
 * Four integer codes, 0 to 3, with a class initializer that registers each under a mixed-case name
 * such as "OverwriteSilently". The private constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class OverwriteMode extends EnumBase {
    public static final int THROW = 0;
    public static final int OVERWRITE_SILENTLY = 1;
    public static final int DO_NOT_OVERWRITE = 2;
    public static final int INVOKE_EXTRACT_PROGRESS_EVENT = 3;
    
    private OverwriteMode() {
    }
    
    static {
        register(new OverwriteModeInfo());
    }
    
    private static final class OverwriteModeInfo extends ConstantEnumBuilder {
        OverwriteModeInfo() {
            super(OverwriteMode.class, Integer.class);
            addConstant("Throw", 0L);
            addConstant("OverwriteSilently", 1L);
            addConstant("DoNotOverwrite", 2L);
            addConstant("InvokeExtractProgressEvent", 3L);
        }
    }
}
