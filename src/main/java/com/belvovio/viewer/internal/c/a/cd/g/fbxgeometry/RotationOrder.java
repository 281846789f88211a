/*
 * Registers an enum-like type with Integer values and seven rotation-order constants. The six
 * Euler axis orders are numbered 0 to 5, and SphericXYZ is 6. The private constructor keeps the
 * class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fbxgeometry;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class RotationOrder extends EnumBase {

    static {
        EnumBase.register(new RotationOrderType());
    }

    private static final class RotationOrderType extends SimpleEnumInfo {

        RotationOrderType() {
            super(RotationOrder.class, Integer.class);

            addConstant("EulerXYZ", 0L);
            addConstant("EulerXZY", 1L);
            addConstant("EulerYZX", 2L);
            addConstant("EulerYXZ", 3L);
            addConstant("EulerZXY", 4L);
            addConstant("EulerZYX", 5L);
            addConstant("SphericXYZ", 6L);
        }
    }

    private RotationOrder() {
    }
}
