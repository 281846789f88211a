package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;

/**
 * Represents the flags of a property's attributes
 */
@Flags
public final class PropertyAttributes extends EnumBase {
    /**
     * No flags
     */
    public static final int NONE = 0;

    /**
     * The property has a special name.
     */
    public static final int SPECIAL_NAME = 512;

    /**
     * Reserved mask for runtime
     */
    public static final int RESERVED_MASK = 62464;

    /**
     * The property has a name that is special to the runtime.
     */
    public static final int RT_SPECIAL_NAME = 1024;

    /**
     * The property has a default value.
     */
    public static final int HAS_DEFAULT = 4096;

    /**
     * Reserved
     */
    public static final int RESERVED2 = 8192;

    /**
     * Reserved
     */
    public static final int RESERVED3 = 16384;

    /**
     * Reserved
     */
    public static final int RESERVED4 = 32768;

    private PropertyAttributes() {
    }

    static {
        // This runs when the class is initialized. Reading these int constants alone does not
        // trigger it, because Java inlines them.
        register(new EnumInfo(PropertyAttributes.class, Integer.class) {
            {
                addValue("None", (long) NONE);
                addValue("SpecialName", (long) SPECIAL_NAME);
                // RESERVED_MASK is not a single bit: 62464 = 1024 + 4096 + 8192 + 16384 + 32768.
                // It covers RT_SPECIAL_NAME, HAS_DEFAULT and the three reserved bits.
                addValue("ReservedMask", (long) RESERVED_MASK);
                addValue("RTSpecialName", (long) RT_SPECIAL_NAME);
                addValue("HasDefault", (long) HAS_DEFAULT);
                addValue("Reserved2", (long) RESERVED2);
                addValue("Reserved3", (long) RESERVED3);
                addValue("Reserved4", (long) RESERVED4);
            }
        });
    }
}
