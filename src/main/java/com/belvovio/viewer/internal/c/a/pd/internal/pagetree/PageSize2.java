/*
 * Defines integer codes 0 to 11 for named page sizes and registers each name with EnumBase when
 * the class is initialised.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagetree;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class PageSize2 extends EnumBase {
    public static final int A0 = 0;
    public static final int A1 = 1;
    public static final int A2 = 2;
    public static final int A3 = 3;
    public static final int A4 = 4;
    public static final int A5 = 5;
    public static final int A6 = 6;
    public static final int B5 = 7;
    public static final int Letter = 8;
    public static final int Legal = 9;
    public static final int Ledger = 10;
    public static final int P11x17 = 11;

    /**
     * Never instantiated; only the static constants are used.
     */
    private PageSize2() {
    }

    static {
        // Runs once at class initialisation. Adding a size needs both a new constant and a
        // matching addValue line, or the name is not registered.
        EnumBase.register(new EnumBase.EnumBuilder(PageSize2.class, Integer.class) {
            {
                addValue("A0", A0);
                addValue("A1", A1);
                addValue("A2", A2);
                addValue("A3", A3);
                addValue("A4", A4);
                addValue("A5", A5);
                addValue("A6", A6);
                addValue("B5", B5);
                addValue("Letter", Letter);
                addValue("Legal", Legal);
                addValue("Ledger", Ledger);
                addValue("P11x17", P11x17);
            }
        });
    }
}
