/*
 * Integer enumeration of four math styles, registered with EnumBase under display names when the
 * class loads. The values rise in steps of two (0, 2, 4, 6), so odd values have no registered
 * name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

 final class MarkupKind extends EnumBase {
    public static final int DISPLAY = 0;
    public static final int TEXT = 2;
    public static final int SCRIPT = 4;
    public static final int SCRIPT_SCRIPT = 6;

    private MarkupKind() {}

    static {
EnumBase.register(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.EnumBuilder(MarkupKind.class, Integer.class)
    { 

                {
                    addMember("Display", (long)DISPLAY);
                    addMember("Text", (long)TEXT);
                    addMember("Script", (long)SCRIPT);
                    addMember("ScriptScript", (long)SCRIPT_SCRIPT);
                }
    });
    }
};
