/*
 * Declares font-style bit flags and registers each one with EnumBase under a display name; Bold
 * and Italic occupy separate bits and can be combined, for example 2 | 4 = 6.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SkipRename;

@SkipRename
public final class FontStyle extends EnumBase {
    public static final int UNDEFINED = 0;
    public static final int REGULAR = 1;
    public static final int BOLD = 2;
    public static final int ITALIC = 4;
    public static final int MIXED = 8;

    private FontStyle() {
    }

    static {
        // The names map to the same numbers as the constants above, so both must change together.
        EnumBase.register(new EnumBase.EnumDefinition(FontStyle.class, Integer.class) {
            {
                this.addValue("Undefined", 0L);
                this.addValue("Regular", 1L);
                this.addValue("Bold", 2L);
                this.addValue("Italic", 4L);
                this.addValue("Mixed", 8L);
            }
        });
    }
}
