/*
 * Defines three int shape kinds and, when the class loads, registers a descriptor that pairs the
 * names Graphic, Text and List with the values 0, 1 and 2.
 */
package com.belvovio.viewer.internal.c.a.i.internal.odgenums;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ShapeKind extends EnumBase {
    public static final int graphic = 0;
    public static final int text = 1;
    public static final int list = 2;

    private ShapeKind() {
    }

    static {
        EnumBase.register(new KindDescriptor());
    }

    private static final class KindDescriptor extends EnumBase.PlainEnumInfo {
        KindDescriptor() {
            super(ShapeKind.class, Integer.class);
            addConstant("Graphic", 0L);
            addConstant("Text", 1L);
            addConstant("List", 2L);
        }
    }
}
