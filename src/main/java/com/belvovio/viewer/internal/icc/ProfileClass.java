/*
 * Defines the profile class codes as public int constants and registers each one with EnumBase,
 * through a PlainEnumInfo typed with Integer, when the class is initialized.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ProfileClass extends EnumBase {

    /**
     * Profile Class: Input.
     */
    public static final int INPUT_CLASS = 0x73636e72;

    /**
     * Profile Class: Display.
     */
    public static final int DISPLAY_CLASS = 0x6D6E7472;

    /**
     * Profile Class: Output.
     */
    public static final int OUTPUT_CLASS = 0x70727472;

    /**
     * Profile Class: Link.
     */
    public static final int LINK_CLASS = 0x6C696E6B;

    /**
     * Profile Class: Abstract.
     */
    public static final int ABSTRACT_CLASS = 0x61627374;

    /**
     * Profile Class: Color space.
     */
    public static final int COLOR_SPACE_CLASS = 0x73706163;

    /**
     * Profile Class: Named color.
     */
    public static final int NAMED_COLOR_CLASS = 0x6e6d636c;

    static {
        // The registration reads the constant fields, so the registered values follow any change
        // to them. The registered names are written in a different form from the field names, for
        // example "InputClass" for INPUT_CLASS.
        EnumBase.register(new EnumBase.PlainEnumInfo(ProfileClass.class, java.lang.Integer.class) {
            {
                addConstant("InputClass", INPUT_CLASS);
                addConstant("DisplayClass", DISPLAY_CLASS);
                addConstant("OutputClass", OUTPUT_CLASS);
                addConstant("LinkClass", LINK_CLASS);
                addConstant("AbstractClass", ABSTRACT_CLASS);
                addConstant("ColorSpaceClass", COLOR_SPACE_CLASS);
                addConstant("NamedColorClass", NAMED_COLOR_CLASS);

            }
        });
    }

    /**
     * The private constructor means the type is never instantiated; only its constants and its
     * static registration are used.
     */
    private ProfileClass() {}
}
