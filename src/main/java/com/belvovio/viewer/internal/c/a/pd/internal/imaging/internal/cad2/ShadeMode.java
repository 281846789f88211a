/*
 * Lists four shade mode codes from 0 to 3 as shorts and registers each one with EnumBase under a
 * mixed-case name at class initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ShadeMode extends EnumBase {
    /**
     * These are consecutive ordinals, not bits, so two modes cannot be OR-ed together.
     */
    public static final short AS_DISPLAYED = 0;
    public static final short WIREFRAME = 1;
    public static final short HIDDEN = 2;
    public static final short RENDERED = 3;

    private ShadeMode() {
    }

    static {
        register(new ShadeModeRegistry());
    }

    private static final class ShadeModeRegistry extends ConstantEnumBuilder {
        public ShadeModeRegistry() {
            super(ShadeMode.class, Short.class);
            addConstant("AsDisplayed", AS_DISPLAYED);
            addConstant("Wireframe", WIREFRAME);
            addConstant("Hidden", HIDDEN);
            addConstant("Rendered", RENDERED);
        }
    }
}
