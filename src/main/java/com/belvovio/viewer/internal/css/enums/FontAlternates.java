package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Affects the choice of glyph variants when specific alternates are requested from a font.
 */
public final class FontAlternates extends EnumHelper {

    static {
        // Values run 0 to 7. Normal holds 0 and means no alternates are enabled, and each other
        // value selects one alternate. The numbers are consecutive, not bit flags, so combining
        // them bitwise collides: 1 | 2 gives 3, which is Styleset.
        register(new SimpleEnumInfo(FontAlternates.class, Integer.class) {
            {
                /**
                 * None of the features below are enabled.
                 */
                addConstant("Normal", 0L);

                /**
                 * Enables display of stylistic alternates
                 */
                addConstant("Stylistic", 1L);

                /**
                 * Enables display with historical forms.
                 */
                addConstant("HistoricalForms", 2L);

                /**
                 * Enables display of stylistic sets.
                 */
                addConstant("Styleset", 3L);

                /**
                 * Enables display of character variants.
                 */
                addConstant("CharacterVariant", 4L);

                /**
                 * Enables display of swash glyphs.
                 */
                addConstant("Swash", 5L);

                /**
                 * Enables replacement of default glyphs with ornaments, if provided in the font.
                 */
                addConstant("Ornaments", 6L);

                /**
                 * Enables display of alternate annotation forms.
                 */
                addConstant("Annotation", 7L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link FontAlternates} class.
     */
    private FontAlternates() {
    }
}
