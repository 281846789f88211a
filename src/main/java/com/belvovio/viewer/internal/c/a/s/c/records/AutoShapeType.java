/*
 * Registers a table of shape-kind names and integer codes with EnumHelper, with Integer as the
 * underlying type. The private constructor leaves the class as a holder for that static
 * registration. Codes run from 0 to 202 with no gaps or repeats, so every integer in that range
 * maps to exactly one name.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class AutoShapeType extends EnumHelper {
    private AutoShapeType() {
    }

    static {
        // SimpleEnumInfo is used here, while FontStyleFlags uses FlagsEnumInfo. Each code is
        // therefore registered as a plain value, not as a bit mask. The anonymous subclass's
        // instance initializer runs every addValue call before register receives the object.
        register(new SimpleEnumInfo(AutoShapeType.class, Integer.class) {
            {
                // Each addValue carries its own explicit code, so moving lines changes nothing.
                // Changing a number changes what previously stored values map to, and reusing a
                // number would give one code two names.
                addValue("NotPrimitive", 0L);
                addValue("Rectangle", 1L);
                addValue("RoundRectangle", 2L);
                addValue("Ellipse", 3L);
                addValue("Diamond", 4L);
                addValue("IsocelesTriangle", 5L);
                addValue("RightTriangle", 6L);
                addValue("Parallelogram", 7L);
                addValue("Trapezoid", 8L);
                addValue("Hexagon", 9L);
                addValue("Octagon", 10L);
                addValue("Plus", 11L);
                addValue("Star", 12L);
                addValue("Arrow", 13L);
                addValue("ThickArrow", 14L);
                addValue("HomePlate", 15L);
                addValue("Cube", 16L);
                addValue("Balloon", 17L);
                addValue("Seal", 18L);
                addValue("Arc", 19L);
                addValue("Line", 20L);
                addValue("Plaque", 21L);
                addValue("Can", 22L);
                addValue("Donut", 23L);
                // Codes 24 to 31 form a text block of their own, separate from the longer text run
                // that starts at 136.
                addValue("TextSimple", 24L);
                addValue("TextOctagon", 25L);
                addValue("TextHexagon", 26L);
                addValue("TextCurve", 27L);
                addValue("TextWave", 28L);
                addValue("TextRing", 29L);
                addValue("TextOnCurve", 30L);
                addValue("TextOnRing", 31L);
                // Connector names occupy 32 to 40: one straight connector, then bent and curved
                // variants with suffixes 2 to 5. The suffix is part of the name and is not derived
                // from the code.
                addValue("StraightConnector1", 32L);
                addValue("BentConnector2", 33L);
                addValue("BentConnector3", 34L);
                addValue("BentConnector4", 35L);
                addValue("BentConnector5", 36L);
                addValue("CurvedConnector2", 37L);
                addValue("CurvedConnector3", 38L);
                addValue("CurvedConnector4", 39L);
                addValue("CurvedConnector5", 40L);
                // Numbered callout variants 1 to 3 come in four families and take twelve codes, 41
                // to 52. The 90 variants of the same families sit far away at 178 to 181, so a
                // family cannot be found by a code range alone.
                addValue("Callout1", 41L);
                addValue("Callout2", 42L);
                addValue("Callout3", 43L);
                addValue("AccentCallout1", 44L);
                addValue("AccentCallout2", 45L);
                addValue("AccentCallout3", 46L);
                addValue("BorderCallout1", 47L);
                addValue("BorderCallout2", 48L);
                addValue("BorderCallout3", 49L);
                addValue("AccentBorderCallout1", 50L);
                addValue("AccentBorderCallout2", 51L);
                addValue("AccentBorderCallout3", 52L);
                addValue("Ribbon", 53L);
                addValue("Ribbon2", 54L);
                addValue("Chevron", 55L);
                addValue("Pentagon", 56L);
                addValue("NoSmoking", 57L);
                // Seal names are not ordered by their suffix. Seal8, Seal16 and Seal32 are 58 to
                // 60, while Seal24 is 92 and Seal4 is 187, so arithmetic on the suffix does not
                // give the code.
                addValue("Seal8", 58L);
                addValue("Seal16", 59L);
                addValue("Seal32", 60L);
                // The three wedge callouts take the consecutive codes 61 to 63.
                addValue("WedgeRectCallout", 61L);
                addValue("WedgeRRectCallout", 62L);
                addValue("WedgeEllipseCallout", 63L);
                addValue("Wave", 64L);
                addValue("FoldedCorner", 65L);
                // Directional arrows are scattered across the table: Arrow is 13, LeftArrow to
                // UpDownArrow are 66 to 70, QuadArrow is 76 and LeftRightUpArrow is 182. No single
                // range covers all arrows.
                addValue("LeftArrow", 66L);
                addValue("DownArrow", 67L);
                addValue("UpArrow", 68L);
                addValue("LeftRightArrow", 69L);
                addValue("UpDownArrow", 70L);
                addValue("IrregularSeal1", 71L);
                addValue("IrregularSeal2", 72L);
                addValue("LightningBolt", 73L);
                addValue("Heart", 74L);
                addValue("PictureFrame", 75L);
                addValue("QuadArrow", 76L);
                // The seven arrow callouts take the consecutive codes 77 to 83.
                addValue("LeftArrowCallout", 77L);
                addValue("RightArrowCallout", 78L);
                addValue("UpArrowCallout", 79L);
                addValue("DownArrowCallout", 80L);
                addValue("LeftRightArrowCallout", 81L);
                addValue("UpDownArrowCallout", 82L);
                addValue("QuadArrowCallout", 83L);
                addValue("Bevel", 84L);
                addValue("LeftBracket", 85L);
                addValue("RightBracket", 86L);
                addValue("LeftBrace", 87L);
                addValue("RightBrace", 88L);
                addValue("LeftUpArrow", 89L);
                addValue("BentUpArrow", 90L);
                addValue("BentArrow", 91L);
                addValue("Seal24", 92L);
                addValue("StripedRightArrow", 93L);
                addValue("NotchedRightArrow", 94L);
                addValue("BlockArc", 95L);
                addValue("SmileyFace", 96L);
                addValue("VerticalScroll", 97L);
                addValue("HorizontalScroll", 98L);
                addValue("CircularArrow", 99L);
                addValue("NotchedCircularArrow", 100L);
                addValue("UturnArrow", 101L);
                addValue("CurvedRightArrow", 102L);
                addValue("CurvedLeftArrow", 103L);
                addValue("CurvedUpArrow", 104L);
                addValue("CurvedDownArrow", 105L);
                addValue("CloudCallout", 106L);
                addValue("EllipseRibbon", 107L);
                addValue("EllipseRibbon2", 108L);
                // Flowchart names fill 109 to 135, twenty-seven codes, with two more at 176 and
                // 177. A range test on 109 to 135 alone misses FlowChartAlternateProcess and
                // FlowChartOffpageConnector.
                addValue("FlowChartProcess", 109L);
                addValue("FlowChartDecision", 110L);
                addValue("FlowChartInputOutput", 111L);
                addValue("FlowChartPredefinedProcess", 112L);
                addValue("FlowChartInternalStorage", 113L);
                addValue("FlowChartDocument", 114L);
                addValue("FlowChartMultidocument", 115L);
                addValue("FlowChartTerminator", 116L);
                addValue("FlowChartPreparation", 117L);
                addValue("FlowChartManualInput", 118L);
                addValue("FlowChartManualOperation", 119L);
                addValue("FlowChartConnector", 120L);
                addValue("FlowChartPunchedCard", 121L);
                addValue("FlowChartPunchedTape", 122L);
                addValue("FlowChartSummingJunction", 123L);
                addValue("FlowChartOr", 124L);
                addValue("FlowChartCollate", 125L);
                addValue("FlowChartSort", 126L);
                addValue("FlowChartExtract", 127L);
                addValue("FlowChartMerge", 128L);
                addValue("FlowChartOfflineStorage", 129L);
                addValue("FlowChartOnlineStorage", 130L);
                addValue("FlowChartMagneticTape", 131L);
                addValue("FlowChartMagneticDisk", 132L);
                addValue("FlowChartMagneticDrum", 133L);
                addValue("FlowChartDisplay", 134L);
                addValue("FlowChartDelay", 135L);
                // Text effect names run from 136 to 175, forty consecutive codes.
                addValue("TextPlainText", 136L);
                addValue("TextStop", 137L);
                addValue("TextTriangle", 138L);
                addValue("TextTriangleInverted", 139L);
                addValue("TextChevron", 140L);
                addValue("TextChevronInverted", 141L);
                addValue("TextRingInside", 142L);
                addValue("TextRingOutside", 143L);
                addValue("TextArchUpCurve", 144L);
                addValue("TextArchDownCurve", 145L);
                addValue("TextCircleCurve", 146L);
                addValue("TextButtonCurve", 147L);
                addValue("TextArchUpPour", 148L);
                addValue("TextArchDownPour", 149L);
                addValue("TextCirclePour", 150L);
                addValue("TextButtonPour", 151L);
                addValue("TextCurveUp", 152L);
                addValue("TextCurveDown", 153L);
                addValue("TextCascadeUp", 154L);
                addValue("TextCascadeDown", 155L);
                addValue("TextWave1", 156L);
                addValue("TextWave2", 157L);
                addValue("TextWave3", 158L);
                addValue("TextWave4", 159L);
                addValue("TextInflate", 160L);
                addValue("TextDeflate", 161L);
                addValue("TextInflateBottom", 162L);
                addValue("TextDeflateBottom", 163L);
                addValue("TextInflateTop", 164L);
                addValue("TextDeflateTop", 165L);
                addValue("TextDeflateInflate", 166L);
                addValue("TextDeflateInflateDeflate", 167L);
                addValue("TextFadeRight", 168L);
                addValue("TextFadeLeft", 169L);
                addValue("TextFadeUp", 170L);
                addValue("TextFadeDown", 171L);
                addValue("TextSlantUp", 172L);
                addValue("TextSlantDown", 173L);
                addValue("TextCanUp", 174L);
                addValue("TextCanDown", 175L);
                addValue("FlowChartAlternateProcess", 176L);
                addValue("FlowChartOffpageConnector", 177L);
                addValue("Callout90", 178L);
                addValue("AccentCallout90", 179L);
                addValue("BorderCallout90", 180L);
                addValue("AccentBorderCallout90", 181L);
                addValue("LeftRightUpArrow", 182L);
                addValue("Sun", 183L);
                addValue("Moon", 184L);
                addValue("BracketPair", 185L);
                addValue("BracePair", 186L);
                addValue("Seal4", 187L);
                addValue("DoubleWave", 188L);
                // The twelve action button names take 189 to 200.
                addValue("ActionButtonBlank", 189L);
                addValue("ActionButtonHome", 190L);
                addValue("ActionButtonHelp", 191L);
                addValue("ActionButtonInformation", 192L);
                addValue("ActionButtonForwardNext", 193L);
                addValue("ActionButtonBackPrevious", 194L);
                addValue("ActionButtonEnd", 195L);
                addValue("ActionButtonBeginning", 196L);
                addValue("ActionButtonReturn", 197L);
                addValue("ActionButtonDocument", 198L);
                addValue("ActionButtonSound", 199L);
                addValue("ActionButtonMovie", 200L);
                // HostControl and TextBox close the table at 201 and 202, so no name is registered
                // for any code above 202.
                addValue("HostControl", 201L);
                addValue("TextBox", 202L);
            }
        });
    }
}
