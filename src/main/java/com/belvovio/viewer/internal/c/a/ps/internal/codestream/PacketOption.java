/*
 * Defines three single-bit long flags, 0x1, 0x2 and 0x4, that combine into one mask by OR, and
 * registers them by name with EnumBase when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream;

import com.belvovio.viewer.internal.c.a.ps.core.EnumBase;

final public class PacketOption extends EnumBase
{
    /**
     * Precinct have been uniquely partitioned.
     */
    public final static long PRT = (long) 0x1;

    /**
     * Start-of-packet markers present.
     */
    public final static long SOP = (long) 0x2;

    /**
     * End-of-packet-header markers present.
     */
    public final static long EPH = (long) 0x4;

    static
    {
        EnumBase.register(new PacketOption.Registrar());
    }

    private PacketOption()
    {
        super();
    }

    private static final class Registrar extends ConstantEntry
    {
        Registrar()
        {
            super(PacketOption.class, Long.class);

            // Each name here must carry the same value as its public field, because the two are
            // kept separately.
            this.addConstant("Prt", 0x1L);
            this.addConstant("Sop", 0x2L);
            this.addConstant("Eph", 0x4L);
        }
    }
}
