/*
 * Holds the lowercase CMap keywords that open and close sections as strings. There are seven
 * begin/end pairs: bfchar, bfrange, cidchar, cidrange, codespacerange, notdefrange and notdefchar.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cmap2;

public class CMapOperators {

    public static final String beginBfChar = "beginbfchar";

    public static final String beginBfRange = "beginbfrange";

    public static final String beginCidChar = "begincidchar";

    public static final String beginCidRange = "begincidrange";

    public static final String beginCodespaceRange = "begincodespacerange";

    public static final String endBfChar = "endbfchar";

    public static final String endBfRange = "endbfrange";

    public static final String endCidChar = "endcidchar";

    public static final String endCidRange = "endcidrange";

    public static final String endCodespaceRange = "endcodespacerange";
    /**
     * The notdef pairs follow the same beginX/endX spelling as the sections above.
     */
    public static final String beginNotdefRange = "beginnotdefrange";
    public static final String endNotdefRange = "endnotdefrange";
    public static final String beginNotdefChar = "beginnotdefchar";
    public static final String  endNotdefChar = "endnotdefchar";


}
