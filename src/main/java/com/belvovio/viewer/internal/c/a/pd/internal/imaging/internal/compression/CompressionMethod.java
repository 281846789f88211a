/*
 * Holds the integer codes for the Deflate and Reserved compression methods and registers each name
 * with its value through a ConstantEnumBuilder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

final class CompressionMethod extends EnumBase {
    /**
     Deflate.
     */
    public static final int DEFLATE = 8;

    /**
     Reserved.
     */
    public static final int RESERVED = 15;


    private CompressionMethod() {
    }

    static {
        register(new ConstantEnumBuilder(CompressionMethod.class, Integer.class) {{
            // These registered values repeat the int constants above and must be changed together
            // with them.
            addConstant("Deflate", 8L);
            addConstant("Reserved", 15L);
        }});
    }
}
