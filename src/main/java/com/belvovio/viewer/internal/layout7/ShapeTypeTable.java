/*
 * Builds a fixed table from shape preset names to integer type codes once, at class
 * initialization, and answers lookups through shapeTypeOf. The static block fills the NameTable
 * before any call can reach shapeTypeOf, so a lookup never sees a partly filled table. Nothing in
 * this class changes the table afterwards. A name missing from the table yields 0, and the
 * smallest stored code is 1, so 0 never collides with a real entry.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.NameTable;

final class ShapeTypeTable {
    /**
     * Private and written only in the static initializer. Because it is static, every caller
     * shares this one table.
     */
    private static NameTable shapeTypes;

    static {
        ShapeTypeTable.shapeTypes = new NameTable();
        // The names from here down to wedgeRoundRectCallout are in case-sensitive alphabetical
        // order, but their codes are not, so a code cannot be inferred from its neighbours. The
        // accent border callouts take 39..41 and the accent callouts 33..35, numbered by their
        // trailing digit.
        ShapeTypeTable.shapeTypes.put("accentBorderCallout1", 39);
        ShapeTypeTable.shapeTypes.put("accentBorderCallout2", 40);
        ShapeTypeTable.shapeTypes.put("accentBorderCallout3", 41);
        ShapeTypeTable.shapeTypes.put("accentCallout1", 33);
        ShapeTypeTable.shapeTypes.put("accentCallout2", 34);
        ShapeTypeTable.shapeTypes.put("accentCallout3", 35);
        // The twelve action buttons fill 136..147, in an order that does not follow their names.
        ShapeTypeTable.shapeTypes.put("actionButtonBackPrevious", 141);
        ShapeTypeTable.shapeTypes.put("actionButtonBeginning", 143);
        ShapeTypeTable.shapeTypes.put("actionButtonBlank", 136);
        ShapeTypeTable.shapeTypes.put("actionButtonDocument", 145);
        ShapeTypeTable.shapeTypes.put("actionButtonEnd", 142);
        ShapeTypeTable.shapeTypes.put("actionButtonForwardNext", 140);
        ShapeTypeTable.shapeTypes.put("actionButtonHelp", 138);
        ShapeTypeTable.shapeTypes.put("actionButtonHome", 137);
        ShapeTypeTable.shapeTypes.put("actionButtonInformation", 139);
        ShapeTypeTable.shapeTypes.put("actionButtonMovie", 147);
        ShapeTypeTable.shapeTypes.put("actionButtonReturn", 144);
        ShapeTypeTable.shapeTypes.put("actionButtonSound", 146);
        // Connector families are numbered by trailing digit: bentConnector2..5 map to 22..25 and
        // curvedConnector2..5 to 26..29. For example, curvedConnector4 is 26 + (4 - 2) = 28.
        ShapeTypeTable.shapeTypes.put("bentConnector2", 22);
        ShapeTypeTable.shapeTypes.put("bentConnector3", 23);
        ShapeTypeTable.shapeTypes.put("bentConnector4", 24);
        ShapeTypeTable.shapeTypes.put("bentConnector5", 25);
        ShapeTypeTable.shapeTypes.put("bevel", 78);
        // Together with callout1..3 at 30..32 below, the border callouts at 36..38 complete four
        // runs of three codes spanning 30..41.
        ShapeTypeTable.shapeTypes.put("borderCallout1", 36);
        ShapeTypeTable.shapeTypes.put("borderCallout2", 37);
        ShapeTypeTable.shapeTypes.put("borderCallout3", 38);
        ShapeTypeTable.shapeTypes.put("bracePair", 134);
        ShapeTypeTable.shapeTypes.put("bracketPair", 133);
        ShapeTypeTable.shapeTypes.put("callout1", 30);
        ShapeTypeTable.shapeTypes.put("callout2", 31);
        ShapeTypeTable.shapeTypes.put("callout3", 32);
        ShapeTypeTable.shapeTypes.put("can", 19);
        ShapeTypeTable.shapeTypes.put("chevron", 44);
        ShapeTypeTable.shapeTypes.put("cloudCallout", 98);
        ShapeTypeTable.shapeTypes.put("cube", 15);
        ShapeTypeTable.shapeTypes.put("curvedConnector2", 26);
        ShapeTypeTable.shapeTypes.put("curvedConnector3", 27);
        ShapeTypeTable.shapeTypes.put("curvedConnector4", 28);
        ShapeTypeTable.shapeTypes.put("curvedConnector5", 29);
        ShapeTypeTable.shapeTypes.put("curvedDownArrow", 97);
        ShapeTypeTable.shapeTypes.put("curvedLeftArrow", 95);
        ShapeTypeTable.shapeTypes.put("curvedRightArrow", 94);
        ShapeTypeTable.shapeTypes.put("curvedUpArrow", 96);
        ShapeTypeTable.shapeTypes.put("diamond", 4);
        ShapeTypeTable.shapeTypes.put("donut", 20);
        ShapeTypeTable.shapeTypes.put("doubleWave", 135);
        ShapeTypeTable.shapeTypes.put("downArrow", 62);
        ShapeTypeTable.shapeTypes.put("downArrowCallout", 74);
        ShapeTypeTable.shapeTypes.put("ellipse", 3);
        ShapeTypeTable.shapeTypes.put("ellipseRibbon", 99);
        ShapeTypeTable.shapeTypes.put("ellipseRibbon2", 100);
        // Every flowChart entry falls between 101 for flowChartProcess and 129 for
        // flowChartOffpageConnector.
        ShapeTypeTable.shapeTypes.put("flowChartAlternateProcess", 128);
        ShapeTypeTable.shapeTypes.put("flowChartCollate", 117);
        ShapeTypeTable.shapeTypes.put("flowChartConnector", 112);
        ShapeTypeTable.shapeTypes.put("flowChartDecision", 102);
        ShapeTypeTable.shapeTypes.put("flowChartDelay", 127);
        ShapeTypeTable.shapeTypes.put("flowChartDisplay", 126);
        ShapeTypeTable.shapeTypes.put("flowChartDocument", 106);
        ShapeTypeTable.shapeTypes.put("flowChartExtract", 119);
        ShapeTypeTable.shapeTypes.put("flowChartInputOutput", 103);
        ShapeTypeTable.shapeTypes.put("flowChartInternalStorage", 105);
        ShapeTypeTable.shapeTypes.put("flowChartMagneticDisk", 124);
        ShapeTypeTable.shapeTypes.put("flowChartMagneticDrum", 125);
        ShapeTypeTable.shapeTypes.put("flowChartMagneticTape", 123);
        ShapeTypeTable.shapeTypes.put("flowChartManualInput", 110);
        ShapeTypeTable.shapeTypes.put("flowChartManualOperation", 111);
        ShapeTypeTable.shapeTypes.put("flowChartMerge", 120);
        ShapeTypeTable.shapeTypes.put("flowChartMultidocument", 107);
        ShapeTypeTable.shapeTypes.put("flowChartOfflineStorage", 121);
        ShapeTypeTable.shapeTypes.put("flowChartOffpageConnector", 129);
        ShapeTypeTable.shapeTypes.put("flowChartOnlineStorage", 122);
        ShapeTypeTable.shapeTypes.put("flowChartOr", 116);
        ShapeTypeTable.shapeTypes.put("flowChartPredefinedProcess", 104);
        ShapeTypeTable.shapeTypes.put("flowChartPreparation", 109);
        ShapeTypeTable.shapeTypes.put("flowChartProcess", 101);
        ShapeTypeTable.shapeTypes.put("flowChartPunchedCard", 113);
        ShapeTypeTable.shapeTypes.put("flowChartPunchedTape", 114);
        ShapeTypeTable.shapeTypes.put("flowChartSort", 118);
        ShapeTypeTable.shapeTypes.put("flowChartSummingJunction", 115);
        ShapeTypeTable.shapeTypes.put("flowChartTerminator", 108);
        ShapeTypeTable.shapeTypes.put("foldedCorner", 60);
        ShapeTypeTable.shapeTypes.put("hexagon", 9);
        ShapeTypeTable.shapeTypes.put("homePlate", 14);
        ShapeTypeTable.shapeTypes.put("horizontalScroll", 91);
        ShapeTypeTable.shapeTypes.put("irregularSeal1", 66);
        ShapeTypeTable.shapeTypes.put("irregularSeal2", 67);
        ShapeTypeTable.shapeTypes.put("leftArrow", 61);
        ShapeTypeTable.shapeTypes.put("leftArrowCallout", 71);
        ShapeTypeTable.shapeTypes.put("leftBrace", 81);
        ShapeTypeTable.shapeTypes.put("leftBracket", 79);
        ShapeTypeTable.shapeTypes.put("leftRightArrow", 64);
        ShapeTypeTable.shapeTypes.put("leftRightArrowCallout", 75);
        ShapeTypeTable.shapeTypes.put("lightningBolt", 68);
        ShapeTypeTable.shapeTypes.put("line", 17);
        ShapeTypeTable.shapeTypes.put("moon", 132);
        ShapeTypeTable.shapeTypes.put("noSmoking", 46);
        ShapeTypeTable.shapeTypes.put("notchedRightArrow", 87);
        ShapeTypeTable.shapeTypes.put("octagon", 10);
        ShapeTypeTable.shapeTypes.put("parallelogram", 7);
        ShapeTypeTable.shapeTypes.put("pentagon", 45);
        ShapeTypeTable.shapeTypes.put("plaque", 18);
        ShapeTypeTable.shapeTypes.put("plus", 11);
        ShapeTypeTable.shapeTypes.put("rect", 1);
        ShapeTypeTable.shapeTypes.put("ribbon", 42);
        ShapeTypeTable.shapeTypes.put("ribbon2", 43);
        ShapeTypeTable.shapeTypes.put("rightArrow", 13);
        ShapeTypeTable.shapeTypes.put("rightArrowCallout", 72);
        ShapeTypeTable.shapeTypes.put("rightBrace", 82);
        ShapeTypeTable.shapeTypes.put("rightBracket", 80);
        ShapeTypeTable.shapeTypes.put("smileyFace", 89);
        // Alphabetical order puts star16 before star4 here. By point count the stars run from 47
        // for star4 to 55 for star32. star6, star7, star10, star12 and star24 fill 48, 49, 51, 52
        // and 54 further down, while star5 is an exception with 12.
        ShapeTypeTable.shapeTypes.put("star16", 53);
        ShapeTypeTable.shapeTypes.put("star32", 55);
        ShapeTypeTable.shapeTypes.put("star4", 47);
        ShapeTypeTable.shapeTypes.put("star8", 50);
        ShapeTypeTable.shapeTypes.put("straightConnector1", 21);
        ShapeTypeTable.shapeTypes.put("stripedRightArrow", 86);
        ShapeTypeTable.shapeTypes.put("sun", 131);
        ShapeTypeTable.shapeTypes.put("triangle", 5);
        ShapeTypeTable.shapeTypes.put("upArrow", 63);
        ShapeTypeTable.shapeTypes.put("upArrowCallout", 73);
        ShapeTypeTable.shapeTypes.put("upDownArrow", 65);
        ShapeTypeTable.shapeTypes.put("upDownArrowCallout", 76);
        ShapeTypeTable.shapeTypes.put("verticalScroll", 90);
        ShapeTypeTable.shapeTypes.put("wave", 59);
        ShapeTypeTable.shapeTypes.put("wedgeEllipseCallout", 58);
        ShapeTypeTable.shapeTypes.put("wedgeRectCallout", 56);
        ShapeTypeTable.shapeTypes.put("wedgeRoundRectCallout", 57);
        // From here on the entries are no longer alphabetical. None of them repeats a name added
        // above.
        ShapeTypeTable.shapeTypes.put("roundRect", 2);
        ShapeTypeTable.shapeTypes.put("rtTriangle", 6);
        ShapeTypeTable.shapeTypes.put("quadArrowCallout", 77);
        ShapeTypeTable.shapeTypes.put("quadArrow", 70);
        ShapeTypeTable.shapeTypes.put("leftUpArrow", 83);
        ShapeTypeTable.shapeTypes.put("bentArrow", 85);
        ShapeTypeTable.shapeTypes.put("bentUpArrow", 84);
        ShapeTypeTable.shapeTypes.put("star5", 12);
        ShapeTypeTable.shapeTypes.put("uturnArrow", 93);
        ShapeTypeTable.shapeTypes.put("trapezoid", 8);
        ShapeTypeTable.shapeTypes.put("leftRightUpArrow", 130);
        ShapeTypeTable.shapeTypes.put("heart", 69);
        ShapeTypeTable.shapeTypes.put("circularArrow", 92);
        ShapeTypeTable.shapeTypes.put("blockArc", 88);
        ShapeTypeTable.shapeTypes.put("arc", 16);
        // The codes from 155 upward skip over 148..154, which the snip and round rectangle entries
        // at the end take.
        ShapeTypeTable.shapeTypes.put("heptagon", 155);
        ShapeTypeTable.shapeTypes.put("cloud", 156);
        ShapeTypeTable.shapeTypes.put("star6", 48);
        ShapeTypeTable.shapeTypes.put("star7", 49);
        ShapeTypeTable.shapeTypes.put("star10", 51);
        ShapeTypeTable.shapeTypes.put("star12", 52);
        ShapeTypeTable.shapeTypes.put("star24", 54);
        ShapeTypeTable.shapeTypes.put("swooshArrow", 157);
        ShapeTypeTable.shapeTypes.put("teardrop", 158);
        ShapeTypeTable.shapeTypes.put("squareTabs", 159);
        ShapeTypeTable.shapeTypes.put("plaqueTabs", 160);
        ShapeTypeTable.shapeTypes.put("pie", 161);
        ShapeTypeTable.shapeTypes.put("pieWedge", 162);
        ShapeTypeTable.shapeTypes.put("lineInv", 163);
        // The six math shapes fill 164..169, with mathPlus holding the lowest code.
        ShapeTypeTable.shapeTypes.put("mathDivide", 167);
        ShapeTypeTable.shapeTypes.put("mathEqual", 168);
        ShapeTypeTable.shapeTypes.put("mathMinus", 165);
        ShapeTypeTable.shapeTypes.put("mathMultiply", 166);
        ShapeTypeTable.shapeTypes.put("mathNotEqual", 169);
        ShapeTypeTable.shapeTypes.put("mathPlus", 164);
        ShapeTypeTable.shapeTypes.put("nonIsoscelesTrapezoid", 170);
        ShapeTypeTable.shapeTypes.put("leftRightCircularArrow", 171);
        ShapeTypeTable.shapeTypes.put("leftRightRibbon", 172);
        ShapeTypeTable.shapeTypes.put("leftCircularArrow", 173);
        ShapeTypeTable.shapeTypes.put("frame", 174);
        ShapeTypeTable.shapeTypes.put("funnel", 176);
        ShapeTypeTable.shapeTypes.put("gear6", 177);
        ShapeTypeTable.shapeTypes.put("gear9", 178);
        ShapeTypeTable.shapeTypes.put("halfFrame", 175);
        ShapeTypeTable.shapeTypes.put("decagon", 179);
        ShapeTypeTable.shapeTypes.put("diagStripe", 181);
        ShapeTypeTable.shapeTypes.put("dodecagon", 180);
        ShapeTypeTable.shapeTypes.put("corner", 182);
        ShapeTypeTable.shapeTypes.put("cornerTabs", 183);
        ShapeTypeTable.shapeTypes.put("chord", 184);
        ShapeTypeTable.shapeTypes.put("chartPlus", 185);
        ShapeTypeTable.shapeTypes.put("chartStar", 186);
        ShapeTypeTable.shapeTypes.put("chartX", 187);
        // The snip and round rectangle variants close the gap at 148..154; snip2SameRect and
        // round2SameRect each come before their diagonal counterparts.
        ShapeTypeTable.shapeTypes.put("snip1Rect", 148);
        ShapeTypeTable.shapeTypes.put("snip2DiagRect", 150);
        ShapeTypeTable.shapeTypes.put("snip2SameRect", 149);
        ShapeTypeTable.shapeTypes.put("snipRoundRect", 151);
        ShapeTypeTable.shapeTypes.put("round1Rect", 152);
        ShapeTypeTable.shapeTypes.put("round2DiagRect", 154);
        ShapeTypeTable.shapeTypes.put("round2SameRect", 153);
    }

    /**
     * Returns the stored code, or the default 0 passed to NameTable.get when the name has no
     * entry. "ellipse" gives 3, while a name that was never added gives 0.
     */
    static int shapeTypeOf(String name) {
        return ShapeTypeTable.shapeTypes.get(name, 0);
    }
}
