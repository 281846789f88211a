/*
 * Declares four integer permission levels and registers a name for each with EnumBase so a value
 * can be matched to its label.
 */
package com.belvovio.viewer.internal.c.a.i.internal.printing;

import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public final class PrintingPermissionLevel extends EnumBase {
    public static final int allPrinting = 3;
    public static final int defaultPrinting = 2;
    public static final int noPrinting = 0;
    public static final int safePrinting = 1;

    static {
        // Each registered name pairs with the constant of the same value above, so renumbering a
        // field needs its addConstant changed too.
        EnumBase.register(new EnumBase.PlainEnumInfo(PrintingPermissionLevel.class, Integer.class) {
            {
                this.addConstant("AllPrinting", Long.valueOf(3L));
                this.addConstant("DefaultPrinting", Long.valueOf(2L));
                this.addConstant("NoPrinting", Long.valueOf(0L));
                this.addConstant("SafePrinting", Long.valueOf(1L));
            }
        });
    }
}
