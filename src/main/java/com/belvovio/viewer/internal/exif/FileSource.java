/*
 * File source codes as byte constants, registered with Byte as the value type so the fields and
 * registered type agree.
 */
package com.belvovio.viewer.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class FileSource extends EnumBase
{
    public static final byte others = 0;
    public static final byte filmScanner = 1;
    public static final byte reflexionPrintScanner = 2;
    public static final byte digitalStillCamera = 3;
    static
    {
        register(new FileSourceType());
    }
	
    private FileSource()
    {
    }
	
    private static final class FileSourceType extends ConstantEnumBuilder
    {
        FileSourceType()
        {
            // Byte is signed, so any code added here must stay within -128 to 127.
            super(FileSource.class, Byte.class);
            addConstant("Others", 0L);
            addConstant("FilmScanner", 1L);
            addConstant("ReflexionPrintScanner", 2L);
            addConstant("DigitalStillCamera", 3L);
        }
    }
}
