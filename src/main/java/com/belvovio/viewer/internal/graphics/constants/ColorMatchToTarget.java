/*
 * Pairs NOTEMBEDDED, 0, with EMBEDDED, 1, as integer constants and registers both under prefixed
 * names through a PlainEnumInfo subclass in a static initializer.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ColorMatchToTarget extends EnumBase {
    private ColorMatchToTarget() {
    }

    public static final int NOTEMBEDDED = 0;
    public static final int EMBEDDED = 1;


    static {
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.PlainEnumInfo {
        ConstantRegistration() {
            super(ColorMatchToTarget.class, Integer.class);

            // Zero is registered as a member here, so the value 0 names NOTEMBEDDED rather than
            // marking an absent value.
            this.addConstant("COLORMATCHTOTARGET_NOTEMBEDDED", 0);
            this.addConstant("COLORMATCHTOTARGET_EMBEDDED", 1);
        }
    }

}
