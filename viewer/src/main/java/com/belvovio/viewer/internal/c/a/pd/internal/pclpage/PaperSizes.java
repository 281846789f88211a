/*
 * Static lookup of paper sizes, with one table of portrait sizes and one of landscape sizes keyed
 * by the same paper codes, plus a map from some codes to other codes. Each landscape entry swaps
 * the width and height of the portrait entry with the same code, and several codes carry 0 by 0
 * sizes. Lookups by code or by name fall back to DEFAULT_PAPER in the requested orientation, and
 * odd orientation codes count as landscape. The tables are filled once when the class loads, and
 * lookups return the stored objects themselves, so all callers asking for one code share one
 * instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

import java.util.HashMap;
import java.util.Map;

public class PaperSizes
{

    /**
     * Keyed by paper codes 0 to 21 and 96; filled only in the static block.
     */
    private static Map<Integer, PclPenSimple> portraitSizes = new HashMap<Integer, PclPenSimple>();
    private static Map<Integer, PclPenSimple> landscapeSizes = new HashMap<Integer, PclPenSimple>();
    /**
     * Maps a code to another code for getPaperCode; only keys 0 to 6 are present.
     */
    private static Map<Integer, Integer> paperCodes = new HashMap<Integer, Integer>();

    /**
     * Code 2 is the A4 entry in both tables and is the fallback for unknown codes and names.
     */
    public static final int DEFAULT_PAPER = 2;

    static
    {
        PclPenSimple paperSize = new PclPenSimple(0, "LETTER", 2550f, 3300f, false);

        portraitSizes.put(0, paperSize);
        paperSize = new PclPenSimple(1, "Legal", 2550f, 4200f, false);
        portraitSizes.put(1, paperSize);

        paperSize = new PclPenSimple(2, "A4", 2480f, 3507f, false);
        portraitSizes.put(2, paperSize);

        paperSize = new PclPenSimple(3, "EXECUTIVE", 2175f, 3150f, false);
        portraitSizes.put(3, paperSize);

        paperSize = new PclPenSimple(4, "LEDGER", 3300f, 5100f, false);
        portraitSizes.put(4, paperSize);

        paperSize = new PclPenSimple(5, "A3", 3507f, 4960f, false);
        portraitSizes.put(5, paperSize);

        paperSize = new PclPenSimple(6, "COM-10", 1237f, 2850f, false);
        portraitSizes.put(6, paperSize);

        paperSize = new PclPenSimple(7, "MONARCH", 1162f, 2250f, false);
        portraitSizes.put(7, paperSize);

        paperSize = new PclPenSimple(8, "C5", 1913f, 2704f, false);
        portraitSizes.put(8, paperSize);

        paperSize = new PclPenSimple(9, "DL", 1299f, 2598f, false);
        portraitSizes.put(9, paperSize);

        paperSize = new PclPenSimple(10, "JB4", 0f, 0f, false);
        portraitSizes.put(10, paperSize);

        paperSize = new PclPenSimple(11, "JB5", 2149f, 3035f, false);
        portraitSizes.put(11, paperSize);

        paperSize = new PclPenSimple(12, "B5Envelope", 0f, 0f, false);
        portraitSizes.put(12, paperSize);

        paperSize = new PclPenSimple(13, "B5", 2078f, 2952f, false);
        portraitSizes.put(13, paperSize);

        paperSize = new PclPenSimple(14, "JPostcard", 0f, 0f, false);
        portraitSizes.put(14, paperSize);

        paperSize = new PclPenSimple(15, "JDoublePostcard", 0f, 0f, false);
        portraitSizes.put(15, paperSize);

        paperSize = new PclPenSimple(16, "A5", 0f, 0f, false);
        portraitSizes.put(16, paperSize);

        paperSize = new PclPenSimple(17, "A6", 0f, 0f, false);
        portraitSizes.put(17, paperSize);

        paperSize = new PclPenSimple(18, "JB6", 0f, 0f, false);
        portraitSizes.put(18, paperSize);

        paperSize = new PclPenSimple(19, "JIS8K", 0f, 0f, false);
        portraitSizes.put(19, paperSize);

        paperSize = new PclPenSimple(20, "JIS16K", 0f, 0f, false);
        portraitSizes.put(20, paperSize);

        paperSize = new PclPenSimple(21, "JISExec", 0f, 0f, false);
        portraitSizes.put(21, paperSize);
        // Code 96 is stored with a 0 by 0 size, so a lookup of 96 returns that entry instead of
        // falling back to the default.
        paperSize = new PclPenSimple(96, "DefaultPaperSize", 0f, 0f, false);
        portraitSizes.put(96, paperSize);

        // The landscape table uses the same codes and names as the portrait table, with width and
        // height swapped and the landscape flag set.
        paperSize = new PclPenSimple(0, "LETTER", 3300f, 2550f, true);
        landscapeSizes.put(0, paperSize);
        paperSize = new PclPenSimple(1, "Legal", 4200f, 2550f, true);
        landscapeSizes.put(1, paperSize);

        paperSize = new PclPenSimple(2, "A4", 3507f, 2480f, true);
        landscapeSizes.put(2, paperSize);

        paperSize = new PclPenSimple(3, "EXECUTIVE", 3150f, 2175f, true);
        landscapeSizes.put(3, paperSize);

        paperSize = new PclPenSimple(4, "LEDGER", 5100f, 3300f, true);
        landscapeSizes.put(4, paperSize);

        paperSize = new PclPenSimple(5, "A3", 4960f, 3507f, true);
        landscapeSizes.put(5, paperSize);

        paperSize = new PclPenSimple(6, "COM-10", 2850f, 1237f, true);
        landscapeSizes.put(6, paperSize);

        paperSize = new PclPenSimple(7, "MONARCH", 2250f, 1162f, true);
        landscapeSizes.put(7, paperSize);

        paperSize = new PclPenSimple(8, "C5", 2704f, 1913f, true);
        landscapeSizes.put(8, paperSize);

        paperSize = new PclPenSimple(9, "DL", 2598f, 1299f, true);
        landscapeSizes.put(9, paperSize);

        paperSize = new PclPenSimple(10, "JB4", 0f, 0f, true);
        landscapeSizes.put(10, paperSize);

        paperSize = new PclPenSimple(11, "JB5", 3035f, 2149f, true);
        landscapeSizes.put(11, paperSize);

        paperSize = new PclPenSimple(12, "B5Envelope", 0f, 0f, true);
        landscapeSizes.put(12, paperSize);

        paperSize = new PclPenSimple(13, "B5", 2952f, 2078f, true);
        landscapeSizes.put(13, paperSize);

        paperSize = new PclPenSimple(14, "JPostcard", 0f, 0f, true);
        landscapeSizes.put(14, paperSize);

        paperSize = new PclPenSimple(15, "JDoublePostcard", 0f, 0f, true);
        landscapeSizes.put(15, paperSize);

        paperSize = new PclPenSimple(16, "A5", 0f, 0f, true);
        landscapeSizes.put(16, paperSize);

        paperSize = new PclPenSimple(17, "A6", 0f, 0f, true);
        landscapeSizes.put(17, paperSize);

        paperSize = new PclPenSimple(18, "JB6", 0f, 0f, true);
        landscapeSizes.put(18, paperSize);

        paperSize = new PclPenSimple(19, "JIS8K", 0f, 0f, true);
        landscapeSizes.put(19, paperSize);

        paperSize = new PclPenSimple(20, "JIS16K", 0f, 0f, true);
        landscapeSizes.put(20, paperSize);

        paperSize = new PclPenSimple(21, "JISExec", 0f, 0f, true);
        landscapeSizes.put(21, paperSize);
        paperSize = new PclPenSimple(96, "DefaultPaperSize", 0f, 0f, true);
        landscapeSizes.put(96, paperSize);

        // Codes absent from this map, such as 7 to 19 or any negative value, make getPaperCode
        // return -1.
        paperCodes.put(0, 0);
        paperCodes.put(1, 1);
        paperCodes.put(2, 2);
        paperCodes.put(3, 8);
        paperCodes.put(4, 9);
        paperCodes.put(5, 13);
        paperCodes.put(6, 6);
    }

    public static PclPenSimple getPaperSize(int code, boolean landscape)
    {
        PclPenSimple pclPenSimple = null;
        if (landscape)
            pclPenSimple = landscapeSizes.get(code);
        else
            pclPenSimple = portraitSizes.get(code);
        // Any code missing from the chosen table, such as 50 or -3, yields the A4 entry of the
        // same orientation; the recursion ends at once because code 2 is present in both tables.
        if (pclPenSimple == null)
            pclPenSimple = getPaperSize(DEFAULT_PAPER, landscape);
        return pclPenSimple;
    }

    public static PclPenSimple getPaperSizeForOrientation(int code,
            int orientation)
    {
        PclPenSimple pclPenSimple = null;
        // Orientation only picks the table: 1 or 3 reads as landscape, while 0, 2 or a negative
        // odd number reads as portrait.
        if (PaperSizes.isLandscape(orientation))
            pclPenSimple = landscapeSizes.get(code);
        else
            pclPenSimple = portraitSizes.get(code);
        if (pclPenSimple == null)
            pclPenSimple = getPaperSizeForOrientation(DEFAULT_PAPER, orientation);
        return pclPenSimple;
    }
    
    public static PclPenSimple findPaperSize(String name, int orientation)
    {
        Map<Integer, PclPenSimple> map = portraitSizes;
        if (isLandscape(orientation))
            map = landscapeSizes;
        
        for (PclPenSimple paperSize : map.values())
        {
            // Names compare exactly and case-sensitively, so "legal" does not find "Legal". Names
            // are unique within each table, so HashMap iteration order does not change the result.
            // A null name matches nothing and gives the default.
            if (paperSize.getName().equals(name))
                return paperSize;
        }
        
        return map.get(DEFAULT_PAPER);
    }
    
    public static  PclPenSimple createPaperSize(float width, float height, String name, int orientation) {
        // Code -1 marks a size that did not come from the tables; the result is not added to
        // either map.
        return new PclPenSimple(-1, name, width, height, isLandscape(orientation));
    }
    
    public static boolean isLandscape(int code)
    {
        boolean result = false;
        // Java's remainder keeps the sign of the dividend, so -1 % 2 is -1 and negative odd codes
        // count as portrait; 3 gives 1 and returns true.
        if ((code % 2) == 1)
            result = true;
        return result;
    }

    public static int getPaperCode(int code)
    {
        int paperCode = -1;
        // The range check comes before the map lookup, so every code of 20 and above maps to 4;
        // below that, 3 maps to 8, 5 maps to 13 and 7 maps to -1.
        if (code > 19)
            paperCode = 4;
        else if (paperCodes.containsKey(code))
            paperCode = paperCodes.get(code);
        return paperCode;
    }

}
