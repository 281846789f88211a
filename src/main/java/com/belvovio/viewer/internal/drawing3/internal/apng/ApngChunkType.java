/*
 * Holds the integer type codes of the three animation chunks as constants and registers the same
 * name and value pairs with EnumBase. PngChunkReader's CRC error message looks up a name for a
 * type code through EnumUtils with this class.
 */
package com.belvovio.viewer.internal.drawing3.internal.apng;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ApngChunkType extends EnumBase {

    public static final int ACTL_TYPE = 1633899596; //acTL
    public static final int FCTL_TYPE = 1717785676;// fcTL
    public static final int FDAT_TYPE = 1717846356;// fdAT

    static {
        EnumBase.register(new ChunkTypeRegistrar());
    }

    private ApngChunkType() {
    }

    private static final class ChunkTypeRegistrar extends EnumBase.PlainEnumInfo {

        ChunkTypeRegistrar() {
            super(ApngChunkType.class, Integer.class);

            // These values must stay equal to the int constants above, because readers compare
            // chunk types and encoders write them from those constants.
            addConstant("acTL", 1633899596L);
            addConstant("fcTL", 1717785676L);
            addConstant("fdAT", 1717846356L);
        }
    }

}
