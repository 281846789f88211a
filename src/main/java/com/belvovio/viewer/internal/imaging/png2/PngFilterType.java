/*
 * Lists PNG row filter codes as int constants and registers their names with EnumBase in a static
 * initializer when the class loads.
 */
package com.belvovio.viewer.internal.imaging.png2;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PngFilterType extends EnumBase {
    /**
     * Values 0 through 4 match the five filter types of the PNG standard. ADAPTIVE, at 5, lies
     * outside that set.
     */
    public static final int NONE = 0;
    public static final int SUB = 1;
    public static final int UP = 2;
    public static final int AVERAGE = 3;
    public static final int PAETH = 4;
    public static final int ADAPTIVE = 5;

    static {
        EnumBase.register(new PngFilterType.FilterTypeInfo());
    }

    private PngFilterType() {
    }

    private static final class FilterTypeInfo extends EnumBase.PlainEnumInfo {
        FilterTypeInfo() {
            super(PngFilterType.class, Integer.class);
            this.addConstant("None", 0L);
            this.addConstant("Sub", 1L);
            this.addConstant("Up", 2L);
            // AVERAGE is registered under the name "Avg" rather than "Average".
            this.addConstant("Avg", 3L);
            this.addConstant("Paeth", 4L);
            this.addConstant("Adaptive", 5L);
        }
    }
}
