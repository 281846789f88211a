/*
 * Defines COMPATIBLE as 1 and ADVANCED as 2, and registers them with EnumBase under GM_-prefixed
 * names when the class initializes.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class GraphicsMode extends EnumBase {
    private GraphicsMode() {
    }

    public static final int COMPATIBLE = 1;
    public static final int ADVANCED = 2;


    static {
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.PlainEnumInfo {
        ConstantRegistration() {
            super(GraphicsMode.class, Integer.class);

            // Zero is not among the registered values.
            this.addConstant("GM_COMPATIBLE", 1);
            this.addConstant("GM_ADVANCED", 2);
        }
    }

}
