/*
 * Registers with the enum base a descriptor for ResolutionUnit with Integer codes 1 to 3 for None,
 * Inch and Centimeter; the private constructor blocks instantiation.
 */
package com.belvovio.viewer.internal.c.a.t.b.tifftags;

/**
 * Resolution unit types enum.
 */
public final class ResolutionUnit extends com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase {

    private ResolutionUnit() {
    }

    static {
        register(new PlainEnumInfo(ResolutionUnit.class, Integer.class) {
            {
                definevalue("None", 1);
                definevalue("Inch", 2);
                definevalue("Centimeter", 3);
            }
        });
    }
}
