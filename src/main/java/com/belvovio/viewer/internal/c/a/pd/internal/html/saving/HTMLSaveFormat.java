/*
 * Integer constants for save formats, registered with EnumBase under matching names in a static
 * block; the private constructor leaves only the int values for use.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.saving;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class HTMLSaveFormat extends EnumBase {
    public static final int HTML = 0;

    public static final int Markdown = 1;

    /**
     * Text is 10 rather than the next value 3, and the registration below repeats each number, so
     * both places must change together.
     */
    public static final int Text = 10;

    public static final int MHTML = 2;

    static {
        EnumBase.register(new EnumBase.EnumBuilder(HTMLSaveFormat.class, Integer.class) {
            {
                addConstant("HTML", 0L);
                addConstant("Markdown", 1L);
                addConstant("Text", 10L);
                addConstant("MHTML", 2L);
            }
        });
    }

    private HTMLSaveFormat() {
    }
}
