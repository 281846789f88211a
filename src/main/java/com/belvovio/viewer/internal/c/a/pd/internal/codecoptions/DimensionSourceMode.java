package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Specifies the way document dimension is define during loading
 */
public final class DimensionSourceMode extends EnumBase {
    /**
     * The size of the original document is retained.
     */
    public static final int DEFINED_BY_DOCUMENT = 0;

    /**
     * The sizes of the document are determined by the options.
     */
    public static final int DEFINED_BY_OPTIONS = 1;

    /**
     * Transform of the options are apply to the default size.
     */
    public static final int RELATIVE = 2;

    /**
     * Do not instantiate. This is an enum body class.
     */
    private DimensionSourceMode() {
    }

    static {
        // This runs once when the class is initialized, pairing each name with its int constant.
        register(new DimensionSourceModeRegistrar());
    }

    private static final class DimensionSourceModeRegistrar extends ConstantEnumBuilder {
        DimensionSourceModeRegistrar() {
            super(DimensionSourceMode.class, Integer.class);
            // The values must stay distinct, since names and values are registered as pairs.
            addConstant("DefinedByDocument", DEFINED_BY_DOCUMENT);
            addConstant("DefinedByOptions", DEFINED_BY_OPTIONS);
            addConstant("Relative", RELATIVE);
        }
    }
}
