/*
 * Registers a fixed name-to-number table for AutoShape kinds with the shared EnumHelper registry,
 * instead of declaring a Java enum. All of the work happens once, in the static initializer, when
 * the class is first initialized. An anonymous SimpleEnumInfo subclass fills the table from its
 * instance initializer, and the finished object is passed to EnumHelper.register. The numbers run
 * without gaps from -1 for NotDefined to 187 for ChartPlus, and the names are added in that same
 * rising order. The class has no instance state, and its only constructor is private.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/// <summary>
/// Enumerates all AutoShape types.
/// </summary>
public final class AutoShapeType extends EnumHelper {
    static {
        // The info is keyed by AutoShapeType.class and declares Integer as the underlying value
        // type. Every addValue call below still passes a long literal, and each literal fits
        // easily in an int. The double-brace block is an instance initializer of the anonymous
        // subclass, so every addValue call finishes before register receives the object.
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(AutoShapeType.class, Integer.class) {
            {
                // NotDefined is the only negative entry. It sits one below Custom, so the table
                // covers -1 through 187, which is 189 names in all.
                addValue("NotDefined", -1L);
                // Custom takes 0. From here on each entry is exactly one greater than the one
                // before it.
                addValue("Custom", 0L);
                // The two line kinds take 1 and 2, ahead of the closed outline shapes.
                addValue("Line", 1L);
                addValue("LineInverse", 2L);
                addValue("Triangle", 3L);
                addValue("RightTriangle", 4L);
                // Rectangle gets 5, between RightTriangle and Diamond. The polygon names then
                // follow through Dodecagon at 15.
                addValue("Rectangle", 5L);
                addValue("Diamond", 6L);
                addValue("Parallelogram", 7L);
                addValue("Trapezoid", 8L);
                addValue("NonIsoscelesTrapezoid", 9L);
                addValue("Pentagon", 10L);
                addValue("Hexagon", 11L);
                addValue("Heptagon", 12L);
                addValue("Octagon", 13L);
                addValue("Decagon", 14L);
                addValue("Dodecagon", 15L);
                // The pointed-star names take 16 through 25, ordered by their point count from
                // four to thirty-two.
                addValue("FourPointedStar", 16L);
                addValue("FivePointedStar", 17L);
                addValue("SixPointedStar", 18L);
                addValue("SevenPointedStar", 19L);
                addValue("EightPointedStar", 20L);
                addValue("TenPointedStar", 21L);
                addValue("TwelvePointedStar", 22L);
                addValue("SixteenPointedStar", 23L);
                addValue("TwentyFourPointedStar", 24L);
                addValue("ThirtyTwoPointedStar", 25L);
                // Rounded and snipped rectangle variants take 26 through 33, directly before
                // Plaque at 34.
                addValue("RoundCornerRectangle", 26L);
                addValue("OneRoundCornerRectangle", 27L);
                addValue("TwoSamesideRoundCornerRectangle", 28L);
                addValue("TwoDiagonalRoundCornerRectangle", 29L);
                addValue("OneSnipOneRoundCornerRectangle", 30L);
                addValue("OneSnipCornerRectangle", 31L);
                addValue("TwoSamesideSnipCornerRectangle", 32L);
                addValue("TwoDiagonalSnipCornerRectangle", 33L);
                addValue("Plaque", 34L);
                addValue("Ellipse", 35L);
                addValue("Teardrop", 36L);
                addValue("HomePlate", 37L);
                addValue("Chevron", 38L);
                addValue("PieWedge", 39L);
                addValue("Pie", 40L);
                addValue("BlockArc", 41L);
                addValue("Donut", 42L);
                addValue("NoSmoking", 43L);
                // Plain arrows take 44 through 55, and the Callout arrow variants continue right
                // after them at 56 through 62.
                addValue("RightArrow", 44L);
                addValue("LeftArrow", 45L);
                addValue("UpArrow", 46L);
                addValue("DownArrow", 47L);
                addValue("StripedRightArrow", 48L);
                addValue("NotchedRightArrow", 49L);
                addValue("BentUpArrow", 50L);
                addValue("LeftRightArrow", 51L);
                addValue("UpDownArrow", 52L);
                addValue("LeftUpArrow", 53L);
                addValue("LeftRightUpArrow", 54L);
                addValue("QuadArrow", 55L);
                addValue("CalloutLeftArrow", 56L);
                addValue("CalloutRightArrow", 57L);
                addValue("CalloutUpArrow", 58L);
                addValue("CalloutDownArrow", 59L);
                addValue("CalloutLeftRightArrow", 60L);
                addValue("CalloutUpDownArrow", 61L);
                addValue("CalloutQuadArrow", 62L);
                // Bent, U-turn, circular, curved and swoosh arrows take 63 through 72.
                addValue("BentArrow", 63L);
                addValue("UTurnArrow", 64L);
                addValue("CircularArrow", 65L);
                addValue("LeftCircularArrow", 66L);
                addValue("LeftRightCircularArrow", 67L);
                addValue("CurvedRightArrow", 68L);
                addValue("CurvedLeftArrow", 69L);
                addValue("CurvedUpArrow", 70L);
                addValue("CurvedDownArrow", 71L);
                addValue("SwooshArrow", 72L);
                // Solid and symbol shapes take 73 through 89, from Cube to CurvedArc.
                addValue("Cube", 73L);
                addValue("Can", 74L);
                addValue("LightningBolt", 75L);
                addValue("Heart", 76L);
                addValue("Sun", 77L);
                addValue("Moon", 78L);
                addValue("SmileyFace", 79L);
                addValue("IrregularSeal1", 80L);
                addValue("IrregularSeal2", 81L);
                addValue("FoldedCorner", 82L);
                addValue("Bevel", 83L);
                addValue("Frame", 84L);
                addValue("HalfFrame", 85L);
                addValue("Corner", 86L);
                addValue("DiagonalStripe", 87L);
                addValue("Chord", 88L);
                addValue("CurvedArc", 89L);
                // Bracket and brace names take 90 through 95, and the pair forms come after the
                // single sides.
                addValue("LeftBracket", 90L);
                addValue("RightBracket", 91L);
                addValue("LeftBrace", 92L);
                addValue("RightBrace", 93L);
                addValue("BracketPair", 94L);
                addValue("BracePair", 95L);
                // Connector names take 96 through 104. The trailing digit is part of each
                // registered name and is unrelated to its number.
                addValue("StraightConnector1", 96L);
                addValue("BentConnector2", 97L);
                addValue("BentConnector3", 98L);
                addValue("BentConnector4", 99L);
                addValue("BentConnector5", 100L);
                addValue("CurvedConnector2", 101L);
                addValue("CurvedConnector3", 102L);
                addValue("CurvedConnector4", 103L);
                addValue("CurvedConnector5", 104L);
                // The twelve numbered callout names take 105 through 116, in four groups of three.
                // The wedge and cloud callouts continue from 117 to 120.
                addValue("Callout1", 105L);
                addValue("Callout2", 106L);
                addValue("Callout3", 107L);
                addValue("Callout1WithAccent", 108L);
                addValue("Callout2WithAccent", 109L);
                addValue("Callout3WithAccent", 110L);
                addValue("Callout1WithBorder", 111L);
                addValue("Callout2WithBorder", 112L);
                addValue("Callout3WithBorder", 113L);
                addValue("Callout1WithBorderAndAccent", 114L);
                addValue("Callout2WithBorderAndAccent", 115L);
                addValue("Callout3WithBorderAndAccent", 116L);
                addValue("CalloutWedgeRectangle", 117L);
                addValue("CalloutWedgeRoundRectangle", 118L);
                addValue("CalloutWedgeEllipse", 119L);
                addValue("CalloutCloud", 120L);
                // Cloud, the ribbons, the scrolls and the waves take 121 through 130, and Plus
                // follows at 131.
                addValue("Cloud", 121L);
                addValue("Ribbon", 122L);
                addValue("Ribbon2", 123L);
                addValue("EllipseRibbon", 124L);
                addValue("EllipseRibbon2", 125L);
                addValue("LeftRightRibbon", 126L);
                addValue("VerticalScroll", 127L);
                addValue("HorizontalScroll", 128L);
                addValue("Wave", 129L);
                addValue("DoubleWave", 130L);
                addValue("Plus", 131L);
                // The names ending in Flow take the block 132 through 160, from ProcessFlow to
                // OffPageConnectorFlow.
                addValue("ProcessFlow", 132L);
                addValue("DecisionFlow", 133L);
                addValue("InputOutputFlow", 134L);
                addValue("PredefinedProcessFlow", 135L);
                addValue("InternalStorageFlow", 136L);
                addValue("DocumentFlow", 137L);
                addValue("MultiDocumentFlow", 138L);
                addValue("TerminatorFlow", 139L);
                addValue("PreparationFlow", 140L);
                addValue("ManualInputFlow", 141L);
                addValue("ManualOperationFlow", 142L);
                addValue("ConnectorFlow", 143L);
                addValue("PunchedCardFlow", 144L);
                addValue("PunchedTapeFlow", 145L);
                addValue("SummingJunctionFlow", 146L);
                addValue("OrFlow", 147L);
                addValue("CollateFlow", 148L);
                addValue("SortFlow", 149L);
                addValue("ExtractFlow", 150L);
                addValue("MergeFlow", 151L);
                addValue("OfflineStorageFlow", 152L);
                addValue("OnlineStorageFlow", 153L);
                addValue("MagneticTapeFlow", 154L);
                addValue("MagneticDiskFlow", 155L);
                addValue("MagneticDrumFlow", 156L);
                addValue("DisplayFlow", 157L);
                addValue("DelayFlow", 158L);
                addValue("AlternateProcessFlow", 159L);
                addValue("OffPageConnectorFlow", 160L);
                // The names ending in Button take 161 through 172.
                addValue("BlankButton", 161L);
                addValue("HomeButton", 162L);
                addValue("HelpButton", 163L);
                addValue("InformationButton", 164L);
                addValue("ForwardOrNextButton", 165L);
                addValue("BackOrPreviousButton", 166L);
                addValue("EndButton", 167L);
                addValue("BeginningButton", 168L);
                addValue("ReturnButton", 169L);
                addValue("DocumentButton", 170L);
                addValue("SoundButton", 171L);
                addValue("MovieButton", 172L);
                // Gear6, Gear9 and Funnel take 173 through 175.
                addValue("Gear6", 173L);
                addValue("Gear9", 174L);
                addValue("Funnel", 175L);
                // The names ending in Math take 176 through 181.
                addValue("PlusMath", 176L);
                addValue("MinusMath", 177L);
                addValue("MultiplyMath", 178L);
                addValue("DivideMath", 179L);
                addValue("EqualMath", 180L);
                addValue("NotEqualMath", 181L);
                // The three tab shapes take 182 through 184.
                addValue("CornerTabs", 182L);
                addValue("SquareTabs", 183L);
                addValue("PlaqueTabs", 184L);
                addValue("ChartX", 185L);
                addValue("ChartStar", 186L);
                // ChartPlus has the largest value, 187. A new name appended after it would take
                // 188 to keep the sequence free of gaps.
                addValue("ChartPlus", 187L);
            }
        });
    }

    /**
     * The constructor is private, so code outside this class cannot create an instance. Callers
     * reach the names and numbers through the registered info only.
     */
    private AutoShapeType() {
    }
}
