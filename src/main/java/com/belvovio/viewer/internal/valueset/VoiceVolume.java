/*
 * Defines six VoiceVolume instances, Item0 to Item5, built from codes 0 to 5 that equal their
 * paired ValueN int constants, then passes the class to initNames once all exist.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class VoiceVolume extends BaseEnum<VoiceVolume> {
    public static final int Value0 = 0;

    public static final VoiceVolume Item0 = new VoiceVolume(0);

    public static final int Value1 = 1;

    public static final VoiceVolume Item1 = new VoiceVolume(1);

    public static final int Value2 = 2;

    public static final VoiceVolume Item2 = new VoiceVolume(2);

    public static final int Value3 = 3;

    public static final VoiceVolume Item3 = new VoiceVolume(3);

    public static final int Value4 = 4;

    public static final VoiceVolume Item4 = new VoiceVolume(4);

    public static final int Value5 = 5;

    public static final VoiceVolume Item5 = new VoiceVolume(5);

    static {
        initNames(VoiceVolume.class);
    }

    /**
     * Public, so callers outside this package can also create instances beyond the six ItemN
     * values.
     */
    public VoiceVolume() {
    }

    protected VoiceVolume(int value) {
        super(value);
    }
}
