/*
 * Integer constants for section kinds, registered with EnumBase by name and value when the class
 * is first initialized.
 */
package com.belvovio.viewer.internal.rendering.page.option;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class SectionType extends EnumBase {
    public static final int NONE = 0;

    public static final int SECTION = 1;

    public static final int CUT = 2;

    public static final int ARC = 3;

    static {
        register(new SectionTypeRegistrar());
    }

    private SectionType() {
    }

    private static final class SectionTypeRegistrar extends PlainEnumInfo {
        SectionTypeRegistrar() {
            super(SectionType.class, Integer.class);

            // These values mirror the public fields; changing one without the other makes lookups
            // by name disagree with the constants.
            addConstant("None", 0L);
            addConstant("Section", 1L);
            addConstant("Cut", 2L);
            addConstant("Arc", 3L);
        }
    }
}
