/*
 * Holds the four filter codes 0 through 3 and registers each with EnumBase under a display name
 * through a nested PlainEnumInfo. The registration runs once, when the class is initialized.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.codec;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class FilterKind extends EnumBase {
   // filter indicator
    public static final int NONE = 0;
    public static final int HORIZONTAL_FILTER = 1;
    public static final int VERTICAL_FILTER = 2;
    public static final int GRADIENT_FILTER = 3;

    private FilterKind() {
    }

    static {
        // Registration happens in static init, so the names exist as soon as the class is loaded.
        EnumBase.register(new FilterInfo());
    }

    private static final class FilterInfo extends PlainEnumInfo {
        FilterInfo() {
            super(FilterKind.class, Integer.class);
            addConstant("None", NONE);
            addConstant("HorizontalFilter", HORIZONTAL_FILTER);
            addConstant("VerticalFilter", VERTICAL_FILTER);
            addConstant("GradientFilter", GRADIENT_FILTER);
        }
    }
}
