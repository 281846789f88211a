/*
 * Holds static lookup arrays indexed by font-type number 0 to 8, in the same order as the FontType
 * constants: display names, a width value and an offset value.
 */
package com.belvovio.viewer.internal.font2;

public class FontTypeTable {
    private static String[] names = {"Unknown",
            "Bitmap",
            "Compressed Bitmap",
            "Contour (Intellifont Scalable)",
            "Compound Contour (Intellifont Scalable)",
            "TrueType Scalable",
            "TrueType Class 1",
            "TrueType Class 2",
            "TrueType Class 3"};
    /**
     * Types 5 to 8 all share width 15.
     */
    private static int[] widths = {0, 1, 2, 3, 4, 15, 15, 15, 15};
    /**
     * -1 marks types with no offset. BitmapGlyphParser accepts only character class offsetAt(1),
     * which is 0.
     */
    private static int[] offsets = {-1, 0, -1, -1, -1, 0, 0, 1, 2};


    public static int widthAt(int idx) {
        return widths[idx];
    }

    public static int offsetAt(int idx) {
        return offsets[idx];
    }

    /**
     * true selects the offsets array and false the widths array. An index outside 0 to 8 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int valueAt(int idx, boolean b) {
        if (b)
            return offsets[idx];
        else
            return widths[idx];
    }

}
