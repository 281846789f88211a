/*
 * Registers two enumeration values, codes 0 and 1, as VALUE_0 and VALUE_1; the public no-argument
 * constructor leaves the code to EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enumerations;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.EnumBase;

public final class SizeMode extends EnumBase<SizeMode> {

    public static final int CODE_0 = 0;

    public static final SizeMode VALUE_0 = new SizeMode(CODE_0);

    public static final int CODE_1 = 1;

    public static final SizeMode VALUE_1 = new SizeMode(CODE_1);

    static {
        register(SizeMode.class);
    }


    public SizeMode() {
    }

    protected SizeMode(int code) {
        super(code);
    }

}
