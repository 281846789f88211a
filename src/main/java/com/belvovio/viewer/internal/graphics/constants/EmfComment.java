/*
 * Keeps six comment-type codes as long constants and registers them with EnumBase, using Long as
 * the value type and an EMR_COMMENT_ prefix on each name.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class EmfComment extends EnumBase {
    private EmfComment() {
    }

    /**
     * Declared long because 0x80000001 is 2147483649, above Integer.MAX_VALUE of 2147483647; as an
     * int literal it would be negative.
     */
    public static final long WINDOWS_METAFILE = 0x80000001L;
    public static final long BEGINGROUP = 0x00000002L;
    public static final long ENDGROUP = 0x00000003L;
    public static final long MULTIFORMATS = 0x40000004L;
    public static final long UNICODE_STRING = 0x00000040L;
    public static final long UNICODE_END = 0x00000080L;


    static {
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.PlainEnumInfo {
        ConstantRegistration() {
            super(EmfComment.class, Long.class);

            // The L suffix keeps each literal a long, matching the Long value type passed to the
            // superclass constructor.
            this.addConstant("EMR_COMMENT_WINDOWS_METAFILE", 0x80000001L);
            this.addConstant("EMR_COMMENT_BEGINGROUP", 0x00000002L);
            this.addConstant("EMR_COMMENT_ENDGROUP", 0x00000003L);
            this.addConstant("EMR_COMMENT_MULTIFORMATS", 0x40000004L);
            this.addConstant("EMR_COMMENT_UNICODE_STRING", 0x00000040L);
            this.addConstant("EMR_COMMENT_UNICODE_END", 0x00000080L);
        }
    }

}
