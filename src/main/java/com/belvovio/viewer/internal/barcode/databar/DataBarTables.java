/*
 * Holds the lookup tables the encoder reads, built once on the first getInstance call: weight rows
 * per group number and parity, finder group sequences per character count, and twelve five-width
 * finder patterns. getCountRange maps a character count, including the check character, to a group
 * sequence. getPattern turns a group number into finder widths. getWeight picks a weight row from
 * the same group number plus the parity of the position. computeExpandedChecksum weighs one data
 * character's widths with these rows.
 */
package com.belvovio.viewer.internal.barcode.databar;

import com.belvovio.viewer.internal.bundled.barcode.engine.BarcodeException;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;
import com.belvovio.viewer.internal.imaging.formats.image.core.integers.IntegerCollection;
import com.belvovio.viewer.internal.imaging.formats.image.core.integers.IntegerList;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class DataBarTables {
    /**
     * Singleton instance.
     */
    private static DataBarTables instance;
    /**
     * Holds twenty-four rows, one for each group 1..12 in each parity, and each row has eight
     * weights indexed by width position.
     */
    private ArrayList2<WeightRow> weightRows = new ArrayList2();
    /**
     * Count (width) ranges for the DataSymbol table.
     */
    private ArrayList2<CountRange> countRanges;

    /**
     * Retrieve an instance of this class.
     */
    public static DataBarTables getInstance() {
        // The instance is created on the first call, and later calls return the same tables.
        DataBarTables obj = instance;

        if (obj == null)
            obj = instance = new DataBarTables();

        return obj;
    }

    /**
     * Creates new DataBarTables and loads the data tables.
     */
    private DataBarTables() {
        // Rows are matched on group and parity, so their order in the list does not affect
        // lookups.
        this.weightRows.add(new WeightRow(1, true, new int[]{0, 0, 0, 0, 0, 0, 0, 0}));
        this.weightRows.add(new WeightRow(1, false, new int[]{1, 3, 9, 27, 81, 32, 96, 77}));
        this.weightRows.add(new WeightRow(2, true, new int[]{20, 60, 180, 118, 143, 7, 21, 63}));
        this.weightRows.add(new WeightRow(2, false, new int[]{189, 145, 13, 39, 117, 140, 209, 205}));
        this.weightRows.add(new WeightRow(3, true, new int[]{193, 157, 49, 147, 19, 57, 171, 91}));
        this.weightRows.add(new WeightRow(3, false, new int[]{62, 186, 136, 197, 169, 85, 44, 132}));
        this.weightRows.add(new WeightRow(4, true, new int[]{185, 133, 188, 142, 4, 12, 36, 108}));
        this.weightRows.add(new WeightRow(4, false, new int[]{113, 128, 173, 97, 80, 29, 87, 50}));
        this.weightRows.add(new WeightRow(5, true, new int[]{150, 28, 84, 41, 123, 158, 52, 156}));
        this.weightRows.add(new WeightRow(5, false, new int[]{46, 138, 203, 187, 139, 206, 196, 166}));
        this.weightRows.add(new WeightRow(6, true, new int[]{76, 17, 51, 153, 37, 111, 122, 155}));
        this.weightRows.add(new WeightRow(6, false, new int[]{43, 129, 176, 106, 107, 110, 119, 146}));
        this.weightRows.add(new WeightRow(7, true, new int[]{16, 48, 144, 10, 30, 90, 59, 177}));
        this.weightRows.add(new WeightRow(7, false, new int[]{109, 116, 137, 200, 178, 112, 125, 164}));
        this.weightRows.add(new WeightRow(8, true, new int[]{70, 210, 208, 202, 184, 130, 179, 115}));
        this.weightRows.add(new WeightRow(8, false, new int[]{134, 191, 151, 31, 93, 68, 204, 190}));
        this.weightRows.add(new WeightRow(9, true, new int[]{148, 22, 66, 198, 172, 94, 71, 2}));
        this.weightRows.add(new WeightRow(9, false, new int[]{6, 18, 54, 162, 64, 192, 154, 40}));
        this.weightRows.add(new WeightRow(10, true, new int[]{120, 149, 25, 75, 14, 42, 126, 167}));
        this.weightRows.add(new WeightRow(10, false, new int[]{79, 26, 78, 23, 69, 207, 199, 175}));
        this.weightRows.add(new WeightRow(11, true, new int[]{103, 98, 83, 38, 114, 131, 182, 124}));
        this.weightRows.add(new WeightRow(11, false, new int[]{161, 61, 183, 127, 170, 88, 53, 159}));
        this.weightRows.add(new WeightRow(12, true, new int[]{55, 165, 73, 8, 24, 72, 5, 15}));
        this.weightRows.add(new WeightRow(12, false, new int[]{45, 135, 194, 160, 58, 174, 100, 89}));

        this.countRanges = new ArrayList2();
        // The ranges cover counts 4..22 without gaps. Each groups array has ceil(maxCount / 2)
        // entries, one per finder pattern. Each entry in 1..12 serves both as a pattern number and
        // as a weight-row group.
        this.countRanges.add(new CountRange(4, 4, new int[]{1, 2}));
        this.countRanges.add(new CountRange(5, 6, new int[]{1, 4, 3}));
        this.countRanges.add(new CountRange(7, 8, new int[]{1, 6, 3, 8}));
        this.countRanges.add(new CountRange(9, 10, new int[]{1, 10, 3, 8, 5}));
        this.countRanges.add(new CountRange(11, 12, new int[]{1, 10, 3, 8, 7, 12}));
        this.countRanges.add(new CountRange(13, 14, new int[]{1, 10, 3, 8, 9, 12, 11}));
        this.countRanges.add(new CountRange(15, 16, new int[]{1, 2, 3, 4, 5, 6, 7, 8}));
        this.countRanges.add(new CountRange(17, 18, new int[]{1, 2, 3, 4, 5, 6, 7, 10, 9}));
        this.countRanges.add(new CountRange(19, 20, new int[]{1, 2, 3, 4, 5, 6, 7, 10, 11, 12}));
        this.countRanges.add(new CountRange(21, 22, new int[]{1, 2, 3, 4, 5, 8, 7, 10, 9, 12, 11}));

        this.patterns = new ArrayList2();
        // The patterns come in pairs, where each odd-numbered pattern read backwards gives the
        // next one. For example, 1 is {1, 8, 4, 1, 1} and 2 is {1, 1, 4, 8, 1}.
        this.patterns.add(new PatternSizes(new int[]{1, 8, 4, 1, 1}));
        this.patterns.add(new PatternSizes(new int[]{1, 1, 4, 8, 1}));
        this.patterns.add(new PatternSizes(new int[]{3, 6, 4, 1, 1}));
        this.patterns.add(new PatternSizes(new int[]{1, 1, 4, 6, 3}));
        this.patterns.add(new PatternSizes(new int[]{3, 4, 6, 1, 1}));
        this.patterns.add(new PatternSizes(new int[]{1, 1, 6, 4, 3}));
        this.patterns.add(new PatternSizes(new int[]{3, 2, 8, 1, 1}));
        this.patterns.add(new PatternSizes(new int[]{1, 1, 8, 2, 3}));
        this.patterns.add(new PatternSizes(new int[]{2, 6, 5, 1, 1}));
        this.patterns.add(new PatternSizes(new int[]{1, 1, 5, 6, 2}));
        this.patterns.add(new PatternSizes(new int[]{2, 2, 9, 1, 1}));
        this.patterns.add(new PatternSizes(new int[]{1, 1, 9, 2, 2}));
    }

    /**
     * This will compute the RSS Expanded checksum as a weighted sum of the
     * character values.
     */
    public static int computeExpandedChecksum(IntegerList values, IntegerCollection symbols) {
        int checksum = 0;
        DataBarTables tables = DataBarTables.getInstance();

        for (int i = 0; i < values.size(); i++) {
            // The position is the 1-based index found by indexOf in symbols, so the first data
            // character is position 1 even though the check character comes before it in the
            // output.
            int weight = tables.getWeight(symbols.indexOf(values) + 1, i, symbols.size());

            if (weight == -1)
                throw new BarcodeException(StringUtils.format("Unable to calculate databarExpandedChecksum for {0} symbology.", new Object[]{Symbologies.DATABAR_EXPANDED}));

            // Width i is multiplied by weights[i], so values must hold at most eight entries.
            checksum += values.get(i) * weight;
        }

        return checksum;
    }

    /**
     * This finds the weight for the specified symbols index, symbols count and
     * data character index, or -1 if there is none.
     */
    public int getWeight(int index, int dataCharIndex, int symbolCount) {
        // Positions 2 and 3 share one group entry. Positions 1, 2 and 3 read groups[0], groups[1]
        // and groups[1].
        boolean evenCharacters = (index % 2) == 0;

        int element = index / 2 + 1;
        // symbolCount excludes the check character, so 1 is added when choosing the range.
        int grp = this.getCountRange(symbolCount + 1).groups[element - 1];

        // Every group 1..12 has an even row and an odd row, so any group taken from countRanges
        // finds a row.
        for (WeightRow w : this.weightRows) {
            if (w.group == grp && w.even == evenCharacters)
                return w.weights[dataCharIndex];
        }

        return -1;
    }

    /**
     * This retrieves the set of data groups based on the symbol count, which
     * includes the check character.
     */
    public CountRange getCountRange(int symbolCountWithCheckChar) {
        // Returns the first range whose inclusive bounds hold the count. Counts outside 4..22
        // throw.
        for (CountRange c : this.countRanges) {
            if (symbolCountWithCheckChar >= c.minCount && symbolCountWithCheckChar <= c.maxCount)
                return c;

        }

        throw new BarcodeException("Databar Expanded - unexpected symbols count.");
    }

    /**
     * Retrieves an instance of {@link PatternSizes} representing the specified
     * Pattern's {@link PatternSizes#sizes}, for the specified pattern number.
     */
    public PatternSizes getPattern(int num) {
        // Pattern numbers are 1-based, 1..12 here, and stored at index num - 1.
        if (num <= 0 || num > this.patterns.size()) {
            throw new BarcodeException("Databar Expanded - unexpected pattern's number.");
        }

        return this.patterns.itemAt(num - 1);
    }

    private ArrayList2<PatternSizes> patterns;
}
