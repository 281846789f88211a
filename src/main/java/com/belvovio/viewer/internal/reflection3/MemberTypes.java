/*
 * Registers a flags enumeration of member kinds with EnumHelper, with one bit per kind plus an All
 * mask. ConstructorBase, FieldAccessor, MethodBase and PropertyBase return these same bit values
 * from getKind.
 */
package com.belvovio.viewer.internal.reflection3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class MemberTypes extends EnumHelper {
    static {
        register(new EnumHelper.FlagsEnumInfo(MemberTypes.class, Integer.class) {
            {
                addValue("Constructor", 0x00000001L);
                addValue("Event", 0x00000002L);
                addValue("Field", 0x00000004L);
                addValue("Method", 0x00000008L);
                addValue("Property", 0x00000010L);
                addValue("TypeInfo", 0x00000020L);
                addValue("Custom", 0x00000040L);
                addValue("NestedType", 0x00000080L);
                // 0xBF is the union of every flag above except Custom (0x40).
                addValue("All", 0x000000BFL);
            }
        });
    }

    /**
     * No instances are created; the values exist only through the registration above.
     */
    private MemberTypes() {
    }
}
