/*
 * Integer codes for a compression method. No constants exist for 2 or 3, so UNSUPPORTED is 4
 * rather than the next number in sequence.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class CompressionMethod extends EnumBase {
    public static final int NONE = 0;
    public static final int PKZIP_WEAK = 1;
    public static final int UNSUPPORTED = 4;
    
    private CompressionMethod() {
    }
    
    static {
        register(new CompressionMethodInfo());
    }
    
    private static final class CompressionMethodInfo extends ConstantEnumBuilder {
        CompressionMethodInfo() {
            super(CompressionMethod.class, Integer.class);
            // Registered names use mixed case, such as "PkzipWeak", unlike the upper-case field
            // names, but the values match the fields.
            addConstant("None", 0L);
            addConstant("PkzipWeak", 1L);
            addConstant("Unsupported", 4L);
        }
    }
}
