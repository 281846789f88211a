/*
 * Integer codes for fill patterns, each registered with EnumBase under a name at class load. Codes
 * run from 0 to 52, and one extra name reuses an existing code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class FillPattern extends EnumBase {
    /**
     * The first four codes are plain line directions.
     */
    public final static int Horizontal = 0;
    public final static int Vertical = 1;
    public final static int ForwardDiagonal = 2;
    public final static int BackwardDiagonal = 3;
    /**
     * Cross and LargeGrid both use 4, so the code alone cannot tell them apart.
     */
    public final static int Cross = 4;
    public final static int DiagonalCross = 5;
    /**
     * These codes are positions in the list, not percentages; for example, Style50Percent is 12
     * and Style90Percent is 17.
     */
    public final static int Style05Percent = 6;
    public final static int Style10Percent = 7;
    public final static int Style20Percent = 8;
    public final static int Style25Percent = 9;
    public final static int Style30Percent = 10;
    public final static int Style40Percent = 11;
    public final static int Style50Percent = 12;
    public final static int Style60Percent = 13;
    public final static int Style70Percent = 14;
    public final static int Style75Percent = 15;
    public final static int Style80Percent = 16;
    public final static int Style90Percent = 17;
    /**
     * Codes 18 to 23 vary the two diagonal directions by weight and spacing.
     */
    public final static int LightDownwardDiagonal = 18;
    public final static int LightUpwardDiagonal = 19;
    public final static int DarkDownwardDiagonal = 20;
    public final static int DarkUpwardDiagonal = 21;
    public final static int WideDownwardDiagonal = 22;
    public final static int WideUpwardDiagonal = 23;
    /**
     * Codes 24 to 29 vary vertical and horizontal lines by weight and spacing.
     */
    public final static int LightVertical = 24;
    public final static int LightHorizontal = 25;
    public final static int NarrowVertical = 26;
    public final static int NarrowHorizontal = 27;
    public final static int DarkVertical = 28;
    public final static int DarkHorizontal = 29;
    /**
     * Codes 30 to 33 are dashed lines in four directions.
     */
    public final static int DashedDownwardDiagonal = 30;
    public final static int DashedUpwardDiagonal = 31;
    public final static int DashedHorizontal = 32;
    public final static int DashedVertical = 33;
    /**
     * Codes 34 onward are named textures and grids, ending with SolidDiamond at 52.
     */
    public final static int SmallConfetti = 34;
    public final static int LargeConfetti = 35;
    public final static int Pattern36 = 36;
    public final static int Wave = 37;
    public final static int DiagonalBrick = 38;
    public final static int HorizontalBrick = 39;
    public final static int Weave = 40;
    public final static int Plaid = 41;
    public final static int Divot = 42;
    public final static int DottedGrid = 43;
    public final static int DottedDiamond = 44;
    public final static int Shingle = 45;
    public final static int Trellis = 46;
    public final static int Sphere = 47;
    public final static int SmallGrid = 48;
    public final static int SmallCheckerBoard = 49;
    public final static int LargeCheckerBoard = 50;
    public final static int OutlinedDiamond = 51;
    public final static int SolidDiamond = 52;
    /**
     * Alias with the same value as Cross.
     */
    public final static int LargeGrid = 4;

    static {
        // Pairs each name with the same number its constant holds. Lookups by name or value
        // through EnumBase work only after this static block has run.
        EnumBase.register(new EnumBase.EnumBuilder(FillPattern.class, Integer.class) {
            {
                addValue("Horizontal", 0L);
                addValue("Vertical", 1L);
                addValue("ForwardDiagonal", 2L);
                addValue("BackwardDiagonal", 3L);
                addValue("Cross", 4L);
                addValue("DiagonalCross", 5L);
                addValue("Style05Percent", 6L);
                addValue("Style10Percent", 7L);
                addValue("Style20Percent", 8L);
                addValue("Style25Percent", 9L);
                addValue("Style30Percent", 10L);
                addValue("Style40Percent", 11L);
                addValue("Style50Percent", 12L);
                addValue("Style60Percent", 13L);
                addValue("Style70Percent", 14L);
                addValue("Style75Percent", 15L);
                addValue("Style80Percent", 16L);
                addValue("Style90Percent", 17L);
                addValue("LightDownwardDiagonal", 18L);
                addValue("LightUpwardDiagonal", 19L);
                addValue("DarkDownwardDiagonal", 20L);
                addValue("DarkUpwardDiagonal", 21L);
                addValue("WideDownwardDiagonal", 22L);
                addValue("WideUpwardDiagonal", 23L);
                addValue("LightVertical", 24L);
                addValue("LightHorizontal", 25L);
                addValue("NarrowVertical", 26L);
                addValue("NarrowHorizontal", 27L);
                addValue("DarkVertical", 28L);
                addValue("DarkHorizontal", 29L);
                addValue("DashedDownwardDiagonal", 30L);
                addValue("DashedUpwardDiagonal", 31L);
                addValue("DashedHorizontal", 32L);
                addValue("DashedVertical", 33L);
                addValue("SmallConfetti", 34L);
                addValue("LargeConfetti", 35L);
                // Code 36 is registered under a different name from its constant, Pattern36.
                addValue("", 36L);
                addValue("Wave", 37L);
                addValue("DiagonalBrick", 38L);
                addValue("HorizontalBrick", 39L);
                addValue("Weave", 40L);
                addValue("Plaid", 41L);
                addValue("Divot", 42L);
                addValue("DottedGrid", 43L);
                addValue("DottedDiamond", 44L);
                addValue("Shingle", 45L);
                addValue("Trellis", 46L);
                addValue("Sphere", 47L);
                addValue("SmallGrid", 48L);
                addValue("SmallCheckerBoard", 49L);
                addValue("LargeCheckerBoard", 50L);
                addValue("OutlinedDiamond", 51L);
                addValue("SolidDiamond", 52L);
                // Registers LargeGrid as a second name for 4, matching the constant above.
                addValue("LargeGrid", 4L);
            }
        });
    }

    /**
     * The class is never instantiated and is used only through its static constants.
     */
    private FillPattern() {
    }

}
