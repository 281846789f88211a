/*
 * Registers sixteen named constants, numbered 0 through 15 in declaration order, with the enum
 * helper, using Integer as the underlying type.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 Enumerates the possible modes for fitting the text.
 */
final class TextFitMode extends EnumHelper {
    static {
        // Registration runs in the static initializer, once, when the class is initialized.
        register(new SimpleEnumInfo(TextFitMode.class, Integer.class) {{
            addValue("Any", 0L);
            addValue("NoFit", 1L);
            addValue("NormalIContact", 2L);
            addValue("NormalIWeighted", 3L);
            addValue("NormalIBoxed", 4L);
            addValue("NormalIFlattened", 5L);
            addValue("NormalIRounded", 6L);
            addValue("NormalIOffCenter", 7L);
            addValue("NormalISquare", 8L);
            addValue("ObliqueIContact", 9L);
            addValue("ObliqueIWeighted", 10L);
            addValue("ObliqueIBoxed", 11L);
            addValue("ObliqueIFlattened", 12L);
            addValue("ObliqueIRounded", 13L);
            addValue("ObliqueIOffCenter", 14L);
            addValue("ObliqueISquare", 15L);
        }});
    }

    /**
     * Private so the class is never instantiated; only its registered values are used.
     */
    private TextFitMode() {
    }
}
