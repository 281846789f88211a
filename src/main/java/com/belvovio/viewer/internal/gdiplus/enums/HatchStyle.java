/*
 * Defines the hatch pattern codes as int constants numbered 0 to 52 without gaps, and registers
 * each under a capitalized name when the class is initialized. The fields and the registration
 * list run in the same order, so a constant's position in either list equals its code. A private
 * constructor keeps the class a holder of constants, and callers use the ints directly.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

// <summary>
// Specifies the different patterns available for HatchBrush objects.
// </summary>
public final class HatchStyle extends EnumBase {
    /**
     * The first six codes cover the basic line and grid patterns, from horizontal at 0 through
     * diagonal cross at 5.
     */
    public static final int hatchStyleHorizontal = 0;
    public static final int hatchStyleVertical = 1;
    public static final int hatchStyleForwardDiagonal = 2;
    public static final int hatchStyleBackwardDiagonal = 3;
    public static final int hatchStyleLargeGrid = 4;
    public static final int hatchStyleDiagonalCross = 5;
    /**
     * Percent patterns run from 6 to 17, and the number in the name is not the code. For example,
     * hatchStyle05Percent is 6 and hatchStyle90Percent is 17.
     */
    public static final int hatchStyle05Percent = 6;
    public static final int hatchStyle10Percent = 7;
    public static final int hatchStyle20Percent = 8;
    public static final int hatchStyle25Percent = 9;
    public static final int hatchStyle30Percent = 10;
    public static final int hatchStyle40Percent = 11;
    public static final int hatchStyle50Percent = 12;
    public static final int hatchStyle60Percent = 13;
    public static final int hatchStyle70Percent = 14;
    public static final int hatchStyle75Percent = 15;
    public static final int hatchStyle80Percent = 16;
    public static final int hatchStyle90Percent = 17;
    /**
     * Diagonal variants in light, dark and wide weights take codes 18 to 23, alternating downward
     * then upward.
     */
    public static final int hatchStyleLightDownwardDiagonal = 18;
    public static final int hatchStyleLightUpwardDiagonal = 19;
    public static final int hatchStyleDarkDownwardDiagonal = 20;
    public static final int hatchStyleDarkUpwardDiagonal = 21;
    public static final int hatchStyleWideDownwardDiagonal = 22;
    public static final int hatchStyleWideUpwardDiagonal = 23;
    /**
     * Vertical and horizontal line variants in light, narrow and dark weights take codes 24 to 29,
     * alternating vertical then horizontal.
     */
    public static final int hatchStyleLightVertical = 24;
    public static final int hatchStyleLightHorizontal = 25;
    public static final int hatchStyleNarrowVertical = 26;
    public static final int hatchStyleNarrowHorizontal = 27;
    public static final int hatchStyleDarkVertical = 28;
    public static final int hatchStyleDarkHorizontal = 29;
    /**
     * Dashed variants take codes 30 to 33.
     */
    public static final int hatchStyleDashedDownwardDiagonal = 30;
    public static final int hatchStyleDashedUpwardDiagonal = 31;
    public static final int hatchStyleDashedHorizontal = 32;
    public static final int hatchStyleDashedVertical = 33;
    /**
     * Codes 34 to 52 are the remaining named patterns, ending with solid diamond at 52, the
     * highest code. A style appended after it would take 53.
     */
    public static final int hatchStyleSmallConfetti = 34;
    public static final int hatchStyleLargeConfetti = 35;
    public static final int hatchStyleZigZag = 36;
    public static final int hatchStyleWave = 37;
    public static final int hatchStyleDiagonalBrick = 38;
    public static final int hatchStyleHorizontalBrick = 39;
    public static final int hatchStyleWeave = 40;
    public static final int hatchStylePlaid = 41;
    public static final int hatchStyleDivot = 42;
    public static final int hatchStyleDottedGrid = 43;
    public static final int hatchStyleDottedDiamond = 44;
    public static final int hatchStyleShingle = 45;
    public static final int hatchStyleTrellis = 46;
    public static final int hatchStyleSphere = 47;
    public static final int hatchStyleSmallGrid = 48;
    public static final int hatchStyleSmallCheckerBoard = 49;
    public static final int hatchStyleLargeCheckerBoard = 50;
    public static final int hatchStyleOutlinedDiamond = 51;
    public static final int hatchStyleSolidDiamond = 52;

    static {
        // Runs once, when the class is first initialized, and passes a new registration object to
        // register.
        register(new HatchStyleRegistration());
    }

    private HatchStyle() {
    }

    /**
     * Builds the name-and-value list on PlainEnumInfo with Integer as the underlying type, which
     * matches the int fields.
     */
    private static final class HatchStyleRegistration extends PlainEnumInfo {
        HatchStyleRegistration() {
            super(HatchStyle.class, Integer.class);
            // Each call repeats one field's code as a long, under the field name with its first
            // letter in upper case. The 53 calls must stay aligned with the 53 fields, or the
            // value registered for a name will differ from the constant that code uses.
            addConstant("HatchStyleHorizontal", 0L);
            addConstant("HatchStyleVertical", 1L);
            addConstant("HatchStyleForwardDiagonal", 2L);
            addConstant("HatchStyleBackwardDiagonal", 3L);
            addConstant("HatchStyleLargeGrid", 4L);
            addConstant("HatchStyleDiagonalCross", 5L);
            // Percent names again begin at 6, so the value registered for HatchStyle05Percent is
            // 6, the same as the field.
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
            // Dashed names map to 30 through 33 here, as they do in the fields.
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
            // This is the last entry. Its value of 52 equals the count of constants minus one,
            // because codes start at 0.
            addConstant("HatchStyleSolidDiamond", 52L);
        }
    }
}
