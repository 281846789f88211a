/*
 * Defines integer attribute flags for members and registers their display names with EnumBase as a
 * flags type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;

/**
 Specifies attributes of a member.
 */
@Flags
public final class MemberAttributes extends EnumBase {
/**
 No attributes.
 */
public final static int none = 0;
/**
 * specialName is 0x0200 (512) and reservedMask is 0x0400 (1024), separate bits, so both can be set
 * together.
 */
public final static int specialName = 0x0200;
public final static int reservedMask = 0x0400;

/**
 Runtime special name; shares its value with the reserved mask.
 */
public final static int rtSpecialName = 0x0400;

private MemberAttributes() {
    super();
}

static {
    register(new EnumInfo(MemberAttributes.class, java.lang.Integer.class) {

        {

            addValue("None", none);
            addValue("SpecialName", specialName);
            // ReservedMask and RTSpecialName are registered under the same value, 1024.
            addValue("ReservedMask", reservedMask);
            addValue("RTSpecialName", rtSpecialName);

        }

    });
}

}
