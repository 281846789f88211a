/*
 * Defines bit flags for socket information options and registers their names through a
 * FlagsEnumBuilder when the class is first initialized, so the values can be treated as a
 * combinable flags set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.sockets;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FlagsAttribute;

/**
 * Contains flags used by the Windows SocketInformation structure.
 *
 */
@FlagsAttribute
public final class SocketInformationOptions extends EnumBase {

    /**
     * Each value takes its own bit, so CONNECTED | LISTENING gives 0x6 with both kept. No constant
     * is named for zero.
     */
    public static final int NON_BLOCKING = 0x1;
    public static final int CONNECTED = 0x2;
    public static final int LISTENING = 0x4;
    public static final int USE_ONLY_OVERLAPPED_IO = 0x8;

    static {
        register(new FlagsEnumBuilder(SocketInformationOptions.class, Integer.class) {{
            addConstant("NonBlocking", NON_BLOCKING);
            addConstant("Connected", CONNECTED);
            addConstant("Listening", LISTENING);
            addConstant("UseOnlyOverlappedIO", USE_ONLY_OVERLAPPED_IO);
        }});
    }

    private SocketInformationOptions() {

    }
}
