/*
 * Integer codes for the five host kinds that getKind() returns, each registered with EnumBase
 * under a display name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hostvalues;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class HostType extends EnumBase {
    /**
     * The private constructor keeps this holder of int codes from being instantiated.
     */
    private HostType() {
    }

    public static final int DOMAIN = 0;
    public static final int IPV4_ADDRESS = 1;
    public static final int IPV6_ADDRESS = 2;
    public static final int OPAQUE_HOST = 3;
    public static final int EMPTY_HOST = 4;

    static {
        EnumBase.register(new EnumBuilder(HostType.class, Integer.class) {{
            addValue("Domain", DOMAIN);
            addValue("IPv4Address", IPV4_ADDRESS);
            addValue("IPv6Address", IPV6_ADDRESS);
            addValue("OpaqueHost", OPAQUE_HOST);
            addValue("EmptyHost", EMPTY_HOST);
        }});
    }
}
