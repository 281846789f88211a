/*
 * Registers with the enum base a descriptor for PhotometricInterpretation naming Integer codes for
 * how pixel values are interpreted. The private constructor keeps the class uninstantiable.
 */
package com.belvovio.viewer.internal.c.a.t.b.tifftags;

/**
 * Photometric Interpretation enumeration.
 */
public final class PhotometricInterpretation extends com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase {

    /**
     * Hidden constructor.
     */
    private PhotometricInterpretation() {
    }

    static {
        register(new PlainEnumInfo(PhotometricInterpretation.class, Integer.class) {
            {
                // Undefined uses -1, a value below every other code here, and code 7 has no entry
                // between Ycbcr at 6 and Cielab at 8.
                definevalue("Undefined", -1);
                definevalue("MinIsWhite", 0);
                definevalue("MinIsBlack", 1);
                definevalue("Rgb", 2);
                definevalue("Palette", 3);
                definevalue("Mask", 4);
                definevalue("Separated", 5);
                definevalue("Ycbcr", 6);
                definevalue("Cielab", 8);
                definevalue("Icclab", 9);
                definevalue("Itulab", 10);
                definevalue("Logl", 32844);
                definevalue("Logluv", 32845);
            }
        });
    }
}
