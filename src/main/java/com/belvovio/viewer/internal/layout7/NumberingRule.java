/*
 * Builds list-level numbering rules as LevelRule settings: the setting 1, a label pattern string
 * and two per-level integer maps. Three factories feed the constructor. fromRange reads an
 * existing level cell, and forLevel builds a rule for a single level. forFormat parses a format
 * string whose level placeholders become the characters with codes 0 to 8. applyRule writes the
 * collected settings into the list properties of the target column's entry.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.a.a.InvalidFormatException;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntMap;
import com.belvovio.viewer.internal.crypto.internal.SplitOptions;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class NumberingRule extends LevelRule {
    /**
     * Entries of pred become pair settings and entries of pred2 become conditional settings, each
     * in its map's enumeration order.
     */
    private NumberingRule(GridPosition target, int value, String label, String pattern, IntMap pred, IntMap pred2) {
        super(target, value, label);

        this.addSetting(1);
        this.addStringSetting(pattern);

        IntMap.Enumerator p = pred.getEnumerator();
        while (p.moveNext()) {
            int dummy = p.getValue();
            this.addPairSetting(p.getKey(), dummy);
        }

        IntMap.Enumerator p2 = pred2.getEnumerator();
        while (p2.moveNext()) {
            this.addConditionalSetting(p2.getKey(), p2.getValue());
        }
    }

    /**
     * Returns null when the source reports no levels. Otherwise a and b measure how far the
     * source's count overshoots or falls short of column + 1. With 3 levels, column 0 reads cell
     * (2, 0) and column 4 reads cell (0, 2).
     */
    static NumberingRule fromRange(LevelSource count, String label, int position) {
        count.hasFlag(1, false);
        int lev = count.getCount();
        count.hasFlag(0, false);

        if (lev == 0) {
            return null;
        }

        GridPosition tgt = new GridPosition(position);
        int flag = tgt.getColumn() + 1;
        int a = Math.max(0, lev - flag);
        int b = Math.max(0, flag - lev);

        count.hasFlag(1, false);
        LevelInfo n = count.getCell(a, b);
        count.hasFlag(0, false);

        return new NumberingRule(tgt, 2, label, n.getName(), n.getSecond(), n.getFirst());
    }

    /**
     * The label is the formatted number followed by a dot. The pattern is the single character
     * whose code is the column, also followed by a dot. Both maps hold only that column.
     */
    static NumberingRule forLevel(int position, int leading, int valueFormat) {
        GridPosition tgt = new GridPosition(position);

        String label1 = NumberFormatter.formatSimple(leading, valueFormat, true);
        String label2 = StringUtil.repeat((char)tgt.getColumn(), 1);
        label1 = label1 + ".";
        label2 = label2 + ".";

        IntMap pred = new IntMap();
        pred.set(tgt.getColumn(), valueFormat);

        IntMap pred2 = new IntMap();
        pred2.set(tgt.getColumn(), leading);

        return new NumberingRule(tgt, 1, label1, label2, pred, pred2);
    }

    /**
     * leadings are split on spaces and assigned first, then valueFormats are assigned to the
     * levels that qualify. The label is the clean name with every placeholder replaced by its
     * formatted value.
     */
    static NumberingRule forFormat(String format, String valueFormats, String leadings, int levelType) {
        GridPosition position = new GridPosition(levelType);
        String cleanName = NumberingRule.substituteCodes(format);
        IntMap pred = NumberingRule.buildFirstValues(NumberingRule.splitWords(leadings), cleanName, position.getColumn());
        IntMap pred2 = NumberingRule.buildSecondValues(NumberingRule.splitWords(valueFormats), cleanName, pred);

        String key = NumberingRule.formatPattern(cleanName, pred, pred2);
        return new NumberingRule(position, 0, key, cleanName, pred, pred2);
    }

    @Override
    final void applyRule(SlotTable2 listFormat) {
        ReaderState entry = listFormat.getCell(this.getTarget().getColumn());
        this.applyProperties(entry.getSource().getListProperties());
    }

    // Replaces each level placeholder with the character whose code is the level number.
    private static String substituteCodes(String format) {
        StringBuilder result = new StringBuilder(format);

        for (int i = 0; i < 9; i++) {
            ArchiveUtil.replace(result, LevelCodes.getCode(i), StringUtil.repeat((char)i, 1));
        }

        return result.toString();
    }

    /**
     * Words are consumed in level order, one for each level that appears in cleanName or equals
     * levelNumber, and levels left without a word get 0. For example, with levels 0 and 2 in the
     * name, levelNumber 1 and two words, levels 0 and 1 take parseStyle of the words and level 2
     * gets 0.
     */
    private static IntMap buildFirstValues(String[] values, String cleanName, int levelNumber) {
        IntMap pred = new IntMap();
        int index = 0;

        for (int i = 0; i < 9; i++) {
            if (cleanName.indexOf((char)i) != -1 || i == levelNumber) {
                if (index < values.length) {
                    String key = values[index];
                    pred.set(i, PresenceUtil.parseStyle(key));
                } else {
                    pred.set(i, 0);
                }

                index++;
            }
        }

        return pred;
    }

    /**
     * Only levels that are present in cleanName and have a numeric first value take a word, so
     * levelNumber counts here only if it also appears in the name. Missing or unparsable words
     * give 1.
     */
    private static IntMap buildSecondValues(String[] values, String cleanName, IntMap first) {
        IntMap pred = new IntMap();
        int index = 0;

        for (int i = 0; i < 9; i++) {
            if (cleanName.indexOf((char)i) != -1 && NumberStyleUtil.isNumeric(first.get(i))) {
                if (index < values.length) {
                    String key = values[index];
                    int level = parseCount(key);
                    pred.set(i, level);
                } else {
                    pred.set(i, 1);
                }

                index++;
            }
        }

        return pred;
    }

    private static String[] splitWords(String value) {
        return StringUtil.split(value, new char[] { ' ' }, SplitOptions.REMOVE_EMPTY_ENTRIES);
    }

    /**
     * Any text that does not parse as an integer falls back to 1.
     */
    private static int parseCount(String key) {
        int level;

        try {
            level = ArchiveUtil.parseInt(key);
        } catch (NumberFormatException | InvalidFormatException e) {
            level = 1;
        }

        return level;
    }

    private static String formatPattern(String cleanName, IntMap first, IntMap second) {
        StringBuilder result = new StringBuilder(cleanName);

        // Levels absent from cleanName are skipped, so map entries for them do not change the
        // label.
        for (int i = 0; i < 9; i++) {
            char ch = (char)i;

            if (cleanName.indexOf(ch) != -1) {
                int leading = first.get(i);
                int valueFormat = second.get(i);
                String label = NumberFormatter.formatSimple(valueFormat, leading, true);
                ArchiveUtil.replace(result, Character.toString(ch), label);
            }
        }

        return result.toString();
    }
}
