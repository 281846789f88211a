/*
 * Declares two process codes, Baseline as 0 and Extended as 1, and registers the matching names
 * with EnumBase during static initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class JpegProcess extends EnumBase {
    public static final int Baseline = 0;
    public static final int Extended = 1;

    static {
        register(new JpegProcessValues());
    }

    /**
     * No instances are made; only the static members are used.
     */
    private JpegProcess() {
    }

    private static final class JpegProcessValues extends ConstantEnumBuilder {
        JpegProcessValues() {
            super(JpegProcess.class, Integer.class);
            addConstant("Baseline", 0L);
            addConstant("Extended", 1L);
        }
    }
}
