/*
 * Declares six EMF comment type codes as long constants and registers them with EnumBase, with
 * Long.class as the value type, during class initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

final public class EmfCommentType extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase { 
    /**
     * 0x80000001 is 2147483649, one more than Integer.MAX_VALUE, so it does not fit in an int and
     * needs the long type used for these constants and the registration.
     */
    public static final long EMR_COMMENT_WINDOWS_METAFILE = 0x80000001L;

    public static final long EMR_COMMENT_BEGINGROUP = 0x0002L;

    public static final long EMR_COMMENT_ENDGROUP = 0x03L;

    public static final long EMR_COMMENT_MULTIFORMATS = 0x40000004L;

    public static final long EMR_COMMENT_UNICODE_STRING = 0x40L;

    public static final long EMR_COMMENT_UNICODE_END = 0x80L;


    static {
        // Reading these fields does not run this block, since compile-time constants are inlined
        // by the compiler.
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new EmfCommentTypeRegistrar());
    }

    private EmfCommentType() {
    }

    private static final class EmfCommentTypeRegistrar extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder {
        EmfCommentTypeRegistrar() {
            super(EmfCommentType.class, Long.class);
            addConstant("EMR_COMMENT_WINDOWS_METAFILE", 0x80000001L);
            addConstant("EMR_COMMENT_BEGINGROUP", 0x0002L);
            addConstant("EMR_COMMENT_ENDGROUP", 0x03L);
            addConstant("EMR_COMMENT_MULTIFORMATS", 0x40000004L);
            addConstant("EMR_COMMENT_UNICODE_STRING", 0x40L);
            addConstant("EMR_COMMENT_UNICODE_END", 0x80L);
        }
    }
}
