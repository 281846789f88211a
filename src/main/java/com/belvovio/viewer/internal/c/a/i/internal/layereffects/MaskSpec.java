/*
 * Defines the four layer section type codes, 0 to 3, as int constants and registers each with its
 * name in EnumBase when the class loads, so that a code can be matched to its name.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Layer section types.
 */
public final class MaskSpec extends EnumBase {
    private MaskSpec() {
    }

    /**
     * Layer
     */
    public static final int LAYER = 0x00;
    /**
     * Open folder
     */
    public static final int OPEN_FOLDER = 0x01;
    /**
     * Closed folder
     */
    public static final int CLOSED_FOLDER = 0x02;
    /**
     * Section divider
     */
    public static final int SECTION_DIVIDER = 0x03;

    static {
        register(new MaskSpecInfo());
    }

    private static final class MaskSpecInfo
            extends PlainEnumInfo {
        MaskSpecInfo() {
            // Registered as a plain enumeration, so each value is a single code rather than a set
            // of combinable flags.
            super(MaskSpec.class, Integer.class);

            addConstant("Layer", LAYER);
            addConstant("OpenFolder", OPEN_FOLDER);
            addConstant("ClosedFolder", CLOSED_FOLDER);
            addConstant("SectionDivider", SECTION_DIVIDER);
        }
    }
}
