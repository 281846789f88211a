/*
 * Five SpeakPunctuation constants on BitFlags, VALUE_0 to VALUE_4, hold the consecutive ints 0 to
 * 4, then the class goes to assignNames.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class SpeakPunctuation extends BitFlags<SpeakPunctuation>
{
    public static final SpeakPunctuation VALUE_0 = new SpeakPunctuation(0);

    public static final SpeakPunctuation VALUE_1 = new SpeakPunctuation(1);

    public static final SpeakPunctuation VALUE_2 = new SpeakPunctuation(2);

    public static final SpeakPunctuation VALUE_3 = new SpeakPunctuation(3);

    public static final SpeakPunctuation VALUE_4 = new SpeakPunctuation(4);

    /**
     * Static initializers run in textual order, so all five constants are built before assignNames
     * receives the class.
     */
    static
    {
        assignNames(SpeakPunctuation.class);
    }

    protected SpeakPunctuation() { }

    protected SpeakPunctuation(int value) { super(value); }
}
