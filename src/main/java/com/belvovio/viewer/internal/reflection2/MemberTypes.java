package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Used to describe the types of members that a type can have, such as fields,
 * properties, or constructors.
 * <p>
 * MemberTypes contains flags meant to be used for combined bit operations; use
 * "All" to include all MemberTypes.
 */
@FlagsAttribute2
public final class MemberTypes extends EnumBase {
    private MemberTypes() {
    }

    /**
     * A constructor member.
     */
    public static final int Constructor = 0x01;
    /**
     * An event member.
     */
    public static final int Event = 0x02;
    /**
     * A field member.
     */
    public static final int Field = 0x04;
    /**
     * A method member.
     */
    public static final int Method = 0x08;
    /**
     * A property member.
     */
    public static final int Property = 0x10;
    /**
     * A type, which can be a class, value type, interface, enum, or delegate.
     */
    public static final int TypeInfo = 0x20;
    /**
     * Identifies a custom member type.
     */
    public static final int Custom = 0x40;
    /**
     * A nested type.
     */
    public static final int NestedType = 0x80;
    /**
     * All members.
     */
    public static final int All = Constructor | Event | Field | Method | Property | TypeInfo | Custom | NestedType;

    static {
        // The registration reuses the constants above, so names and values can't drift apart.
        register(new FlagsEnumInfo(MemberTypes.class, Integer.class) {
            {
                addConstant("Constructor", Constructor);
                addConstant("Event", Event);
                addConstant("Field", Field);
                addConstant("Method", Method);
                addConstant("Property", Property);
                addConstant("TypeInfo", TypeInfo);
                addConstant("Custom", Custom);
                addConstant("NestedType", NestedType);
                addConstant("All", All);
            }
        });
    }
}
