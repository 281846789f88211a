/*
 * Names the zlib compression method values, deflate (8) and reserved (15), which the zlib decoder
 * compares against the CM field, and registers their names with EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

final class ZlibCompressionMethod extends EnumBase {

    public static final int DEFLATE = 8;

    public static final int RESERVED = 15;

    private ZlibCompressionMethod() {
    }

    private static final class ZlibCompressionMethodInfo extends EnumBase.ConstantEnumBuilder {

        ZlibCompressionMethodInfo() {
            super(ZlibCompressionMethod.class, Integer.class);
            addConstant("Deflate", DEFLATE);
            addConstant("Reserved", RESERVED);
        }
    }

    // Register the constant names with EnumBase
    static {
        EnumBase.register(new ZlibCompressionMethodInfo());
    }

}
