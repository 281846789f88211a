/*
 * Seven SpeechRate constants on BitFlags, VALUE_0 to VALUE_6, hold the consecutive ints 0 to 6,
 * then the class goes to assignNames.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class SpeechRate extends BitFlags<SpeechRate>
{
    public static final SpeechRate VALUE_0 = new SpeechRate(0);

    public static final SpeechRate VALUE_1 = new SpeechRate(1);

    public static final SpeechRate VALUE_2 = new SpeechRate(2);

    public static final SpeechRate VALUE_3 = new SpeechRate(3);

    public static final SpeechRate VALUE_4 = new SpeechRate(4);

    public static final SpeechRate VALUE_5 = new SpeechRate(5);

    public static final SpeechRate VALUE_6 = new SpeechRate(6);

    static
    {
        assignNames(SpeechRate.class);
    }

    /**
     * Public, so code outside this package can create a SpeechRate through it; the int constructor
     * stays protected.
     */
    public SpeechRate() { }

    protected SpeechRate(int value) { super(value); }
}
