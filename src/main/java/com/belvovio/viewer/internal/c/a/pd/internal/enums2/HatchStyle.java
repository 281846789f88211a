/*
 * Enumerates 53 hatch styles as int constants, numbered consecutively from 0 to 52. When the class
 * initializes, the nested Constants builder registers each one with EnumBase under a name
 * beginning with HatchStyle. The field values and the builder numbers are written separately and
 * must stay equal.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class HatchStyle extends EnumBase {
    /**
     * The six basic line and grid styles take 0 to 5.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int FORWARD_DIAGONAL = 2;
    public static final int BACKWARD_DIAGONAL = 3;
    public static final int LARGE_GRID = 4;
    public static final int DIAGONAL_CROSS = 5;
    /**
     * The percent styles take 6 to 17 in order of their percentage, so each value is a position
     * and not the percentage: PERCENT_05 is 6 and PERCENT_50 is 12.
     */
    public static final int PERCENT_05 = 6;
    public static final int PERCENT_10 = 7;
    public static final int PERCENT_20 = 8;
    public static final int PERCENT_25 = 9;
    public static final int PERCENT_30 = 10;
    public static final int PERCENT_40 = 11;
    public static final int PERCENT_50 = 12;
    public static final int PERCENT_60 = 13;
    public static final int PERCENT_70 = 14;
    public static final int PERCENT_75 = 15;
    public static final int PERCENT_80 = 16;
    public static final int PERCENT_90 = 17;
    /**
     * Codes 18 to 23 pair downward and upward diagonals in light, dark and wide weights, with the
     * downward one always on the even code, as in DARK_DOWNWARD_DIAGONAL 20 and
     * DARK_UPWARD_DIAGONAL 21.
     */
    public static final int LIGHT_DOWNWARD_DIAGONAL = 18;
    public static final int LIGHT_UPWARD_DIAGONAL = 19;
    public static final int DARK_DOWNWARD_DIAGONAL = 20;
    public static final int DARK_UPWARD_DIAGONAL = 21;
    public static final int WIDE_DOWNWARD_DIAGONAL = 22;
    public static final int WIDE_UPWARD_DIAGONAL = 23;
    /**
     * Codes 24 to 29 pair vertical and horizontal lines in light, narrow and dark weights, with
     * the vertical one on the even code.
     */
    public static final int LIGHT_VERTICAL = 24;
    public static final int LIGHT_HORIZONTAL = 25;
    public static final int NARROW_VERTICAL = 26;
    public static final int NARROW_HORIZONTAL = 27;
    public static final int DARK_VERTICAL = 28;
    public static final int DARK_HORIZONTAL = 29;
    /**
     * The four dashed styles take 30 to 33.
     */
    public static final int DASHED_DOWNWARD_DIAGONAL = 30;
    public static final int DASHED_UPWARD_DIAGONAL = 31;
    public static final int DASHED_HORIZONTAL = 32;
    public static final int DASHED_VERTICAL = 33;
    /**
     * From 34 to 52 each code is a named pattern, ending with SOLID_DIAMOND at 52, the highest
     * value in the class.
     */
    public static final int SMALL_CONFETTI = 34;
    public static final int LARGE_CONFETTI = 35;
    public static final int ZIG_ZAG = 36;
    public static final int WAVE = 37;
    public static final int DIAGONAL_BRICK = 38;
    public static final int HORIZONTAL_BRICK = 39;
    public static final int WEAVE = 40;
    public static final int PLAID = 41;
    public static final int DIVOT = 42;
    public static final int DOTTED_GRID = 43;
    public static final int DOTTED_DIAMOND = 44;
    public static final int SHINGLE = 45;
    public static final int TRELLIS = 46;
    public static final int SPHERE = 47;
    public static final int SMALL_GRID = 48;
    public static final int SMALL_CHECKER_BOARD = 49;
    public static final int LARGE_CHECKER_BOARD = 50;
    public static final int OUTLINED_DIAMOND = 51;
    public static final int SOLID_DIAMOND = 52;

    /**
     * The constructor is private, so no instance is made and the class serves only its constants.
     */
    private HatchStyle() {
    }

    static {
        // Java inlines compile-time constants, so reading a field such as WAVE does not run this
        // registration; it runs only when the class itself is initialized.
        register(new Constants());
    }

    private static final class Constants extends ConstantEnumBuilder {
        Constants() {
            // Integer.class matches the int type of the fields.
            super(HatchStyle.class, Integer.class);

            // Each name puts the style in CamelCase behind a HatchStyle prefix, as in
            // HatchStyleDiagonalCross for DIAGONAL_CROSS.
            addConstant("HatchStyleHorizontal", 0L);

            addConstant("HatchStyleVertical", 1L);

            addConstant("HatchStyleForwardDiagonal", 2L);

            addConstant("HatchStyleBackwardDiagonal", 3L);

            addConstant("HatchStyleLargeGrid", 4L);

            addConstant("HatchStyleDiagonalCross", 5L);

            // The percent names put the number first, so PERCENT_05 becomes HatchStyle05Percent,
            // keeping the leading zero.
            addConstant("HatchStyle05Percent", 6L);

            addConstant("HatchStyle10Percent", 7L);

            addConstant("HatchStyle20Percent", 8L);

            addConstant("HatchStyle25Percent", 9L);

            addConstant("HatchStyle30Percent", 10L);

            addConstant("HatchStyle40Percent", 11L);

            addConstant("HatchStyle50Percent", 12L);

            addConstant("HatchStyle60Percent", 13L);

            addConstant("HatchStyle70Percent", 14L);

            addConstant("HatchStyle75Percent", 15L);

            addConstant("HatchStyle80Percent", 16L);

            addConstant("HatchStyle90Percent", 17L);

            // The builder follows the field order here too, so each name's number equals its
            // field's value, for example HatchStyleLightDownwardDiagonal with 18.
            addConstant("HatchStyleLightDownwardDiagonal", 18L);

            addConstant("HatchStyleLightUpwardDiagonal", 19L);

            addConstant("HatchStyleDarkDownwardDiagonal", 20L);

            addConstant("HatchStyleDarkUpwardDiagonal", 21L);

            addConstant("HatchStyleWideDownwardDiagonal", 22L);

            addConstant("HatchStyleWideUpwardDiagonal", 23L);

            addConstant("HatchStyleLightVertical", 24L);

            addConstant("HatchStyleLightHorizontal", 25L);

            addConstant("HatchStyleNarrowVertical", 26L);

            addConstant("HatchStyleNarrowHorizontal", 27L);

            addConstant("HatchStyleDarkVertical", 28L);

            addConstant("HatchStyleDarkHorizontal", 29L);

            addConstant("HatchStyleDashedDownwardDiagonal", 30L);

            addConstant("HatchStyleDashedUpwardDiagonal", 31L);

            addConstant("HatchStyleDashedHorizontal", 32L);

            addConstant("HatchStyleDashedVertical", 33L);

            addConstant("HatchStyleSmallConfetti", 34L);

            addConstant("HatchStyleLargeConfetti", 35L);

            addConstant("HatchStyleZigZag", 36L);

            addConstant("HatchStyleWave", 37L);

            addConstant("HatchStyleDiagonalBrick", 38L);

            addConstant("HatchStyleHorizontalBrick", 39L);

            addConstant("HatchStyleWeave", 40L);

            addConstant("HatchStylePlaid", 41L);

            addConstant("HatchStyleDivot", 42L);

            addConstant("HatchStyleDottedGrid", 43L);

            addConstant("HatchStyleDottedDiamond", 44L);

            addConstant("HatchStyleShingle", 45L);

            addConstant("HatchStyleTrellis", 46L);

            addConstant("HatchStyleSphere", 47L);

            addConstant("HatchStyleSmallGrid", 48L);

            addConstant("HatchStyleSmallCheckerBoard", 49L);

            addConstant("HatchStyleLargeCheckerBoard", 50L);

            addConstant("HatchStyleOutlinedDiamond", 51L);

            // HatchStyleSolidDiamond with 52 closes the list; a new style would need 53 in both
            // its field and this builder.
            addConstant("HatchStyleSolidDiamond", 52L);
        }
    }
}
