/*
 * Integer codes 0 to 52 for hatch fill patterns, each registered with EnumBase under its name.
 * There are 56 names but only 53 distinct values, because MIN, LARGE_GRID and MAX reuse values
 * that other names already hold. A value alone therefore cannot tell these aliases apart.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class HatchStyle {
    /**
     * MIN shares value 0 with HORIZONTAL.
     */
    public static final int MIN = 0;
    /**
     * The four basic line directions take 0 to 3 in the order horizontal, vertical, forward
     * diagonal, backward diagonal.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int FORWARD_DIAGONAL = 2;
    public static final int BACKWARD_DIAGONAL = 3;
    /**
     * CROSS and LARGE_GRID are the same code, 4, and MAX below also has the value 4.
     */
    public static final int CROSS = 4;
    public static final int LARGE_GRID = 4;
    public static final int DIAGONAL_CROSS = 5;
    /**
     * The twelve density patterns run in rising order from 6 to 17, so PERCENT05 is 6, PERCENT50
     * is 12 and PERCENT90 is 17. Their codes do not match the percentages in their names.
     */
    public static final int PERCENT05 = 6;
    public static final int PERCENT10 = 7;
    public static final int PERCENT20 = 8;
    public static final int PERCENT25 = 9;
    public static final int PERCENT30 = 10;
    public static final int PERCENT40 = 11;
    public static final int PERCENT50 = 12;
    public static final int PERCENT60 = 13;
    public static final int PERCENT70 = 14;
    public static final int PERCENT75 = 15;
    public static final int PERCENT80 = 16;
    public static final int PERCENT90 = 17;
    /**
     * Codes 18 to 23 come in downward and upward pairs of diagonals, with the downward one always
     * the even code. For example LIGHT_DOWNWARD_DIAGONAL is 18 and LIGHT_UPWARD_DIAGONAL is 19.
     */
    public static final int LIGHT_DOWNWARD_DIAGONAL = 18;
    public static final int LIGHT_UPWARD_DIAGONAL = 19;
    public static final int DARK_DOWNWARD_DIAGONAL = 20;
    public static final int DARK_UPWARD_DIAGONAL = 21;
    public static final int WIDE_DOWNWARD_DIAGONAL = 22;
    public static final int WIDE_UPWARD_DIAGONAL = 23;
    /**
     * Codes 24 to 29 pair a vertical with a horizontal variant, vertical first. For example
     * DARK_VERTICAL is 28 and DARK_HORIZONTAL is 29.
     */
    public static final int LIGHT_VERTICAL = 24;
    public static final int LIGHT_HORIZONTAL = 25;
    public static final int NARROW_VERTICAL = 26;
    public static final int NARROW_HORIZONTAL = 27;
    public static final int DARK_VERTICAL = 28;
    public static final int DARK_HORIZONTAL = 29;
    /**
     * The dashed variants fill 30 to 33: downward diagonal, upward diagonal, horizontal, then
     * vertical.
     */
    public static final int DASHED_DOWNWARD_DIAGONAL = 30;
    public static final int DASHED_UPWARD_DIAGONAL = 31;
    public static final int DASHED_HORIZONTAL = 32;
    public static final int DASHED_VERTICAL = 33;
    /**
     * From 34 on, each pattern takes the next integer in turn, ending with SOLID_DIAMOND at 52,
     * the highest code here.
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
     * MAX has the value 4, the same as CROSS and LARGE_GRID, not the highest code 52.
     */
    public static final int MAX = 4;


    static {
        // Names are registered alphabetically, and the aliases Min, Max and LargeGrid are
        // included, so each shared value is registered under more than one name.
        EnumBase.register(new EnumBase.EnumBuilder(HatchStyle.class, Integer.class) {
            {
                addConstant("BackwardDiagonal", 3L);
                addConstant("Cross", 4L);
                addConstant("DarkDownwardDiagonal", 20L);
                addConstant("DarkHorizontal", 29L);
                addConstant("DarkUpwardDiagonal", 21L);
                addConstant("DarkVertical", 28L);
                addConstant("DashedDownwardDiagonal", 30L);
                addConstant("DashedHorizontal", 32L);
                addConstant("DashedUpwardDiagonal", 31L);
                addConstant("DashedVertical", 33L);
                addConstant("DiagonalBrick", 38L);
                addConstant("DiagonalCross", 5L);
                addConstant("Divot", 42L);
                addConstant("DottedDiamond", 44L);
                addConstant("DottedGrid", 43L);
                addConstant("ForwardDiagonal", 2L);
                addConstant("Horizontal", 0L);
                addConstant("HorizontalBrick", 39L);
                addConstant("LargeCheckerBoard", 50L);
                addConstant("LargeConfetti", 35L);
                addConstant("LargeGrid", 4L);
                addConstant("LightDownwardDiagonal", 18L);
                addConstant("LightHorizontal", 25L);
                addConstant("LightUpwardDiagonal", 19L);
                addConstant("LightVertical", 24L);
                addConstant("Max", 4L);
                addConstant("Min", 0L);
                addConstant("NarrowHorizontal", 27L);
                addConstant("NarrowVertical", 26L);
                addConstant("OutlinedDiamond", 51L);
                addConstant("Percent05", 6L);
                addConstant("Percent10", 7L);
                addConstant("Percent20", 8L);
                addConstant("Percent25", 9L);
                addConstant("Percent30", 10L);
                addConstant("Percent40", 11L);
                addConstant("Percent50", 12L);
                addConstant("Percent60", 13L);
                addConstant("Percent70", 14L);
                addConstant("Percent75", 15L);
                addConstant("Percent80", 16L);
                addConstant("Percent90", 17L);
                addConstant("Plaid", 41L);
                addConstant("Shingle", 45L);
                addConstant("SmallCheckerBoard", 49L);
                addConstant("SmallConfetti", 34L);
                addConstant("SmallGrid", 48L);
                addConstant("SolidDiamond", 52L);
                addConstant("Sphere", 47L);
                addConstant("Trellis", 46L);
                addConstant("Vertical", 1L);
                addConstant("Wave", 37L);
                addConstant("Weave", 40L);
                addConstant("WideDownwardDiagonal", 22L);
                addConstant("WideUpwardDiagonal", 23L);
                addConstant("ZigZag", 36L);
            }
        });
    }
}
