/*
 * Defines a registered enumeration of five bound-type constants, numbered 0 to 4 and backed by
 * Integer. The static block registers the Info descriptor with EnumBase when the class is
 * initialized.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class BoundType extends EnumBase {
    private static final class Info extends SimpleEnumInfo {
        Info() {
            super(BoundType.class, Integer.class);
            addConstant("BOUND_1", 0L);
            addConstant("BOUND_2", 1L);
            addConstant("BOUND_3", 2L);
            addConstant("UNBOUND_ITELLIFONT", 3L);
            addConstant("UNBOUND_TRUETYPE", 4L);
        }
    }

    static {
        EnumBase.register(new Info());
    }

    /**
     * The private constructor means no instances are ever made, so only the registered constants
     * carry the values.
     */
    private BoundType() {
    }
}
