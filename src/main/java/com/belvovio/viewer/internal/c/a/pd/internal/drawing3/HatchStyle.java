/*
 * Int constants for hatch fill styles, covering every value from 0 to 52 with no gaps. A static
 * block registers every name, aliases included, through the inherited register when the class is
 * initialized. Callers use the ints directly, since the private constructor allows no instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class HatchStyle extends EnumBase {
    /**
     * Horizontal and Min share 0, the lowest value here.
     */
    public static final int Horizontal = 0; /// Used for Min
    public static final int Min = 0; /// Used for Horizontal
    public static final int Vertical = 1;
    public static final int ForwardDiagonal = 2;
    public static final int BackwardDiagonal = 3;
    public static final int Cross = 4;
    /**
     * Cross, LargeGrid and Max all equal 4, so a value of 4 alone doesn't tell which of the three
     * names was meant.
     */
    public static final int LargeGrid = 4; /// Used for Cross
    public static final int Max = 4; /// Used for Cross
    public static final int DiagonalCross = 5;
    /**
     * Percent05 through Percent90 take the consecutive values 6 to 17, in the same order as the
     * percentages in their names.
     */
    public static final int Percent05 = 6;
    public static final int Percent10 = 7;
    public static final int Percent20 = 8;
    public static final int Percent25 = 9;
    public static final int Percent30 = 10;
    public static final int Percent40 = 11;
    public static final int Percent50 = 12;
    public static final int Percent60 = 13;
    public static final int Percent70 = 14;
    public static final int Percent75 = 15;
    public static final int Percent80 = 16;
    public static final int Percent90 = 17;
    /**
     * From here every name has its own value, rising by one up to SolidDiamond at 52, with no
     * further aliases.
     */
    public static final int LightDownwardDiagonal = 18;

    public static final int LightUpwardDiagonal = 19;
    public static final int DarkDownwardDiagonal = 20;
    public static final int DarkUpwardDiagonal = 21;
    public static final int WideDownwardDiagonal = 22;
    public static final int WideUpwardDiagonal = 23;
    public static final int LightVertical = 24;
    public static final int LightHorizontal = 25;
    public static final int NarrowVertical = 26;
    public static final int NarrowHorizontal = 27;
    public static final int DarkVertical = 28;
    public static final int DarkHorizontal = 29;
    public static final int DashedDownwardDiagonal = 30;
    public static final int DashedUpwardDiagonal = 31;
    public static final int DashedHorizontal = 32;
    public static final int DashedVertical = 33;
    public static final int SmallConfetti = 34;
    public static final int LargeConfetti = 35;
    public static final int ZigZag = 36;
    public static final int Wave = 37;
    public static final int DiagonalBrick = 38;
    public static final int HorizontalBrick = 39;
    public static final int Weave = 40;
    public static final int Plaid = 41;
    public static final int Divot = 42;
    public static final int DottedGrid = 43;
    public static final int DottedDiamond = 44;
    public static final int Shingle = 45;
    public static final int Trellis = 46;
    public static final int Sphere = 47;
    public static final int SmallGrid = 48;
    public static final int SmallCheckerBoard = 49;
    public static final int LargeCheckerBoard = 50;
    public static final int OutlinedDiamond = 51;
    public static final int SolidDiamond = 52;

    /**
     * Registers the constants of {@link HatchStyle}.
     */
    private static final class HatchStyleRegistrar extends ConstantEnumBuilder {

        /**
         * Initializes a new instance of the {@link HatchStyleRegistrar} class.
         */
        HatchStyleRegistrar() {
            // The builder receives this class and Integer.class, matching the int type of each
            // constant added below.
            super(HatchStyle.class, Integer.class);
            // Names are added in declaration order, each alias right after the constant it shares
            // a value with, so 56 names are registered for 53 distinct values.
            addConstant("Horizontal", Horizontal);
            // Min is registered under its own name although its value 0 is already registered as
            // Horizontal.
            addConstant("Min", Min);
            addConstant("Vertical", Vertical);
            addConstant("ForwardDiagonal", ForwardDiagonal);
            addConstant("BackwardDiagonal", BackwardDiagonal);
            // Cross, LargeGrid and Max are added one after another with the same value 4.
            addConstant("Cross", Cross);
            addConstant("LargeGrid", LargeGrid);
            addConstant("Max", Max);
            addConstant("DiagonalCross", DiagonalCross);
            addConstant("Percent05", Percent05);
            addConstant("Percent10", Percent10);
            addConstant("Percent20", Percent20);
            addConstant("Percent25", Percent25);
            addConstant("Percent30", Percent30);
            addConstant("Percent40", Percent40);
            addConstant("Percent50", Percent50);
            addConstant("Percent60", Percent60);
            addConstant("Percent70", Percent70);
            addConstant("Percent75", Percent75);
            addConstant("Percent80", Percent80);
            addConstant("Percent90", Percent90);
            addConstant("LightDownwardDiagonal", LightDownwardDiagonal);
            addConstant("LightUpwardDiagonal", LightUpwardDiagonal);
            addConstant("DarkDownwardDiagonal", DarkDownwardDiagonal);
            addConstant("DarkUpwardDiagonal", DarkUpwardDiagonal);
            addConstant("WideDownwardDiagonal", WideDownwardDiagonal);
            addConstant("WideUpwardDiagonal", WideUpwardDiagonal);
            addConstant("LightVertical", LightVertical);
            addConstant("LightHorizontal", LightHorizontal);
            addConstant("NarrowVertical", NarrowVertical);
            addConstant("NarrowHorizontal", NarrowHorizontal);
            addConstant("DarkVertical", DarkVertical);
            addConstant("DarkHorizontal", DarkHorizontal);
            addConstant("DashedDownwardDiagonal", DashedDownwardDiagonal);
            addConstant("DashedUpwardDiagonal", DashedUpwardDiagonal);
            addConstant("DashedHorizontal", DashedHorizontal);
            addConstant("DashedVertical", DashedVertical);
            addConstant("SmallConfetti", SmallConfetti);
            addConstant("LargeConfetti", LargeConfetti);
            addConstant("ZigZag", ZigZag);
            addConstant("Wave", Wave);
            addConstant("DiagonalBrick", DiagonalBrick);
            addConstant("HorizontalBrick", HorizontalBrick);
            addConstant("Weave", Weave);
            addConstant("Plaid", Plaid);
            addConstant("Divot", Divot);
            addConstant("DottedGrid", DottedGrid);
            addConstant("DottedDiamond", DottedDiamond);
            addConstant("Shingle", Shingle);
            addConstant("Trellis", Trellis);
            addConstant("Sphere", Sphere);
            addConstant("SmallGrid", SmallGrid);
            addConstant("SmallCheckerBoard", SmallCheckerBoard);
            addConstant("LargeCheckerBoard", LargeCheckerBoard);
            addConstant("OutlinedDiamond", OutlinedDiamond);
            addConstant("SolidDiamond", SolidDiamond);
        }
    }

    static {
        // Runs once when the class is initialized; the registrar is built and handed over in one
        // step and no reference to it is kept.
        register(new HatchStyleRegistrar());
    }

    /**
     * Private, so HatchStyle has no instances and only holds its constants.
     */
    private HatchStyle() {
    }
}
