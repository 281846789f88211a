/*
 * Defines integer constants for the baseline and progressive modes and registers them with
 * EnumBase under the names Baseline and Progressive; the private constructor prevents instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class JpegCompressionMode extends EnumBase {
    public static final int BASELINE = 0;
    public static final int PROGRESSIVE = 1;

    private JpegCompressionMode() {
    }

    static {
        EnumBase.register(new ConstantEnumBuilder(JpegCompressionMode.class, Integer.class) {
            {
                addConstant("Baseline", BASELINE);
                addConstant("Progressive", PROGRESSIVE);
            }
        });
    }
}
