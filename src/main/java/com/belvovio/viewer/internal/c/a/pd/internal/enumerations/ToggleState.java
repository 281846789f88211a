/*
 * Registers two enumeration values, codes 0 and 1, as VALUE_0 and VALUE_1, with register called
 * only after both constants are built.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enumerations;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.EnumBase;

public final class ToggleState extends EnumBase<ToggleState> {

    public static final int CODE_0 = 0;

    public static final ToggleState VALUE_0 = new ToggleState(CODE_0);

    public static final int CODE_1 = 1;

    public static final ToggleState VALUE_1 = new ToggleState(CODE_1);

    static {
        register(ToggleState.class);
    }


    public ToggleState() {
    }

    protected ToggleState(int code) {
        super(code);
    }

}
