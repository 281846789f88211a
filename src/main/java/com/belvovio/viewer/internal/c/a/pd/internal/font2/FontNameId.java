/*
 * Defines the standard font name ids 0 to 10 in two forms: as named constants registered with the
 * EnumBase machinery and as plain int fields. Each registered name's value matches the int field
 * of the same meaning, so the two lists must be changed together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

// Standard Font Name Ids
public final class FontNameId extends EnumBase {


    static {
        // Registers eleven names with values 0 through 10 and Integer as the underlying type. The
        // long literals are given for values that the int fields below also hold, for example
        // FamilyName 1 and familyName 1.
        register(new EnumBuilder(FontNameId.class, Integer.class) {
            {
                addConstant("CopyrightNotice", 0L);
                addConstant("FamilyName", 1L);
                addConstant("SubFamilyName", 2L);
                addConstant("FontId", 3L);
                addConstant("FullFontName", 4L);
                addConstant("Version", 5L);
                addConstant("PostSciptName", 6L);
                addConstant("Trademark", 7L);
                addConstant("Manufacturer", 8L);
                addConstant("Designed", 9L);
                addConstant("Description", 10L);
            }
        });
    }

    /**
     * Copyright Notice
     */
    public static final int copyrightNotice = 0;

    /**
     * Family Name
     */
    public static final int familyName = 1;

    /**
     * Subfamily Name
     */
    public static final int subFamilyName = 2;

    /**
     * Font identifier
     */
    public static final int fontId = 3;

    /**
     * Full font name
     */
    public static final int fullFontName = 4;

    /**
     * Font version
     */
    public static final int version = 5;

    /**
     * Postscript Name
     */
    public static final int postScriptName = 6;

    /**
     * Trademark
     */
    public static final int trademark = 7;

    /**
     * Manufacturer Name
     */
    public static final int manufacturer = 8;

    /**
     * Name of the Designer
     */
    public static final int designed = 9;

    /**
     * Description
     */
    public static final int description = 10;

    /**
     * The private constructor leaves only the static members for use.
     */
    private FontNameId() {
    }
}
