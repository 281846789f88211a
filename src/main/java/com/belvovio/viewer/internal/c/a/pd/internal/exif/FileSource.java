/*
 * Defines the four file-source codes, 0 to 3, and registers them under display names when the
 * class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class FileSource extends EnumBase {
    public static final byte OTHERS = 0;
    public static final byte FILM_SCANNER = 1;
    public static final byte REFLEXION_PRINT_SCANNER = 2;
    public static final byte DIGITAL_STILL_CAMERA = 3;

    static {
        // Unlike the other lists here, this one is registered with Byte.class, which matches its
        // byte fields.
        register(new EnumBuilder(FileSource.class, Byte.class) {
            {
                addConstant("Others", OTHERS);
                addConstant("FilmScanner", FILM_SCANNER);
                addConstant("ReflexionPrintScanner", REFLEXION_PRINT_SCANNER);
                addConstant("DigitalStillCamera", DIGITAL_STILL_CAMERA);
            }
        });
    }

    private FileSource() {
    }
}
