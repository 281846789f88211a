package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;

/**
 * Flags of parameter attributes.
 */
@Flags
public final class ParameterAttributes extends EnumBase {
    /**
     * No flags.
     */
    public static final int NONE = 0;

    /**
     * Parameter is passed in.
     */
    public static final int IN = 1;

    /**
     * Parameter is passed out.
     */
    public static final int OUT = 2;

    /**
     * Parameter is lcid.
     */
    public static final int LCID = 4;

    /**
     * Parameter is a return value.
     */
    public static final int RETVAL = 8;

    /**
     * Parameter is optional.
     */
    public static final int OPTIONAL = 16;

    /**
     * Reserved mask for runtime
     */
    public static final int RESERVED_MASK = 61440;

    /**
     * Parameter has default value.
     */
    public static final int HAS_DEFAULT = 4096;

    /**
     * Parameter has field marshal.
     */
    public static final int HAS_FIELD_MARSHAL = 8192;

    // Reserved flags
    public static final int RESERVED3 = 16384;
    public static final int RESERVED4 = 32768;

    /**
     * Only the static constants are used; no instances are created.
     */
    private ParameterAttributes() {
    }

    static {
        // Registration happens on class initialization, which reading these constants alone does
        // not cause.
        register(new EnumInfo(ParameterAttributes.class, Integer.class) {
            {
                addValue("None", (long) NONE);
                addValue("In", (long) IN);
                addValue("Out", (long) OUT);
                addValue("Lcid", (long) LCID);
                addValue("Retval", (long) RETVAL);
                addValue("Optional", (long) OPTIONAL);
                // RESERVED_MASK spans four bits: 61440 = 4096 + 8192 + 16384 + 32768, i.e.
                // HAS_DEFAULT, HAS_FIELD_MARSHAL, RESERVED3 and RESERVED4. Masking with it
                // therefore also matches the two named flags.
                addValue("ReservedMask", (long) RESERVED_MASK);
                addValue("HasDefault", (long) HAS_DEFAULT);
                addValue("HasFieldMarshal", (long) HAS_FIELD_MARSHAL);
                addValue("Reserved3", (long) RESERVED3);
                addValue("Reserved4", (long) RESERVED4);
            }
        });
    }
}
