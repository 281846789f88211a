/*
 * Supplies named shape guide formulas: resolveReference checks the formula text and the name for
 * null, parses the text with its FormulaParser, and wraps the result with the name and flag in a
 * StyleState. getReferences builds the fixed list of predefined guides by calling resolveReference
 * once per entry, each with the flag false, so every call to it parses each formula again.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class ShapeFormulas implements ReferenceSource {
    /**
     * Declared as FontLookup; only its lookup method is used, turning formula text into the value
     * stored in each StyleState.
     */
    private FontLookup formulaParser = new FormulaParser();

    @Override
    public final StyleState resolveReference(String formula, String name, boolean flag) {
        // The null checks come before parsing, and a null formula is reported for the formula
        // parameter even when name is also null.
        if (formula == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: formula");
        } else if (name == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: name");
        } else {
            return new StyleState(name, this.formulaParser.lookup(formula), flag);
        }
    }

    // Predefined formulas, each given as (formula, name).
    @Override
    public final ArrayList<StyleState> getReferences() {
        ArrayList list = new ArrayList<>(34);
        // The angle entries are multiples of one step: "cd8" is 2700000, "cd4" is twice that,
        // "cd2" four times and "3cd4" six times.
        ListUtil.add(list, this.resolveReference("val 16200000", "3cd4", false));
        ListUtil.add(list, this.resolveReference("val 8100000", "3cd8", false));
        ListUtil.add(list, this.resolveReference("val 13500000", "5cd8", false));
        ListUtil.add(list, this.resolveReference("val 18900000", "7cd8", false));
        ListUtil.add(list, this.resolveReference("val 10800000", "cd2", false));
        ListUtil.add(list, this.resolveReference("val 5400000", "cd4", false));
        ListUtil.add(list, this.resolveReference("val 2700000", "cd8", false));
        ListUtil.add(list, this.resolveReference("val h", "b", false));
        ListUtil.add(list, this.resolveReference("val 0", "l", false));
        ListUtil.add(list, this.resolveReference("val 0", "t", false));
        ListUtil.add(list, this.resolveReference("val w", "r", false));
        ListUtil.add(list, this.resolveReference("*/ w 1.0 2.0", "hc", false));
        ListUtil.add(list, this.resolveReference("*/ h 1.0 2.0", "hd2", false));
        ListUtil.add(list, this.resolveReference("*/ h 1.0 3.0", "hd3", false));
        ListUtil.add(list, this.resolveReference("*/ h 1.0 4.0", "hd4", false));
        ListUtil.add(list, this.resolveReference("*/ h 1.0 5.0", "hd5", false));
        ListUtil.add(list, this.resolveReference("*/ h 1.0 6.0", "hd6", false));
        ListUtil.add(list, this.resolveReference("*/ h 1.0 8.0", "hd8", false));
        ListUtil.add(list, this.resolveReference("*/ h 1.0 2.0", "vc", false));
        ListUtil.add(list, this.resolveReference("*/ w 1.0 2.0", "wd2", false));
        ListUtil.add(list, this.resolveReference("*/ w 1.0 3.0", "wd3", false));
        ListUtil.add(list, this.resolveReference("*/ w 1.0 4.0", "wd4", false));
        ListUtil.add(list, this.resolveReference("*/ w 1.0 5.0", "wd5", false));
        ListUtil.add(list, this.resolveReference("*/ w 1.0 6.0", "wd6", false));
        ListUtil.add(list, this.resolveReference("*/ w 1.0 8.0", "wd8", false));
        ListUtil.add(list, this.resolveReference("*/ w 1.0 10.0", "wd10", false));
        ListUtil.add(list, this.resolveReference("*/ w 1.0 32.0", "wd32", false));
        // "ls" and "ss" take the larger and the smaller of w and h; the "ssd" entries below name
        // "ss", which is added just before them.
        ListUtil.add(list, this.resolveReference("max w h", "ls", false));
        ListUtil.add(list, this.resolveReference("min w h", "ss", false));
        ListUtil.add(list, this.resolveReference("*/ ss 1.0 2.0", "ssd2", false));
        ListUtil.add(list, this.resolveReference("*/ ss 1.0 4.0", "ssd4", false));
        ListUtil.add(list, this.resolveReference("*/ ss 1.0 6.0", "ssd6", false));
        ListUtil.add(list, this.resolveReference("*/ ss 1.0 8.0", "ssd8", false));
        ListUtil.add(list, this.resolveReference("*/ ss 1.0 16.0", "ssd16", false));
        ListUtil.add(list, this.resolveReference("*/ ss 1.0 32.0", "ssd32", false));
        return list;
    }
}
