/*
 * Declares the int codes 0 to 4 as constants and registers the same values with EnumBase under
 * display names, so the registry can map between a name and its code; the private constructor
 * blocks instances.
 */
package com.belvovio.viewer.internal.c.a.i.internal.gif;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class DisposalMethod extends EnumBase {
    public static final int none = 0;

    public static final int preserve = 1;

    public static final int restore = 2;

    public static final int previous = 3;

    public static final int undefined = 4;

    static {
        // Integer.class is the registered value type, and each long literal must equal its int
        // field, or the name lookup and the constants drift apart.
        EnumBase.register(new EnumBase.PlainEnumInfo(DisposalMethod.class, Integer.class) {
            {
                this.addConstant("None", 0L);
                this.addConstant("Preserve", 1L);
                this.addConstant("Restore", 2L);
                this.addConstant("Previuos", 3L);
                this.addConstant("Undefined", 4L);
            }
        });
    }

    private DisposalMethod() {
    }
}
