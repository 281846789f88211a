/*
 * Defines eleven registered enumeration values with codes 0 through 10, pairing each CODE_n int
 * with a VALUE_n instance. Registration happens in the static block, after all the constants are
 * created.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enumerations;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.EnumBase;

public final class ItemKind extends EnumBase<ItemKind> {

    public static final int CODE_0 = 0;

    public static final ItemKind VALUE_0 = new ItemKind(CODE_0);

    public static final int CODE_1 = 1;

    public static final ItemKind VALUE_1 = new ItemKind(CODE_1);

    public static final int CODE_2 = 2;

    public static final ItemKind VALUE_2 = new ItemKind(CODE_2);

    public static final int CODE_3 = 3;

    public static final ItemKind VALUE_3 = new ItemKind(CODE_3);

    public static final int CODE_4 = 4;

    public static final ItemKind VALUE_4 = new ItemKind(CODE_4);

    public static final int CODE_5 = 5;

    public static final ItemKind VALUE_5 = new ItemKind(CODE_5);

    public static final int CODE_6 = 6;

    public static final ItemKind VALUE_6 = new ItemKind(CODE_6);

    public static final int CODE_7 = 7;

    public static final ItemKind VALUE_7 = new ItemKind(CODE_7);

    public static final int CODE_8 = 8;

    public static final ItemKind VALUE_8 = new ItemKind(CODE_8);

    public static final int CODE_9 = 9;

    public static final ItemKind VALUE_9 = new ItemKind(CODE_9);

    public static final int CODE_10 = 10;

    public static final ItemKind VALUE_10 = new ItemKind(CODE_10);

    static {
        register(ItemKind.class);
    }


    /**
     * Both constructors are protected, so apart from the constants, only code in this package can
     * create further instances.
     */
    protected ItemKind() {
    }

    /**
     * Forwards the code to EnumBase; this is how each VALUE_n gets its code.
     */
    protected ItemKind(int code) {
        super(code);
    }

}
