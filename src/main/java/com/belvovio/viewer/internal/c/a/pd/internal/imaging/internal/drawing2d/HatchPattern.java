/*
 * Defines hatch fill styles as int constants and registers the same numbers under capitalized
 * display names with the EnumBase registry, so a style can be looked up by number or by name. Each
 * public field has an addConstant entry with the same value, passed as a long but registered for
 * an Integer-typed enum. Some names share a number, so a lookup by number can match more than one
 * name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class HatchPattern extends EnumBase {

    /**
     * Values run from 0 to 52 with no gaps, and horizontal shares 0 with min.
     */
    public static final int horizontal = 0;
    /**
     * min is another name for the value 0, not a separate style.
     */
    public static final int min = 0;
    public static final int vertical = 1;
    public static final int forwardDiagonal = 2;
    public static final int backwardDiagonal = 3;
    public static final int cross = 4;
    /**
     * largeGrid and max both reuse 4, the value of cross, so the three names compare equal as
     * ints.
     */
    public static final int largeGrid = 4;
    /**
     * max holds 4, the value it shares with cross and largeGrid, not the highest listed value,
     * which is 52.
     */
    public static final int max = 4;
    public static final int diagonalCross = 5;
    /**
     * The percent styles take 6 through 17 in ascending order of their percentage; for example,
     * percent50 is 12.
     */
    public static final int percent05 = 6;
    public static final int percent10 = 7;
    public static final int percent20 = 8;
    public static final int percent25 = 9;
    public static final int percent30 = 10;
    public static final int percent40 = 11;
    public static final int percent50 = 12;
    public static final int percent60 = 13;
    public static final int percent70 = 14;
    public static final int percent75 = 15;
    public static final int percent80 = 16;
    public static final int percent90 = 17;
    /**
     * The light, dark, wide, narrow and dashed line variants take 18 through 33, and the patterned
     * fills from smallConfetti onward take 34 through 52.
     */
    public static final int lightDownwardDiagonal = 18;
    public static final int lightUpwardDiagonal = 19;
    public static final int darkDownwardDiagonal = 20;
    public static final int darkUpwardDiagonal = 21;
    public static final int wideDownwardDiagonal = 22;
    public static final int wideUpwardDiagonal = 23;
    public static final int lightVertical = 24;
    public static final int lightHorizontal = 25;
    public static final int narrowVertical = 26;
    public static final int narrowHorizontal = 27;
    public static final int darkVertical = 28;
    public static final int darkHorizontal = 29;
    public static final int dashedDownwardDiagonal = 30;
    public static final int dashedUpwardDiagonal = 31;
    public static final int dashedHorizontal = 32;
    public static final int dashedVertical = 33;
    public static final int smallConfetti = 34;
    public static final int largeConfetti = 35;
    public static final int zigZag = 36;
    public static final int wave = 37;
    public static final int diagonalBrick = 38;
    public static final int horizontalBrick = 39;
    public static final int weave = 40;
    public static final int plaid = 41;
    public static final int divot = 42;
    public static final int dottedGrid = 43;
    public static final int dottedDiamond = 44;
    public static final int shingle = 45;
    public static final int trellis = 46;
    public static final int sphere = 47;
    public static final int smallGrid = 48;
    public static final int smallCheckerBoard = 49;
    public static final int largeCheckerBoard = 50;
    public static final int outlinedDiamond = 51;
    public static final int solidDiamond = 52;

    static {
        // Registration runs once, when the class is first initialized: the anonymous builder's
        // instance initializer adds every name and value before register receives the builder.
        register(new ConstantEnumBuilder(HatchPattern.class, Integer.class) {
            {
                // Nothing links these pairs to the fields above, so a value changed in one place
                // has to be changed in the other as well.
                this.addConstant("Horizontal", 0L);
                // Min, LargeGrid and Max repeat values that are already registered, which gives 56
                // names for 53 distinct numbers.
                this.addConstant("Min", 0L);
                this.addConstant("Vertical", 1L);
                this.addConstant("ForwardDiagonal", 2L);
                this.addConstant("BackwardDiagonal", 3L);
                this.addConstant("Cross", 4L);
                this.addConstant("LargeGrid", 4L);
                this.addConstant("Max", 4L);
                this.addConstant("DiagonalCross", 5L);
                this.addConstant("Percent05", 6L);
                this.addConstant("Percent10", 7L);
                this.addConstant("Percent20", 8L);
                this.addConstant("Percent25", 9L);
                this.addConstant("Percent30", 10L);
                this.addConstant("Percent40", 11L);
                this.addConstant("Percent50", 12L);
                this.addConstant("Percent60", 13L);
                this.addConstant("Percent70", 14L);
                this.addConstant("Percent75", 15L);
                this.addConstant("Percent80", 16L);
                this.addConstant("Percent90", 17L);
                this.addConstant("LightDownwardDiagonal", 18L);
                this.addConstant("LightUpwardDiagonal", 19L);
                this.addConstant("DarkDownwardDiagonal", 20L);
                this.addConstant("DarkUpwardDiagonal", 21L);
                this.addConstant("WideDownwardDiagonal", 22L);
                this.addConstant("WideUpwardDiagonal", 23L);
                this.addConstant("LightVertical", 24L);
                this.addConstant("LightHorizontal", 25L);
                this.addConstant("NarrowVertical", 26L);
                this.addConstant("NarrowHorizontal", 27L);
                this.addConstant("DarkVertical", 28L);
                this.addConstant("DarkHorizontal", 29L);
                this.addConstant("DashedDownwardDiagonal", 30L);
                this.addConstant("DashedUpwardDiagonal", 31L);
                this.addConstant("DashedHorizontal", 32L);
                this.addConstant("DashedVertical", 33L);
                this.addConstant("SmallConfetti", 34L);
                this.addConstant("LargeConfetti", 35L);
                this.addConstant("ZigZag", 36L);
                this.addConstant("Wave", 37L);
                this.addConstant("DiagonalBrick", 38L);
                this.addConstant("HorizontalBrick", 39L);
                this.addConstant("Weave", 40L);
                this.addConstant("Plaid", 41L);
                this.addConstant("Divot", 42L);
                this.addConstant("DottedGrid", 43L);
                this.addConstant("DottedDiamond", 44L);
                this.addConstant("Shingle", 45L);
                this.addConstant("Trellis", 46L);
                this.addConstant("Sphere", 47L);
                this.addConstant("SmallGrid", 48L);
                this.addConstant("SmallCheckerBoard", 49L);
                this.addConstant("LargeCheckerBoard", 50L);
                this.addConstant("OutlinedDiamond", 51L);
                this.addConstant("SolidDiamond", 52L);
            }
        });
    }
}
