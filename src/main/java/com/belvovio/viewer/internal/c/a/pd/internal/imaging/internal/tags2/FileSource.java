/*
 * Defines byte constants 0 to 3 and registers them with EnumBase as Byte when the class loads. The
 * fields are byte to match, but addConstant still receives each value as a Long.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class FileSource extends EnumBase {
    public static final byte others = 0;
    public static final byte filmScanner = 1;
    public static final byte reflexionPrintScanner = 2;
    public static final byte digitalStillCamera = 3;

    static {
        // The fields and the registered entries are separate lists with the same numbers, so a
        // change to one must be made in the other.
        EnumBase.register(new EnumBase.ConstantEnumBuilder(FileSource.class, Byte.class) {
            {
                this.addConstant("Others", Long.valueOf(0));
                this.addConstant("FilmScanner", Long.valueOf(1));
                this.addConstant("ReflexionPrintScanner", Long.valueOf(2));
                this.addConstant("DigitalStillCamera", Long.valueOf(3));
            }
        });
    }

    private FileSource() {
    }
}
