package com.belvovio.viewer.internal.jpeg4;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Specifies sampling mode
 */
public final class SamplingMode extends EnumBase {
    /**
     * Nothing was sampled
     */
    public static final int none = 0;
    /**
     * Line (scanline / row) based sampling: one line is sampled for every component before sampling of the next line.
     */
    public static final int line = 1;
    /**
     * Sample based sampling: one sample from every component is sampled, then going to next column, and so on.
     */
    public static final int sample = 2;

    /**
     * Holds constants only and is never instantiated.
     */
    private SamplingMode() {
    }

    static {
        EnumBase.register(new SamplingModeInfo());
    }

    private static final class SamplingModeInfo extends PlainEnumInfo {
        SamplingModeInfo() {
            // Registers names for the int constants above; add a matching addConstant call
            // whenever a constant is added.
            super(SamplingMode.class, Integer.class);
            addConstant("None", 0L);
            addConstant("Line", 1L);
            addConstant("Sample", 2L);
        }
    }
}
