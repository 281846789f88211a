/*
 * Declares the input types as int constants numbered 1 to 22. The static initializer registers
 * each value with its name through EnumBase.EnumBuilder. The class cannot be instantiated, and
 * callers use the constants as plain ints. InputElement maps them to and from type attribute
 * strings in this same order, and passes this class to EnumHelper.getName to name the current type
 * in its error messages.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.forms;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Defines the types of input elements.
 */
public final class InputElementType extends EnumBase {
    /**
     * Numbering starts at 1, so 0 is free; InputElement returns 0 for an unrecognized type string.
     */
    public static final int Hidden = 1;
    public static final int Text = 2;
    public static final int Search = 3;
    public static final int Telephone = 4;
    public static final int Url = 5;
    public static final int Email = 6;
    public static final int Password = 7;
    public static final int Date = 8;
    public static final int Month = 9;
    public static final int Week = 10;
    public static final int Time = 11;
    public static final int LocalDateTime = 12;
    public static final int Number = 13;
    public static final int Range = 14;
    public static final int Color = 15;
    public static final int Checkbox = 16;
    public static final int Radio = 17;
    public static final int File = 18;
    public static final int Submit = 19;
    public static final int Image = 20;
    public static final int Reset = 21;
    public static final int Button = 22;

    private InputElementType() {
    }

    static {
        // Registration runs once, when the class is initialized. Each name passed to addConstant
        // is paired with the field of the same name, so a renamed or added constant needs a
        // matching call here.
        register(new EnumBase.EnumBuilder(InputElementType.class, Integer.class) {
            {
                addConstant("Hidden", Hidden);
                addConstant("Text", Text);
                addConstant("Search", Search);
                addConstant("Telephone", Telephone);
                addConstant("Url", Url);
                addConstant("Email", Email);
                addConstant("Password", Password);
                addConstant("Date", Date);
                addConstant("Month", Month);
                addConstant("Week", Week);
                addConstant("Time", Time);
                addConstant("LocalDateTime", LocalDateTime);
                addConstant("Number", Number);
                addConstant("Range", Range);
                addConstant("Color", Color);
                addConstant("Checkbox", Checkbox);
                addConstant("Radio", Radio);
                addConstant("File", File);
                addConstant("Submit", Submit);
                addConstant("Image", Image);
                addConstant("Reset", Reset);
                addConstant("Button", Button);
            }
        });
    }
}
