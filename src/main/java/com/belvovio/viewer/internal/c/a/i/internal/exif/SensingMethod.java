/*
 * Holds the sensing-method codes 0 to 3 as byte constants and registers them with Byte as the
 * value type.
 */
package com.belvovio.viewer.internal.c.a.i.internal.exif;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class SensingMethod extends EnumBase {
    public final static byte OTHERS = 0;
    public final static byte FILM_SCANNER = 1;
    public final static byte REFLEXION_PRINT_SCANNER = 2;
    public final static byte DIGITAL_STILL_CAMERA = 3;

    static {
        // The value type here is Byte, matching the byte fields; int literals are passed to
        // addConstant.
        register(new PlainEnumInfo(SensingMethod.class, Byte.class) {{
            addConstant("Others", 0);
            addConstant("FilmScanner", 1);
            addConstant("ReflexionPrintScanner", 2);
            addConstant("DigitalStillCamera", 3);
        }});
    }

    private SensingMethod() {
    }
}
