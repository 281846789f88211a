/*
 * Lists six trimming modes as int constants, from None (0) to EllipsisPath (5), and registers
 * their names and values with EnumBase in the static initializer; the private constructor keeps
 * the class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class StringTrimming extends EnumBase {
    public static final int None = 0;
    public static final int Character = 1;
    public static final int Word = 2;
    public static final int EllipsisCharacter = 3;
    public static final int EllipsisWord = 4;
    public static final int EllipsisPath = 5;

    static {
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new Constants());
    }

    private StringTrimming() {
    }

    private static final class Constants extends EnumBase.Descriptor {
        Constants() {
            super(StringTrimming.class, Integer.class);
            addConstant("None", 0L);
            addConstant("Character", 1L);
            addConstant("Word", 2L);
            addConstant("EllipsisCharacter", 3L);
            addConstant("EllipsisWord", 4L);
            addConstant("EllipsisPath", 5L);
        }
    }
}
