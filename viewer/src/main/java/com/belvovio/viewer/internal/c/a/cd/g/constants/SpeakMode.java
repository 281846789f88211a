/*
 * Three SpeakMode constants on BitFlags hold 0, 1 and 2, followed by assignNames; the no-arg
 * constructor is public, the int one protected.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class SpeakMode extends BitFlags<SpeakMode>
{
    public static final SpeakMode VALUE_0 = new SpeakMode(0);

    public static final SpeakMode VALUE_1 = new SpeakMode(1);

    public static final SpeakMode VALUE_2 = new SpeakMode(2);

    static
    {
        assignNames(SpeakMode.class);
    }

    public SpeakMode() { }

    protected SpeakMode(int value) { super(value); }
}
