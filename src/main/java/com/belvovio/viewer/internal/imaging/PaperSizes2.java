/*
 * Keeps static lookup tables of paper sizes, filled once when the class loads: one portrait table
 * and one landscape table keyed by size id, and a table mapping small codes to rotation indexes.
 * findPaperSize and findPaperSizeByName pick a table from the orientation through isLandscape.
 * When nothing matches, they fall back to the id 2 entry, so any id or name yields a size.
 * createPaperSize builds sizes outside the tables, and getRotationIndex reads only the rotation
 * table. Nothing outside the static block adds to or removes from the tables.
 */
package com.belvovio.viewer.internal.imaging;

import com.belvovio.viewer.internal.core.api.printing.pcl.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;

import java.util.Iterator;

public class PaperSizes2 {
    /**
     * Portrait sizes by id, covering ids 0 to 21 plus 96 for 23 entries in all; each nonzero entry
     * has a width smaller than its height.
     */
    private static IDictionary<Integer, Bounds> paperSizesPortrait = new Dictionary2<>();
    /**
     * Landscape counterpart with the same ids and names; each entry swaps the portrait width and
     * height and sets the landscape flag, so LETTER is 3300 by 2550 here.
     */
    private static IDictionary<Integer, Bounds> paperSizesLandscape = new Dictionary2<>();
    /**
     * Maps codes 0 to 6 to the indexes returned by getRotationIndex; codes 0, 1, 2 and 6 map to
     * themselves.
     */
    private static IDictionary<Integer, Integer> paperSizeRotationMap = new Dictionary2<>();

    static {
        PaperSize2 paperSize0 = new PaperSize2(0, "LETTER", 2550.0F, 3300.0F, false);
        paperSizesPortrait.addItem(paperSize0.getId(), paperSize0);
        PaperSize2 paperSize1 = new PaperSize2(1, "Legal", 2550.0F, 4200.0F, false);
        paperSizesPortrait.addItem(paperSize1.getId(), paperSize1);
        PaperSize2 paperSize2 = new PaperSize2(2, "A4", 2480.0F, 3507.0F, false);
        paperSizesPortrait.addItem(paperSize2.getId(), paperSize2);
        PaperSize2 paperSize3 = new PaperSize2(3, "EXECUTIVE", 2175.0F, 3150.0F, false);
        paperSizesPortrait.addItem(paperSize3.getId(), paperSize3);
        PaperSize2 paperSize4 = new PaperSize2(4, "LEDGER", 3300.0F, 5100.0F, false);
        paperSizesPortrait.addItem(paperSize4.getId(), paperSize4);
        PaperSize2 paperSize5 = new PaperSize2(5, "A3", 3507.0F, 4960.0F, false);
        paperSizesPortrait.addItem(paperSize5.getId(), paperSize5);
        PaperSize2 paperSize6 = new PaperSize2(6, "COM-10", 1237.0F, 2850.0F, false);
        paperSizesPortrait.addItem(paperSize6.getId(), paperSize6);
        PaperSize2 paperSize7 = new PaperSize2(7, "MONARCH", 1162.0F, 2250.0F, false);
        paperSizesPortrait.addItem(paperSize7.getId(), paperSize7);
        PaperSize2 paperSize8 = new PaperSize2(8, "C5", 1913.0F, 2704.0F, false);
        paperSizesPortrait.addItem(paperSize8.getId(), paperSize8);
        PaperSize2 paperSize9 = new PaperSize2(9, "DL", 1299.0F, 2598.0F, false);
        paperSizesPortrait.addItem(paperSize9.getId(), paperSize9);
        // This id, together with 12, 14 to 21 and 96, is stored with zero width and height, so a
        // lookup for one of them still returns an entry, but it measures 0 by 0.
        PaperSize2 paperSize10 = new PaperSize2(10, "JB4", 0.0F, 0.0F, false);
        paperSizesPortrait.addItem(paperSize10.getId(), paperSize10);
        PaperSize2 paperSize11 = new PaperSize2(11, "JB5", 2149.0F, 3035.0F, false);
        paperSizesPortrait.addItem(paperSize11.getId(), paperSize11);
        PaperSize2 paperSize12 = new PaperSize2(12, "B5Envelope", 0.0F, 0.0F, false);
        paperSizesPortrait.addItem(paperSize12.getId(), paperSize12);
        PaperSize2 paperSize13 = new PaperSize2(13, "B5", 2078.0F, 2952.0F, false);
        paperSizesPortrait.addItem(paperSize13.getId(), paperSize13);
        PaperSize2 paperSize14 = new PaperSize2(14, "JPostcard", 0.0F, 0.0F, false);
        paperSizesPortrait.addItem(paperSize14.getId(), paperSize14);
        PaperSize2 paperSize15 = new PaperSize2(15, "JDoublePostcard", 0.0F, 0.0F, false);
        paperSizesPortrait.addItem(paperSize15.getId(), paperSize15);
        PaperSize2 paperSize16 = new PaperSize2(16, "A5", 0.0F, 0.0F, false);
        paperSizesPortrait.addItem(paperSize16.getId(), paperSize16);
        PaperSize2 paperSize17 = new PaperSize2(17, "A6", 0.0F, 0.0F, false);
        paperSizesPortrait.addItem(paperSize17.getId(), paperSize17);
        PaperSize2 paperSize18 = new PaperSize2(18, "JB6", 0.0F, 0.0F, false);
        paperSizesPortrait.addItem(paperSize18.getId(), paperSize18);
        PaperSize2 paperSize19 = new PaperSize2(19, "JIS8K", 0.0F, 0.0F, false);
        paperSizesPortrait.addItem(paperSize19.getId(), paperSize19);
        PaperSize2 paperSize20 = new PaperSize2(20, "JIS16K", 0.0F, 0.0F, false);
        paperSizesPortrait.addItem(paperSize20.getId(), paperSize20);
        PaperSize2 paperSize21 = new PaperSize2(21, "JISExec", 0.0F, 0.0F, false);
        paperSizesPortrait.addItem(paperSize21.getId(), paperSize21);
        PaperSize2 paperSize96 = new PaperSize2(96, "DefaultPaperSize", 0.0F, 0.0F, false);
        paperSizesPortrait.addItem(paperSize96.getId(), paperSize96);

        // Landscape entries are objects separate from the portrait ones, so changing one through
        // setWidth or setHeight does not alter its counterpart.
        PaperSize2 paperSize0L = new PaperSize2(0, "LETTER", 3300.0F, 2550.0F, true);
        paperSizesLandscape.addItem(paperSize0L.getId(), paperSize0L);
        PaperSize2 paperSize1L = new PaperSize2(1, "Legal", 4200.0F, 2550.0F, true);
        paperSizesLandscape.addItem(paperSize1L.getId(), paperSize1L);
        PaperSize2 paperSize2L = new PaperSize2(2, "A4", 3507.0F, 2480.0F, true);
        paperSizesLandscape.addItem(paperSize2L.getId(), paperSize2L);
        PaperSize2 paperSize3L = new PaperSize2(3, "EXECUTIVE", 3150.0F, 2175.0F, true);
        paperSizesLandscape.addItem(paperSize3L.getId(), paperSize3L);
        PaperSize2 paperSize4L = new PaperSize2(4, "LEDGER", 5100.0F, 3300.0F, true);
        paperSizesLandscape.addItem(paperSize4L.getId(), paperSize4L);
        PaperSize2 paperSize5L = new PaperSize2(5, "A3", 4960.0F, 3507.0F, true);
        paperSizesLandscape.addItem(paperSize5L.getId(), paperSize5L);
        PaperSize2 paperSize6L = new PaperSize2(6, "COM-10", 2850.0F, 1237.0F, true);
        paperSizesLandscape.addItem(paperSize6L.getId(), paperSize6L);
        PaperSize2 paperSize7L = new PaperSize2(7, "MONARCH", 2250.0F, 1162.0F, true);
        paperSizesLandscape.addItem(paperSize7L.getId(), paperSize7L);
        PaperSize2 paperSize8L = new PaperSize2(8, "C5", 2704.0F, 1913.0F, true);
        paperSizesLandscape.addItem(paperSize8L.getId(), paperSize8L);
        PaperSize2 paperSize9L = new PaperSize2(9, "DL", 2598.0F, 1299.0F, true);
        paperSizesLandscape.addItem(paperSize9L.getId(), paperSize9L);
        PaperSize2 paperSize10L = new PaperSize2(10, "JB4", 0.0F, 0.0F, true);
        paperSizesLandscape.addItem(paperSize10L.getId(), paperSize10L);
        PaperSize2 paperSize11L = new PaperSize2(11, "JB5", 3035.0F, 2149.0F, true);
        paperSizesLandscape.addItem(paperSize11L.getId(), paperSize11L);
        PaperSize2 paperSize12L = new PaperSize2(12, "B5Envelope", 0.0F, 0.0F, true);
        paperSizesLandscape.addItem(paperSize12L.getId(), paperSize12L);
        PaperSize2 paperSize13L = new PaperSize2(13, "B5", 2952.0F, 2078.0F, true);
        paperSizesLandscape.addItem(paperSize13L.getId(), paperSize13L);
        PaperSize2 paperSize14L = new PaperSize2(14, "JPostcard", 0.0F, 0.0F, true);
        paperSizesLandscape.addItem(paperSize14L.getId(), paperSize14L);
        PaperSize2 paperSize15L = new PaperSize2(15, "JDoublePostcard", 0.0F, 0.0F, true);
        paperSizesLandscape.addItem(paperSize15L.getId(), paperSize15L);
        PaperSize2 paperSize16L = new PaperSize2(16, "A5", 0.0F, 0.0F, true);
        paperSizesLandscape.addItem(paperSize16L.getId(), paperSize16L);
        PaperSize2 paperSize17L = new PaperSize2(17, "A6", 0.0F, 0.0F, true);
        paperSizesLandscape.addItem(paperSize17L.getId(), paperSize17L);
        PaperSize2 paperSize18L = new PaperSize2(18, "JB6", 0.0F, 0.0F, true);
        paperSizesLandscape.addItem(paperSize18L.getId(), paperSize18L);
        PaperSize2 paperSize19L = new PaperSize2(19, "JIS8K", 0.0F, 0.0F, true);
        paperSizesLandscape.addItem(paperSize19L.getId(), paperSize19L);
        PaperSize2 paperSize20L = new PaperSize2(20, "JIS16K", 0.0F, 0.0F, true);
        paperSizesLandscape.addItem(paperSize20L.getId(), paperSize20L);
        PaperSize2 paperSize21L = new PaperSize2(21, "JISExec", 0.0F, 0.0F, true);
        paperSizesLandscape.addItem(paperSize21L.getId(), paperSize21L);
        PaperSize2 paperSize96L = new PaperSize2(96, "DefaultPaperSize", 0.0F, 0.0F, true);
        paperSizesLandscape.addItem(paperSize96L.getId(), paperSize96L);

        // Codes 3, 4 and 5 map to 8, 9 and 13; codes absent from this table get the defaults in
        // getRotationIndex.
        paperSizeRotationMap.addItem(0, 0);
        paperSizeRotationMap.addItem(1, 1);
        paperSizeRotationMap.addItem(2, 2);
        paperSizeRotationMap.addItem(3, 8);
        paperSizeRotationMap.addItem(4, 9);
        paperSizeRotationMap.addItem(5, 13);
        paperSizeRotationMap.addItem(6, 6);
    }

    // Unknown ids fall back to A4 (id 2).
    public static PaperSize2 findPaperSize(int id, int orientation) {
        PaperSize2 paperSize = null;
        // The id is looked up only in the table that matches the orientation; for example,
        // orientation 1 with id 0 returns the 3300 by 2550 LETTER entry.
        if (isLandscape(orientation)) {
            if (paperSizesLandscape.containsKey(id)) {
                paperSize = (PaperSize2) paperSizesLandscape.get_Item(id);
            }
        } else if (paperSizesPortrait.containsKey(id)) {
            paperSize = (PaperSize2) paperSizesPortrait.get_Item(id);
        }

        // The retry with id 2 finds A4 in either table, so the recursion stops after one extra
        // call; for example, id 50 with orientation 0 returns the 2480 by 3507 entry.
        return paperSize != null ? paperSize : findPaperSize(2, orientation);
    }

    public static PaperSize2 findPaperSizeByName(String name, int orientation) {
        // The portrait table is the default and is replaced only when isLandscape reports true;
        // raw types are used here, which is why the loop casts each value.
        IDictionary sizes = paperSizesPortrait;
        if (isLandscape(orientation)) {
            sizes = paperSizesLandscape;
        }

        // Returns the first entry whose name matches; within each table the names are distinct, so
        // at most one entry can match.
        Iterator iterator = sizes.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                PaperSize2 paperSize = (PaperSize2) iterator.next();
                if (Strings.areEqual(paperSize.getName(), name)) {
                    return paperSize;
                }
            }
        } finally {
            // Runs on the early return as well as after the loop ends, and disposes of the
            // iterator only when it implements Disposable.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // No name matched, so the id 2 entry of the chosen table, A4, is returned.
        return (PaperSize2) sizes.get_Item(2);
    }

    public static PaperSize2 createPaperSize(float width, float height, String name, int orientation) {
        // The id -1 is not stored in either table, so findPaperSize never returns this object;
        // passing -1 there yields A4 instead.
        return new PaperSize2(-1, name, width, height, isLandscape(orientation));
    }

    // Odd orientation values are landscape.
    public static boolean isLandscape(int orientation) {
        boolean landscape = false;
        // Java's remainder keeps the sign of the dividend, so -1 % 2 is -1 and negative odd values
        // count as portrait, while 3 % 2 is 1 and 3 counts as landscape.
        if (orientation % 2 == 1) {
            landscape = true;
        }

        return landscape;
    }

    public static int getRotationIndex(int code) {
        // Default for codes of 19 or below that are not in the rotation table, including negative
        // codes and codes 7 to 19.
        int index = 1;
        // Codes above 19 bypass the table and give 4, so 20 returns 4, while 5 returns 13 from the
        // table and 7 returns 1.
        if (code > 19) {
            index = 4;
        } else if (paperSizeRotationMap.containsKey(code)) {
            index = paperSizeRotationMap.get_Item(code).intValue();
        }

        return index;
    }
}
