/*
 * Defines attribute target kinds as single-bit int flags that can be combined with bitwise OR and
 * tested with AND. It also registers their display names with EnumBase so values can be mapped to
 * and from names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ms.System;

@FlagsAttribute()
public final class AttributeTargets extends EnumBase {
    /**
     * Each constant occupies its own bit, so a combination such as CLASS | METHOD (0x44) keeps
     * both.
     */
    public static final int ASSEMBLY = (int)0x1;

    public static final int MODULE = (int)0x2;

    public static final int CLASS = (int)0x4;

    public static final int STRUCT = (int)0x8;

    public static final int ENUM = (int)0x10;

    public static final int CONSTRUCTOR = (int)0x20;

    public static final int METHOD = (int)0x40;

    public static final int PROPERTY = (int)0x80;

    public static final int FIELD = (int)0x100;

    public static final int EVENT = (int)0x200;

    public static final int INTERFACE = (int)0x400;

    public static final int PARAMETER = (int)0x800;

    public static final int DELEGATE = (int)0x1000;

    public static final int RETURN_VALUE = (int)0x2000;

    public static final int GENERIC_PARAMETER = (int)0x4000;

    /**
     * Union of all fifteen flags above: 0x1 through 0x4000 ORed together gives 0x7fff.
     */
    public static final int ALL = (int)0x7fff;

    /**
     * Private, so the class only holds the constants.
     */
    private AttributeTargets() {
    }

    static {
        {
            // Runs once when the class is initialized, with Integer as the underlying type.
            EnumBase.register(new EnumBase.EnumInfo(AttributeTargets.class, Integer.class) {
                {
                    // The literal 1L equals ASSEMBLY; every other entry uses its constant.
                    this.addValue("Assembly", 1L);
                    this.addValue("Module", ((long) MODULE));
                    this.addValue("Class", ((long) CLASS));
                    this.addValue("Struct", ((long) STRUCT));
                    this.addValue("Enum", ((long) ENUM));
                    this.addValue("Constructor", ((long) CONSTRUCTOR));
                    this.addValue("Method", ((long) METHOD));
                    this.addValue("Property", ((long) PROPERTY));
                    this.addValue("Field", ((long) FIELD));
                    this.addValue("Event", ((long) EVENT));
                    this.addValue("Interface", ((long) INTERFACE));
                    this.addValue("Parameter", ((long) PARAMETER));
                    this.addValue("Delegate", ((long) DELEGATE));
                    this.addValue("ReturnValue", ((long) RETURN_VALUE));
                    this.addValue("GenericParameter", ((long) GENERIC_PARAMETER));
                    this.addValue("All", ((long) ALL));
                }
            });
        }
    }
}
