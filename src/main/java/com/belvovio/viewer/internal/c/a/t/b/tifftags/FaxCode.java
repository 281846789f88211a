/*
 * Registers with the enum base a descriptor for FaxCode naming thirteen consecutive codes from
 * 0x00 to 0x0c. The private constructor means no instances are created outside this class.
 */
package com.belvovio.viewer.internal.c.a.t.b.tifftags;

/**
 * Enum that defines FAX Codes.
 */
public final class FaxCode extends com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase {

    /**
     * Hidden constructor.
     */
    private FaxCode() {
    }

    static {
        // Byte is the declared value type here, unlike the Integer used by the sibling tag enums;
        // every code below fits in a byte.
        register(new PlainEnumInfo(FaxCode.class, Byte.class) {
            {
                definevalue("Null", 0x00);
                definevalue("Pass", 0x01);
                definevalue("Horiz", 0x02);
                definevalue("V0", 0x03);
                definevalue("VR", 0x04);
                definevalue("VL", 0x05);
                definevalue("Ext", 0x06);
                definevalue("TermW", 0x07);
                definevalue("TermB", 0x08);
                definevalue("MakeUpW", 0x09);
                definevalue("MakeUpB", 0x0a);
                definevalue("MakeUp", 0x0b);
                definevalue("EOL", 0x0c);
            }
        });

    }
}
