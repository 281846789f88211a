/*
 * Declares bit-flag integer constants and registers them with EnumBase through a FlagsBuilder,
 * marked with FlagsAttribute. The values can be combined with bitwise OR; for example, Disconnect
 * | ReuseSocket gives 0x3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.sockets;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FlagsAttribute;

@FlagsAttribute()
public final class SocketFlags2 extends EnumBase {
    /**
     * Zero sets no bit, so it stands for the absence of every other flag rather than a bit that
     * can be combined.
     */
    public static final int UseDefaultWorkerThread = 0x0;

    public static final int Disconnect = 0x1;

    public static final int ReuseSocket = 0x2;

    public static final int WriteBehind = 0x4;

    public static final int UseSystemThread = 0x10;

    public static final int UseKernelApc = 0x20;

    static {
        register(new FlagsBuilder(SocketFlags2.class, Integer.class) {
            {
                addConstant("UseDefaultWorkerThread", (long) UseDefaultWorkerThread);
                addConstant("Disconnect", (long) Disconnect);
                addConstant("ReuseSocket", (long) ReuseSocket);
                addConstant("WriteBehind", (long) WriteBehind);
                addConstant("UseSystemThread", (long) UseSystemThread);
                addConstant("UseKernelApc", (long) UseKernelApc);
            }
        });
    }

    private SocketFlags2() {
    }
}
