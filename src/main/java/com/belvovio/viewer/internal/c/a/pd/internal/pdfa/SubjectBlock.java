/*
 * Defines five short codes, NONE through INCOMPARTIBLE_FONT_TYPE with values 0 to 4, and registers
 * each with EnumBase under its name in a static initializer, so the class works as an enum that
 * cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfa;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class SubjectBlock extends EnumBase {
    public static final short NONE = 0;
    public static final short FONT_IS_STANDARD = 1;
    public static final short PROBLEM_FONT = 2;
    public static final short FONT_NOT_EMBEDDED = 3;
    public static final short INCOMPARTIBLE_FONT_TYPE = 4;

    /**
     * The constructor is private, so the class is used only through its constants.
     */
    private SubjectBlock() {
    }

    static {
        EnumBase.register(new EnumBuilder(SubjectBlock.class, Short.class) {{
            {
                add("None", NONE);
                add("FontIsStandard", FONT_IS_STANDARD);
                add("ProblemFont", PROBLEM_FONT);
                add("FontNotEmbedded", FONT_NOT_EMBEDDED);
                add("IncompartibleFontType", INCOMPARTIBLE_FONT_TYPE);
            }
        }});
    }
}
