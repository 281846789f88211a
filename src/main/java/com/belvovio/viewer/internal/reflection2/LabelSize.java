/*
 * Flags-style enumeration of integer constants registered with EnumBase under display names, so
 * values can be combined bitwise and mapped back to those names.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class LabelSize extends EnumBase {
    public static final int STANDARD = 1;
    public static final int VAR_ARGS = 2;
    /**
     * ANY equals STANDARD | VAR_ARGS (1 | 2 = 3); HAS_THIS (32) and EXPLICIT_THIS (64) sit on
     * separate bits and can be ORed with any of them.
     */
    public static final int ANY = 3;
    public static final int HAS_THIS = 32;
    public static final int EXPLICIT_THIS = 64;

    static {
        register(new EnumBase.FlagsEnumInfo(LabelSize.class, Integer.class) {
            {
                addConstant("Standard", 1L);
                addConstant("VarArgs", 2L);
                addConstant("Any", 3L);
                addConstant("HasThis", 32L);
                addConstant("ExplicitThis", 64L);
            }
        });
    }

    private LabelSize() {
    }
}
