package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Style of list item marker.
 */
public final class ListStyleType extends EnumHelper {

    static {
        // Values run 0 to 14 in declaration order. Disc holds 0, so a zero value gives a disc
        // marker, and None is last at 14 rather than zero. LowerAlpha (12) and UpperAlpha (13) are
        // documented the same as LowerLatin (8) and UpperLatin (9), but they are registered as
        // separate values, so a value check for one does not match the other.
        register(new SimpleEnumInfo(ListStyleType.class, Integer.class) {
            {
                /**
                 * A disc.
                 */
                addConstant("Disc", 0L);

                /**
                 * A circle.
                 */
                addConstant("Circle", 1L);

                /**
                 * A square.
                 */
                addConstant("Square", 2L);

                /**
                 * Decimal numbers.
                 */
                addConstant("Decimal", 3L);

                /**
                 * Decimal numbers with leading zeros.
                 */
                addConstant("DecimalLeadingZero", 4L);

                /**
                 * Lower-case Roman numerals.
                 */
                addConstant("LowerRoman", 5L);

                /**
                 * Upper-case Roman numerals.
                 */
                addConstant("UpperRoman", 6L);

                /**
                 * Lower-case Greek letters.
                 */
                addConstant("LowerGreek", 7L);

                /**
                 * Lower-case ASCII letters.
                 */
                addConstant("LowerLatin", 8L);

                /**
                 * Upper-case ASCII letters.
                 */
                addConstant("UpperLatin", 9L);

                /**
                 * Traditional Armenian numbering.
                 */
                addConstant("Armenian", 10L);

                /**
                 * Traditional Georgian numbering.
                 */
                addConstant("Georgian", 11L);

                /**
                 * Lower-case ASCII letters.
                 */
                addConstant("LowerAlpha", 12L);

                /**
                 * Upper-case ASCII letters.
                 */
                addConstant("UpperAlpha", 13L);

                /**
                 * No marker.
                 */
                addConstant("None", 14L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link ListStyleType} class.
     */
    private ListStyleType() {
    }
}
