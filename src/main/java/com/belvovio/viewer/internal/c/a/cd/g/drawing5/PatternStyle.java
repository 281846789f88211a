/*
 * Registers hatch pattern names as integer constants from 0 to 52. Some values carry more than one
 * name: Horizontal and Min share 0, and Cross, LargeGrid and Max share 4. Min equals 0 and Max
 * equals 4, though the list continues to SolidDiamond at 52.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class PatternStyle extends EnumBase {

    static {
        register(new SimpleEnumInfo(PatternStyle.class, Integer.class) {{
            addConstant("Horizontal", 0L);
            // Min is a second name for 0, alongside Horizontal.
            addConstant("Min", 0L);
            addConstant("Vertical", 1L);
            addConstant("ForwardDiagonal", 2L);
            addConstant("BackwardDiagonal", 3L);
            // Cross, LargeGrid and Max all share value 4.
            addConstant("Cross", 4L);
            addConstant("LargeGrid", 4L);
            addConstant("Max", 4L);
            // Values from DiagonalCross (5) upward are larger than Max (4).
            addConstant("DiagonalCross", 5L);
            // Percent05 through Percent90 take consecutive values 6 to 17, one per density step.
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
            // Diagonal, vertical and horizontal line variants follow at 18 to 33, each with its
            // own value.
            addConstant("LightDownwardDiagonal", 18L);
            addConstant("LightUpwardDiagonal", 19L);
            addConstant("DarkDownwardDiagonal", 20L);
            addConstant("DarkUpwardDiagonal", 21L);
            addConstant("WideDownwardDiagonal", 22L);
            addConstant("WideUpwardDiagonal", 23L);
            addConstant("LightVertical", 24L);
            addConstant("LightHorizontal", 25L);
            addConstant("NarrowVertical", 26L);
            addConstant("NarrowHorizontal", 27L);
            addConstant("DarkVertical", 28L);
            addConstant("DarkHorizontal", 29L);
            addConstant("DashedDownwardDiagonal", 30L);
            addConstant("DashedUpwardDiagonal", 31L);
            addConstant("DashedHorizontal", 32L);
            addConstant("DashedVertical", 33L);
            // The remaining named fills take 34 to 52 in sequence, with no gaps or repeats.
            addConstant("SmallConfetti", 34L);
            addConstant("LargeConfetti", 35L);
            addConstant("ZigZag", 36L);
            addConstant("Wave", 37L);
            addConstant("DiagonalBrick", 38L);
            addConstant("HorizontalBrick", 39L);
            addConstant("Weave", 40L);
            addConstant("Plaid", 41L);
            addConstant("Divot", 42L);
            addConstant("DottedGrid", 43L);
            addConstant("DottedDiamond", 44L);
            addConstant("Shingle", 45L);
            addConstant("Trellis", 46L);
            addConstant("Sphere", 47L);
            addConstant("SmallGrid", 48L);
            addConstant("SmallCheckerBoard", 49L);
            addConstant("LargeCheckerBoard", 50L);
            addConstant("OutlinedDiamond", 51L);
            addConstant("SolidDiamond", 52L);
        }});
    }
}
