/*
 * Declares integer codes for section kinds, with NONE at 0, and registers them under string names
 * when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphicsoptions;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class SectionType extends EnumBase {
    public static final int NONE = 0;
    public static final int SECTION = 1;
    public static final int CUT = 2;
    public static final int ARC = 3;

    static {
        register(new SectionTypeInfo());
    }

    private SectionType() {
    }

    private static final class SectionTypeInfo extends ConstantEnumBuilder {
        SectionTypeInfo() {
            // Integer.class matches the int type of the constants below.
            super(SectionType.class, Integer.class);
            addConstant("None", NONE);
            addConstant("Section", SECTION);
            addConstant("Cut", CUT);
            addConstant("Arc", ARC);
        }
    }
}
