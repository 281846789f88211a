/*
 * Sorts integer element type codes into categories, default values and yes-or-no groups. Codes are
 * defined for 0 through 81 except 73. getBaseType turns a code into a second numbering, and the
 * predicates that switch on its result, along with matchesType, work in that numbering; the rest
 * test the raw code. Methods that go through getBaseType or getCategory throw
 * UnsupportedTypeException for any code they do not list, including 73, while raw-code predicates
 * return false for it. Nothing is stored, so every call is a plain lookup.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.api.slides.exceptions.UnsupportedTypeException;

public class ElementTypeUtils {
    /**
     * Maps each defined code to one of nine categories, 0 to 8, and throws
     * UnsupportedTypeException for any other int. For example, code 6 gives 6, code 32 gives 4 and
     * code 77 gives 8. The trailing codes 74 to 81 land only in categories 0, 1, 7 and 8.
     */
    static int getCategory(final int type) {
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
            case 15:
            case 16:
            case 17:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 47:
            case 48:
            case 49:
            case 51:
            case 52:
            case 58:
            case 59:
            case 60:
            case 61:
                // Category 2 takes every code from 0 to 24 except 6, 10, 14 and 18, which go to
                // category 6. It also takes 47 to 49, 51, 52 and 58 to 61.
                return 2;
            case 6:
            case 10:
            case 14:
            case 18:
            case 25:
            case 50:
            case 62:
            case 63:
            case 64:
            case 65:
                return 6;
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 66:
            case 67:
            case 74:
            case 75:
            case 81:
                return 0;
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
                return 4;
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 68:
            case 69:
                return 5;
            case 70:
            case 71:
            case 72:
                return 3;
            case 76:
            case 78:
            case 79:
                return 7;
            case 77:
                return 8;
            case 80:
                return 1;
            default:
                throw new UnsupportedTypeException();
        }
    }

    /**
     * Returns 0 for code 76, 50 for 79 and 6 for 80. Every other int gives 150, including codes
     * that getCategory rejects, so this never throws.
     */
    static int getDefaultValue(final int type) {
        switch (type) {
            case 76:
                return 0;
            case 79:
                return 50;
            case 80:
                return 6;
            default:
                return 150;
        }
    }

    /**
     * True for the block 74 to 81; isLastRange accepts the subset 76 to 78.
     */
    static boolean isTrailingType(final int type) {
        switch (type) {
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
                return true;
            default:
                return false;
        }
    }

    /**
     * Tests the raw code without getBaseType, so it never throws. It is true for 3 to 18, for 33
     * and for 36 to 46. Codes 34 and 35, for example, return false although their neighbours
     * return true.
     */
    public static boolean isPrimitiveType(final int type) {
        switch (type) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 33:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
                return true;
            default:
                return false;
        }
    }

    public static boolean isNumericType(final int type) {
        // Code 73 is rejected before the lookup because getBaseType has no case for it and would
        // throw. Any other code outside 0 to 81 still throws there.
        if (type == 73) {
            return false;
        }
        // True when the base value lies in 24 to 51. Code 6 maps to 29 and counts as numeric; code
        // 0 maps to 10 and code 70 maps to 16, so neither does.
        switch (getBaseType(type)) {
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for the block 0 to 18, which holds every code isPrimitiveType accepts in that span,
     * plus 0, 1 and 2.
     */
    public static boolean isGroupOne(final int type) {
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                return true;
            default:
                return false;
        }
    }

    /**
     * Overlaps isGroupThree and isGroupFive on 19 to 24 but, unlike them, also accepts 25.
     */
    public static boolean isGroupTwo(final int type) {
        switch (type) {
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                return true;
            default:
                return false;
        }
    }

    /**
     * Accepts exactly the codes of isGroupFive plus 58 to 61.
     */
    static boolean isGroupThree(final int type) {
        switch (type) {
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 70:
            case 71:
                return true;
            default:
                return false;
        }
    }

    /**
     * Both codes, 49 and 52, also pass isGroupEight.
     */
    static boolean isGroupFour(final int type) {
        switch (type) {
            case 49:
            case 52:
                return true;
            default:
                return false;
        }
    }

    static boolean isGroupFive(final int type) {
        switch (type) {
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 70:
            case 71:
                return true;
            default:
                return false;
        }
    }

    /**
     * Raw-code test that never throws; the codes of isGroupSeven, 48 and 51, are both in this
     * list.
     */
    static boolean isGroupSix(final int type) {
        switch (type) {
            case 1:
            case 4:
            case 8:
            case 12:
            case 16:
            case 20:
            case 23:
            case 35:
            case 36:
            case 39:
            case 42:
            case 45:
            case 48:
            case 51:
                return true;
            default:
                return false;
        }
    }

    static boolean isGroupSeven(final int type) {
        switch (type) {
            case 48:
            case 51:
                return true;
            default:
                return false;
        }
    }

    /**
     * Shares no code with isGroupSix, and most of its codes sit one above a code of that list,
     * such as 2 after 1 and 49 after 48.
     */
    static boolean isGroupEight(final int type) {
        switch (type) {
            case 2:
            case 5:
            case 9:
            case 13:
            case 17:
            case 21:
            case 24:
            case 32:
            case 37:
            case 40:
            case 43:
            case 46:
            case 49:
            case 52:
                return true;
            default:
                return false;
        }
    }

    /**
     * isRangeOne to isRangeEight test separate raw-code blocks that do not overlap: 26–31, 32–46,
     * 47–52, 53–57, 58–61, 66–67, 68–69 and 70–72. None of them calls getBaseType, so none throws.
     */
    public static boolean isRangeOne(final int type) {
        switch (type) {
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                return true;
            default:
                return false;
        }
    }

    public static boolean isRangeTwo(final int type) {
        switch (type) {
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
                return true;
            default:
                return false;
        }
    }

    public static boolean isRangeThree(final int type) {
        switch (type) {
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
                return true;
            default:
                return false;
        }
    }

    public static boolean isRangeFour(final int type) {
        switch (type) {
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                return true;
            default:
                return false;
        }
    }

    public static boolean isRangeFive(final int type) {
        switch (type) {
            case 58:
            case 59:
            case 60:
            case 61:
                return true;
            default:
                return false;
        }
    }

    public static boolean isRangeSix(final int type) {
        switch (type) {
            case 66:
            case 67:
                return true;
            default:
                return false;
        }
    }

    public static boolean isRangeSeven(final int type) {
        switch (type) {
            case 68:
            case 69:
                return true;
            default:
                return false;
        }
    }

    public static boolean isRangeEight(final int type) {
        switch (type) {
            case 70:
            case 71:
            case 72:
                return true;
            default:
                return false;
        }
    }

    /**
     * Translates a code into the base numbering that the predicates below use and that matchesType
     * compares with PhotoEntry types. Several codes share one base value: 3, 7, 11 and 15 all give
     * 30, and 6, 10, 14 and 18 all give 29, so the mapping cannot be reversed. Codes outside 0 to
     * 81, and 73, reach the default and throw UnsupportedTypeException.
     */
    static int getBaseType(final int type) {
        switch (type) {
            case 0:
                return 10;
            case 1:
                return 11;
            case 2:
                return 12;
            case 3:
            case 7:
            case 11:
            case 15:
                return 30;
            case 4:
                return 35;
            case 5:
                return 31;
            case 6:
            case 10:
            case 14:
            case 18:
                return 29;
            case 8:
                return 37;
            case 9:
                return 33;
            case 12:
                return 36;
            case 13:
                return 32;
            case 16:
                return 38;
            case 17:
                return 34;
            case 19:
            case 22:
                return 13;
            case 20:
            case 23:
                return 14;
            case 21:
            case 24:
                return 15;
            case 25:
                return 27;
            case 26:
            case 29:
                return 3;
            case 27:
            case 30:
                return 28;
            case 28:
                return 1;
            case 31:
                return 0;
            case 32:
                return 9;
            case 33:
            case 38:
            case 41:
            case 44:
                return 39;
            case 34:
                return 7;
            case 35:
                return 8;
            case 36:
                return 40;
            case 37:
                return 44;
            case 39:
                return 42;
            case 40:
                return 46;
            case 42:
                return 41;
            case 43:
                return 45;
            case 45:
                return 43;
            case 46:
                return 47;
            case 47:
                return 4;
            case 48:
                return 6;
            case 49:
                return 5;
            case 50:
                return 24;
            case 51:
                return 25;
            case 52:
                return 26;
            case 53:
            case 56:
            case 57:
                return 22;
            case 54:
            case 55:
                return 23;
            case 58:
                return 18;
            case 59:
                return 19;
            case 60:
                return 20;
            case 61:
                return 21;
            case 62:
                return 50;
            case 63:
                return 51;
            case 64:
                return 48;
            case 65:
                return 49;
            case 66:
            case 67:
                return 2;
            case 68:
            case 69:
                return 52;
            case 70:
            case 71:
                return 16;
            case 72:
                return 17;
            case 74:
                return 58;
            case 75:
                return 60;
            case 76:
                return 53;
            case 77:
                return 54;
            case 78:
                return 55;
            case 79:
                return 56;
            case 80:
                return 57;
            case 81:
                return 59;
            default:
                throw new UnsupportedTypeException();
        }
    }

    /**
     * Compares the element's base value, not its raw code, with the entry's type, so entries hold
     * base values. An element of code 19 or 22 therefore matches an entry of type 13. The ids must
     * also be equal, and an element code that getBaseType does not map throws.
     */
    static boolean matchesType(final Element3 element, final PhotoEntry entry) {
        return ElementTypeUtils.getBaseType(element.getType()) == entry.getType()
                && element.getId() == entry.getId();
    }

    /**
     * True when the base value is 22, 23 or 52, which happens for codes 53 to 57, 68 and 69 and no
     * others. isRangeTen tests the same three base values.
     */
    public static boolean isRangeNine(final int type) {
        switch (getBaseType(type)) {
            case 22:
            case 23:
            case 52:
                return true;
            default:
                return false;
        }
    }

    public static boolean isRangeTen(final int type) {
        switch (getBaseType(type)) {
            case 22:
            case 23:
            case 52:
                return true;
            default:
                return false;
        }
    }

    /**
     * Checks the base value against a list that leaves out 22, 23, 52, 54 and everything above 57.
     * So code 53 (base 22) and code 77 (base 54) are unsupported, while code 76 (base 53) is
     * supported. Codes that getBaseType rejects throw instead of returning false.
     */
    public static boolean isSupported(final int type) {
        switch (getBaseType(type)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 53:
            case 55:
            case 56:
            case 57:
                return true;
            default:
                return false;
        }
    }

    /**
     * Base values 58 and 60 come only from codes 74 and 75, so this is true for those two codes.
     */
    static boolean isSpecialA(final int type) {
        switch (getBaseType(type)) {
            case 58:
            case 60:
                return true;
            default:
                return false;
        }
    }

    /**
     * Unlike the other special tests, this one switches on the raw code, so it returns false for
     * 73 or out-of-range values instead of throwing.
     */
    public static boolean isSpecialB(final int type) {
        switch (type) {
            case 0:
            case 19:
            case 22:
            case 34:
            case 47:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 68:
            case 69:
                return true;
            default:
                return false;
        }
    }

    /**
     * Base values 4 to 9 come from codes 47, 49, 48, 34, 35 and 32, and 22, 23 and 52 add the
     * codes isRangeNine accepts. For example, code 34 maps to 7 and passes, while code 33 maps to
     * 39 and fails.
     */
    public static boolean isSpecialC(final int type) {
        switch (getBaseType(type)) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 22:
            case 23:
            case 52:
                return true;
            default:
                return false;
        }
    }

    /**
     * The list includes base values 10 to 15, which codes 0 to 2 and 19 to 24 reach. For example,
     * code 25 maps to 27 and passes, while code 3 maps to 30 and fails.
     */
    public static boolean isSpecialD(final int type) {
        switch (getBaseType(type)) {
            case 4:
            case 5:
            case 6:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 27:
            case 52:
                return true;
            default:
                return false;
        }
    }

    /**
     * Codes 70 to 72 map to base values 16 and 17, outside the 24 to 51 that isNumericType
     * accepts, so they are added by direct comparison. A chart type of 73 fails the numeric test
     * and all three comparisons, so it gives false; a chart type with no base value throws.
     */
    static boolean isContainerType(final Chart chart) {
        return isNumericType(chart.getType()) || chart.getType() == 70
                || chart.getType() == 72 || chart.getType() == 71;
    }

    /**
     * Raw-code test that never throws; 79 shares category 7 with 76 and 78 but is not included.
     */
    static boolean isLastRange(final int type) {
        switch (type) {
            case 76:
            case 77:
            case 78:
                return true;
            default:
                return false;
        }
    }
}
