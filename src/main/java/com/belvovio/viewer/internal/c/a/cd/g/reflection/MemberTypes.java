/*
 * Registers the member-kind flag constants with EnumBase when the class loads; the private
 * constructor keeps it from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.RuntimeTypeAnnotation;
import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Flags identifying the kind of a member.
 */
@RuntimeTypeAnnotation
public final class MemberTypes extends EnumBase {

    private MemberTypes() {
    }

    static {
        EnumBase.register(new FlagsEnumInfo(MemberTypes.class, Integer.class) {
            {
                addConstant("Constructor", 0x0001L);
                addConstant("Event", 0x0002L);
                // Field 4, Method 8 and Property 16 match the values returned by the getMemberKind
                // overrides.
                addConstant("Field", 0x0004L);
                addConstant("Method", 0x0008L);
                addConstant("Property", 0x0010L);
                addConstant("TypeInfo", 0x0020L);
                addConstant("Custom", 0x0040L);
                addConstant("NestedType", 0x0080L);
                // All is 0xbf, the OR of every other flag except Custom (0x40).
                addConstant("All", 0x00bfL);
            }
        });
    }
}
