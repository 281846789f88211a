/*
 * Integer constants naming the two byte orders, registered with EnumBase in a static block
 * together with their names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.endian;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

final class Endianness extends EnumBase {

    public static final int LittleEndian = 0;
    public static final int BigEndian = 1;

    private Endianness() {
    }

    static {
        // Registration runs when the class initialises; the descriptor's names and values must
        // match the two constants declared above.
        EnumBase.register(new EndiannessDescriptor());
    }

    private static final class EndiannessDescriptor extends EnumBase.ConstantEnumBuilder {
        EndiannessDescriptor() {
            super(Endianness.class, Integer.class);
            this.addConstant("LittleEndian", 0L);
            this.addConstant("BigEndian", 1L);
        }
    }
}
