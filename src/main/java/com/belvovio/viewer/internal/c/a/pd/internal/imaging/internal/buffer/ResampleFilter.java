/*
 * Named integer constants for choosing a resampling filter, registered with EnumBase by the nested
 * builder under the names Adaptive, Lanczos3 and Wbrf; the private constructor keeps other classes
 * from instantiating it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ResampleFilter extends EnumBase {
    public static final int ADAPTIVE = 0;
    public static final int LANCZOS3 = 1;
    public static final int WBRF = 2;

    static {
        register(new Builder());
    }

    private ResampleFilter() {
    }

    private static final class Builder extends ConstantEnumBuilder {
        Builder() {
            super(ResampleFilter.class, Integer.class);
            addConstant("Adaptive", ADAPTIVE);
            addConstant("Lanczos3", LANCZOS3);
            addConstant("Wbrf", WBRF);
        }
    }
}
