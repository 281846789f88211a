/*
 * Registers with the enum base a descriptor for FieldType mapping thirteen names to the Integer
 * codes 1 through 13 with no gaps. The static block runs at class initialization, and the private
 * constructor declared after it blocks any outside instantiation.
 */
package com.belvovio.viewer.internal.c.a.t.b.tifftags;

/**
 * Enum that defines the TIFF format field types.
 */
public final class FieldType extends com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase {

    static {

        // The anonymous PlainEnumInfo subclass runs these definevalue calls in its initializer, so
        // the descriptor is fully populated before register sees it.
        register(new PlainEnumInfo(FieldType.class, Integer.class) {
            {
                definevalue("Byte", 1);
                definevalue("Ascii", 2);
                definevalue("Short", 3);
                definevalue("Long", 4);
                definevalue("Rational", 5);
                definevalue("Sbyte", 6);
                definevalue("Undefined", 7);
                definevalue("Sshort", 8);
                definevalue("Slong", 9);
                definevalue("Srational", 10);
                definevalue("Float", 11);
                definevalue("Double", 12);
                definevalue("Ifd", 13);
            }
        });
    }

    /**
     * Hidden constructor.
     */
    private FieldType() {
    }
}
