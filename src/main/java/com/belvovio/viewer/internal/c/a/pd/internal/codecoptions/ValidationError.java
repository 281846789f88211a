/*
 * Defines five validation error codes as int constants, 0 to 4, and on class initialization hands
 * EnumBase.register a Builder that pairs each code with a PascalCase name. Callers use the ints
 * directly, so the registered names exist only in the Builder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

/**
 *
 * Errors encountered on validation.
 *
 */
public final class ValidationError extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase {
    /**
     * Private, so the class only holds constants.
     */
    private ValidationError() {
    }

    /**
     * 
     * The header is missing
     */
    public static final int MISSING_HEADER = 0;
    /**
     * 
     * There are no layouts.
     */
    public static final int MISSING_LAYOUTS = 1;
    /**
     * 
     * There are no blocks.
     */
    public static final int MISSING_BLOCKS = 2;
    /**
     * 
     * There are no dimension styles.
     */
    public static final int MISSING_DIMENSION_STYLES = 3;
    /**
     * 
     * There are no styles.
     */
    public static final int MISSING_STYLES = 4;

    static {
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ValidationError.Builder());
    }

    private static final class Builder extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder {
        Builder() {
            // Integer.class matches the int type of the fields; each addConstant value must equal
            // its field, e.g. "MissingStyles" with 4.
            super(ValidationError.class, Integer.class);
            addConstant("MissingHeader", 0L);
            addConstant("MissingLayouts", 1L);
            addConstant("MissingBlocks", 2L);
            addConstant("MissingDimensionStyles", 3L);
            addConstant("MissingStyles", 4L);
        }
    }

}
