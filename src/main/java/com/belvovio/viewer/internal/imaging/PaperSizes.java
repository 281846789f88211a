/*
 * Builds static lookup tables of paper formats once, at class load, and answers lookups by paper
 * size code and orientation. Each code has a portrait and a landscape entry, and the landscape
 * entries swap width and height and use smaller left offsets. getOrientationCode maps a render
 * orientation value to an orientation code, and getPaperSize picks the table by that code's
 * parity.
 */
package com.belvovio.viewer.internal.imaging;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.SortedDictionary2;

public class PaperSizes {
    /**
     * Keyed by paper size code; the same twelve codes appear in both tables.
     */
    private static IDictionary<Integer, PaperSize> portraitSizes = new Dictionary2<Integer, PaperSize>();
    private static IDictionary<Integer, PaperSize> landscapeSizes = new Dictionary2<Integer, PaperSize>();
    private static IDictionary<Integer, Integer> orientationCodes = new Dictionary2<Integer, Integer>();
    private static SortedDictionary2<Float, PaperSize> sizesByScale = new SortedDictionary2<Float, PaperSize>();

    static {
        //Paper sizes by paper size code
        PaperSize EXECUTIVE = new PaperSize(1, "EXECUTIVE", 2175, 3150, 2025, 3150, 75, 0, 50, 150, false);
        portraitSizes.addItem(1, EXECUTIVE);
        PaperSize LETTER = new PaperSize(2, "LETTER", 2550, 3300, 2400, 3300, 75, 0, 50, 150, false);
        portraitSizes.addItem(2, LETTER);
        PaperSize Legal = new PaperSize(3, "Legal", 2550, 4200, 2400, 4200, 75, 0, 50, 150, false);
        portraitSizes.addItem(3, Legal);
        PaperSize LEDGER = new PaperSize(6, "LEDGER", 3300, 5100, 3150, 5100, 75, 0, 50, 150, false);
        portraitSizes.addItem(6, LEDGER);
        PaperSize JISB5 = new PaperSize(11, "JIS B5", 2149, 3035, 1999, 3035, 75, 0, 50, 150, false);
        portraitSizes.addItem(11, JISB5);
        PaperSize A4 = new PaperSize(26, "A4", 2480, 3507, 2338, 3507, 71, 0, 50, 150, false);
        portraitSizes.addItem(26, A4);
        PaperSize A3 = new PaperSize(27, "A3", 3507, 4960, 3365, 4960, 71, 0, 50, 150, false);
        portraitSizes.addItem(27, A3);
        PaperSize MONARCH = new PaperSize(80, "MONARCH", 1162, 2250, 1012, 2250, 75, 0, 50, 150, false);
        portraitSizes.addItem(80, MONARCH);
        PaperSize COM_10 = new PaperSize(81, "COM-10", 1237, 2850, 1087, 2850, 75, 0, 50, 150, false);
        portraitSizes.addItem(81, COM_10);
        PaperSize DL = new PaperSize(90, "DL", 1299, 2598, 1157, 2598, 71, 0, 50, 150, false);
        portraitSizes.addItem(90, DL);
        PaperSize C5 = new PaperSize(91, "C5", 1913, 2704, 1771, 2704, 71, 0, 50, 150, false);
        portraitSizes.addItem(91, C5);
        PaperSize B5 = new PaperSize(100, "B5", 2078, 2952, 1936, 2952, 71, 0, 50, 150, false);
        portraitSizes.addItem(100, B5);

        // Each landscape entry swaps the width and height of the portrait entry with the same
        // code, and inner width is again width minus twice the left offset, e.g. A4 3507 - 2 * 59
        // = 3389.
        PaperSize EXECUTIVE_LANDSCAPE = new PaperSize(1, "EXECUTIVE", 3150, 2175, 3030, 2175, 60, 0, 50, 150, true);
        landscapeSizes.addItem(1, EXECUTIVE_LANDSCAPE);
        PaperSize LETTER_LANDSCAPE = new PaperSize(2, "LETTER", 3300, 2550, 3180, 2550, 60, 0, 50, 150, true);
        landscapeSizes.addItem(2, LETTER_LANDSCAPE);
        PaperSize Legal_LANDSCAPE = new PaperSize(3, "Legal", 4200, 2550, 4080, 2550, 60, 0, 50, 150, true);
        landscapeSizes.addItem(3, Legal_LANDSCAPE);
        PaperSize LEDGER_LANDSCAPE = new PaperSize(6, "LEDGER", 5100, 3300, 4980, 3300, 60, 0, 50, 150, true);
        landscapeSizes.addItem(6, LEDGER_LANDSCAPE);
        PaperSize JISB5_LANDSCAPE = new PaperSize(11, "JIS B5", 3035, 2149, 2915, 2149, 60, 0, 50, 150, true);
        landscapeSizes.addItem(11, JISB5_LANDSCAPE);
        PaperSize A4_LANDSCAPE = new PaperSize(26, "A4", 3507, 2480, 3389, 2480, 59, 0, 50, 150, true);
        landscapeSizes.addItem(26, A4_LANDSCAPE);
        PaperSize A3_LANDSCAPE = new PaperSize(27, "A3", 4960, 3507, 4842, 3507, 59, 0, 50, 150, true);
        landscapeSizes.addItem(27, A3_LANDSCAPE);
        PaperSize MONARCH_LANDSCAPE = new PaperSize(80, "MONARCH", 2250, 1162, 2130, 1162, 60, 0, 50, 150, true);
        landscapeSizes.addItem(80, MONARCH_LANDSCAPE);
        PaperSize COM_10_LANDSCAPE = new PaperSize(81, "COM-10", 2850, 1237, 2730, 1237, 60, 0, 50, 150, true);
        landscapeSizes.addItem(81, COM_10_LANDSCAPE);
        PaperSize DL_LANDSCAPE = new PaperSize(90, "DL", 2598, 1299, 2480, 1299, 59, 0, 50, 150, true);
        landscapeSizes.addItem(90, DL_LANDSCAPE);
        PaperSize C5_LANDSCAPE = new PaperSize(91, "C5", 2704, 1913, 2586, 1913, 59, 0, 50, 150, true);
        landscapeSizes.addItem(91, C5_LANDSCAPE);
        PaperSize B5_LANDSCAPE = new PaperSize(100, "B5", 2952, 2078, 2834, 2078, 59, 0, 50, 150, true);
        landscapeSizes.addItem(100, B5_LANDSCAPE);

        //Render orientation value -> orientation code
        orientationCodes.addItem(0, 0);
        // Keys run densely from 0 to 6, which getOrientationCode relies on when it bounds the
        // lookup by size(); the odd results 1, 7 and 5 later select the landscape table.
        orientationCodes.addItem(1, 1);
        orientationCodes.addItem(2, 8);
        orientationCodes.addItem(3, 7);
        orientationCodes.addItem(4, 6);
        orientationCodes.addItem(5, 5);
        orientationCodes.addItem(6, 2);
    }

    public static PaperSize getPaperSize(int paperSize, int orientationCode) {
        //odd orientation codes select the landscape table
        if ((orientationCode % 2) == 1) return landscapeSizes.get_Item(paperSize);

        // Even codes, including 0 and 4, use the portrait table; a negative odd code gives a
        // remainder of -1 in Java and so also falls through to portrait.
        return portraitSizes.get_Item(paperSize);
    }

    public static int getOrientationCode(int renderOrientation) {
        int orientationCodeFromRenderOrientationValues = -1;
        // Inputs above 19 give 4, inputs 0 to 6 go through the table (2 gives 8, 3 gives 7), and 7
        // to 19 keep -1; both 4 and -1 make getPaperSize choose the portrait table.
        if (renderOrientation > 19)
            orientationCodeFromRenderOrientationValues = 4;
        else if (renderOrientation < orientationCodes.size())
            orientationCodeFromRenderOrientationValues = orientationCodes.get_Item(renderOrientation);
        return orientationCodeFromRenderOrientationValues;
    }
}
