package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/// <summary>
/// Enumeration of recovery modes for damaged files.
/// </summary>
public final class RecoverMode extends EnumBase {
    /// <summary>
    /// No recovery attempts.
    /// </summary>
    public static final int None = 0;
    /// <summary>
    /// Do only consistent recovery attempts.
    /// </summary>
    public static final int ConsistentRecover = 1;
    /// <summary>
    /// Do maximum recovery attempts.
    /// </summary>
    public static final int MaximalRecover = 2;

    /**
     * Maps each recovery mode name to its integer value for EnumBase lookups; the values are 0 to
     * 2 in increasing order of effort.
     */
    private static class RecoverModeRegistrar extends ConstantEnumBuilder {
        public RecoverModeRegistrar() {
            super(RecoverMode.class, Integer.class);
            addConstant("None", None);
            addConstant("ConsistentRecover", ConsistentRecover);
            addConstant("MaximalRecover", MaximalRecover);
        }
    }

    static {
        register(new RecoverModeRegistrar());
    }

    /**
     * Private so the class is only a holder for its constants.
     */
    private RecoverMode() { }
}
