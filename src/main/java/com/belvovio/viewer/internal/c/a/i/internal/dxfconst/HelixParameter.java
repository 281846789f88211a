/*
 * Defines three consecutive int constants, 0 to 2, and registers them with EnumBase under names
 * like "TurnHeight" when the class is first initialized.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dxfconst;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class HelixParameter extends EnumBase {

    /**
     * Being 0, TURN_HEIGHT is what an int left at its default compares equal to.
     */
    public static final int TURN_HEIGHT = 0;
    public static final int TURN_COUNT = 1;
    public static final int HEIGHT = 2;

    private HelixParameter() {
    }

    static {
        EnumBase.register(new Registration());
    }

    private static final class Registration extends PlainEnumInfo {
        public Registration() {
            super(HelixParameter.class, Integer.class);

            addConstant("TurnHeight", TURN_HEIGHT);
            addConstant("TurnCount", TURN_COUNT);
            addConstant("Height", HEIGHT);
        }
    }
}
