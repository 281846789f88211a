/*
 * Defines seven integer codes for text direction, 0 to 6, each one more than the one before, and
 * registers a name for each with EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class TextDirection extends EnumBase {
    public static final int Horizontal = 0;

    public static final int Vertical = Horizontal + 1;

    public static final int Vertical270 = Vertical + 1;

    public static final int WordArtVertical = Vertical270 + 1;

    public static final int EastAsianVertical = WordArtVertical + 1;

    public static final int MongolianVertical = EastAsianVertical + 1;

    /**
     * Last code, 6; inserting a constant earlier in the chain renumbers every one after it.
     */
    public static final int WordArtVerticalRightToLeft = MongolianVertical + 1;

    private TextDirection() {
    }

    // Register the value names.
    static {
        // Uses the inherited EnumBuilder name unqualified; each code is widened to Long for
        // registration.
        EnumBase.<TextDirection>register(new EnumBuilder(TextDirection.class, Integer.class) {{
            this.addValue("Horizontal", Long.valueOf(Horizontal));
            this.addValue("Vertical", Long.valueOf(Vertical));
            this.addValue("Vertical270", Long.valueOf(Vertical270));
            this.addValue("WordArtVertical", Long.valueOf(WordArtVertical));
            this.addValue("EastAsianVertical", Long.valueOf(EastAsianVertical));
            this.addValue("MongolianVertical", Long.valueOf(MongolianVertical));
            this.addValue("WordArtVerticalRightToLeft", Long.valueOf(WordArtVerticalRightToLeft));
        }});
    }
}
