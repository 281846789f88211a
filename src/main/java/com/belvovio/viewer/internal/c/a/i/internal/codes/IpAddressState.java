/*
 * Int codes for the state of an IP address, numbered 0 to 4. A static block registers a display
 * name for each value through EnumBase.register.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codes;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class IpAddressState extends EnumBase {
    public static final int invalid = 0;
    public static final int tentative = 1;
    public static final int duplicate = 2;
    public static final int deprecated = 3;
    public static final int preferred = 4;

    static {
        // Names and numbers here must stay paired with the int fields above. Adding a state means
        // adding both the field and its addConstant line with the same value.
        register(new PlainEnumInfo(IpAddressState.class, Integer.class) {
            {
                addConstant("Invalid", 0L);
                addConstant("Tentative", 1L);
                addConstant("Duplicate", 2L);
                addConstant("Deprecated", 3L);
                addConstant("Preferred", 4L);
            }
        });
    }

    /**
     * Private, so the class only holds constants and is never instantiated.
     */
    private IpAddressState() {
    }
}
