/*
 * Integer constants for compression methods, with a registration that maps the names None,
 * PkzipWeak and Unsupported to 0, 1 and 4 in EnumBase.
 */
package com.belvovio.viewer.internal.c.a.i.internal.zip;

public final class CompressionMethod extends com.belvovio.viewer.internal.sync.EnumBase
{

    public static final int NONE = 0;
    public static final int PKZIP_WEAK = 1;
    public static final int UNSUPPORTED = 4;

    static
    {
        // Registration runs once when the class is initialised; the registered values must stay
        // equal to the int fields above.
        com.belvovio.viewer.internal.sync.EnumBase.register(new CompressionMethodRegistration());
    }

    /**
     * Private so the class only serves as a holder of constants.
     */
    private CompressionMethod()
    {
    }


    private static final class CompressionMethodRegistration
            extends com.belvovio.viewer.internal.sync.EnumBase.PlainEnumInfo
    {

        CompressionMethodRegistration()
        {
            super(com.belvovio.viewer.internal.c.a.i.internal.zip.CompressionMethod.class, Integer.class);
            addConstant("None", 0L);
            addConstant("PkzipWeak", 1L);
            addConstant("Unsupported", 4L);
        }
    }
}
