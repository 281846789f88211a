/*
 * Defines integer constants for three packet kinds and, when the class first loads, registers them
 * with EnumBase under the names Unknown, Literal and Replicate; the private constructor prevents
 * instances.
 */
package com.belvovio.viewer.internal.c.a.i.internal.compression;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PacketType extends EnumBase {
    public static final int UNKNOWN = 0;
    public static final int LITERAL = 1;
    public static final int REPLICATE = 2;

    private PacketType() {
    }
    
    static {
        EnumBase.register(new PacketTypeInfo());
    }

    private static final class PacketTypeInfo extends EnumBase.PlainEnumInfo {
        PacketTypeInfo() {
            super(PacketType.class, Integer.class);
            addConstant("Unknown", UNKNOWN);
            addConstant("Literal", LITERAL);
            addConstant("Replicate", REPLICATE);
        }
    }
}
