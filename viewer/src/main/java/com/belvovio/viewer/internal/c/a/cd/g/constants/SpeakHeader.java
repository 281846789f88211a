/*
 * Two SpeakHeader constants on BitFlags hold 0 and 1, followed by assignNames; only the int
 * constructor is protected.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class SpeakHeader extends BitFlags<SpeakHeader>
{
    public static final SpeakHeader VALUE_0 = new SpeakHeader(0);

    public static final SpeakHeader VALUE_1 = new SpeakHeader(1);

    static
    {
        assignNames(SpeakHeader.class);
    }

    public SpeakHeader() { }

    protected SpeakHeader(int value) { super(value); }
}
