/*
 * Registers thirteen named byte-valued constants, numbered 0 through 12 in declaration order, with
 * the EnumBase registry from a static initializer. The private constructor means no instance is
 * ever created, so the class exists only to carry that registration.
 */
package com.belvovio.viewer.internal.vendor.imaging.core.support.ccitt;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * CCITT (ITU-T) fax coding mode codes.
 */
public final class CcittModeCodes extends EnumBase {
    static {
        // Byte.class fixes the stored value type, so every constant added here must fit in a byte;
        // the current values 0 to 12 do.
        register(new SimpleEnumInfo(CcittModeCodes.class, Byte.class) {
            {
                addConstant("Null", 0);
                addConstant("Pass", 1);
                addConstant("Horiz", 2);
                addConstant("V0", 3);
                addConstant("VR", 4);
                addConstant("VL", 5);
                addConstant("Ext", 6);
                addConstant("TermW", 7);
                addConstant("TermB", 8);
                addConstant("MakeUpW", 9);
                addConstant("MakeUpB", 10);
                addConstant("MakeUp", 11);
                addConstant("EOL", 12);
            }
        });
    }

    private CcittModeCodes() {
    }
}
