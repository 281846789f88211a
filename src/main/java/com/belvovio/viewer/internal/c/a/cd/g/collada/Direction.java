/*
 * Registers FORWARD as 0 and REVERSED as 1 with EnumBase when the class initializes; the private
 * constructor keeps instances from being created outside it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.collada;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class Direction extends EnumBase {
    static {
        register(new DirectionEnum());
    }

    private Direction() {}

    private static final class DirectionEnum extends EnumBase.SimpleEnumInfo {
        DirectionEnum() {
            super(Direction.class, Integer.class);
            addConstant("FORWARD", 0);
            addConstant("REVERSED", 1);
        }
    }
}
