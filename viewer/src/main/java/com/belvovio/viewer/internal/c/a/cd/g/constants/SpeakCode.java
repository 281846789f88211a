/*
 * Two SpeakCode constants on BitFlags hold 0 and 1, then assignNames runs; the no-arg constructor
 * is public.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class SpeakCode extends BitFlags<SpeakCode>
{
    public static final SpeakCode VALUE_0 = new SpeakCode(0);

    public static final SpeakCode VALUE_1 = new SpeakCode(1);

    static
    {
        assignNames(SpeakCode.class);
    }

    public SpeakCode() { }

    protected SpeakCode(int value) { super(value); }
}
