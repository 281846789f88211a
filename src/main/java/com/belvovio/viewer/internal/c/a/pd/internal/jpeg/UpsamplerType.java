/*
 * Enum-style constants for four upsampler kinds. The static block registers each name with the
 * same number as its int constant, so EnumBase lookups and the int fields agree.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class UpsamplerType extends EnumBase {
    public static final int intUpsampler = 0;
    public static final int h2v2Upsampler = 1;
    public static final int h2v1Upsampler = 2;
    public static final int fullsizeUpsampler = 3;

    private UpsamplerType() {
    }

    static {
        register(new EnumBuilder(UpsamplerType.class, Integer.class) {
            {
                addMember("IntUpsampler", 0L);
                addMember("H2V2Upsampler", 1L);
                addMember("H2V1Upsampler", 2L);
                addMember("FullsizeUpsampler", 3L);
            }
        });
    }
}
