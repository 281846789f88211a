/*
 * Integer constants for overwrite behaviour, with a registration that maps the names Throw,
 * OverwriteSilently, DoNotOverwrite and InvokeExtractProgressEvent to 0 to 3 in EnumBase.
 */
package com.belvovio.viewer.internal.c.a.i.internal.zip;

public final class OverwriteOption extends com.belvovio.viewer.internal.sync.EnumBase
{

    public static final int THROW = 0;
    public static final int OVERWRITE_SILENTLY = 1;
    public static final int DO_NOT_OVERWRITE = 2;
    public static final int INVOKE_EXTRACT_PROGRESS_EVENT = 3;

    static
    {
        // Registration happens once, on class initialisation; each registered value must match the
        // int field of the same meaning.
        com.belvovio.viewer.internal.sync.EnumBase.register(new OverwriteOptionRegistration());
    }

    /**
     * Private so no instances exist; callers use the int constants directly.
     */
    private OverwriteOption()
    {
    }


    private static final class OverwriteOptionRegistration extends com.belvovio.viewer.internal.sync.EnumBase.PlainEnumInfo
    {

        OverwriteOptionRegistration()
        {
            super(com.belvovio.viewer.internal.c.a.i.internal.zip.OverwriteOption.class, Integer.class);
            addConstant("Throw", 0L);
            addConstant("OverwriteSilently", 1L);
            addConstant("DoNotOverwrite", 2L);
            addConstant("InvokeExtractProgressEvent", 3L);
        }
    }
}
