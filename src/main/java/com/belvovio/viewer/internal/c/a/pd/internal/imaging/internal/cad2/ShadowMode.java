/*
 * Lists four shadow mode codes from 0 to 3 as shorts and registers each one with EnumBase under a
 * mixed-case name at class initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ShadowMode extends EnumBase {
    /**
     * These are ordinals, not flags: CAST_SHADOW | RECEIVE_SHADOW is 1 | 2 = 3, which is
     * IGNORE_SHADOW, not this value of 0.
     */
    public static final short CAST_AND_RECEIVE_SHADOW = 0;
    public static final short CAST_SHADOW = 1;
    public static final short RECEIVE_SHADOW = 2;
    public static final short IGNORE_SHADOW = 3;

    private ShadowMode() {
    }

    static {
        register(new ShadowModeRegistry());
    }

    private static final class ShadowModeRegistry extends ConstantEnumBuilder {
        public ShadowModeRegistry() {
            super(ShadowMode.class, Short.class);
            addConstant("CastAndReceiveShadow", CAST_AND_RECEIVE_SHADOW);
            addConstant("CastShadow", CAST_SHADOW);
            addConstant("ReceiveShadow", RECEIVE_SHADOW);
            addConstant("IgnoreShadow", IGNORE_SHADOW);
        }
    }
}
