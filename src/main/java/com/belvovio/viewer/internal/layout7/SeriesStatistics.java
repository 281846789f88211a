/*
 * Computes chart statistics from SectionList data: the numeric range of its values, a count of
 * distinct cell texts per column, hierarchical labels, and box-plot summaries of values grouped by
 * category text. Rows are ListProperty elements, ordered by start index through sortedRows. Each
 * compute method keeps its last result in its own cache. A cache matches only while the same
 * source object is passed, its revision is unchanged, and any flag or mode is the same. Only one
 * result is kept per method, so alternating between sources recomputes every time.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.IndexedBuckets;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.NumericList;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.layout7.internal.UniqueList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

final class SeriesStatistics {
    private RangeCache rangeCache;
    private CountCache countCache;
    private LabelCache labelCache;
    private SeriesCache seriesCache;

    final Range computeRange(SectionList source) {
        if (source.getKind() != 2) {
            source.getKind();
        }

        // An empty source returns null and leaves the cache as it was.
        if (source.hasItems() == false) {
            return null;
        }

        if (this.rangeCache != null && this.rangeCache.matches(source)) {
            return this.rangeCache.getRange();
        }

        // -Double.MAX_VALUE is used because Double.MIN_VALUE is the smallest positive double. If
        // no value is seen, as when every list entry is null, the range ends with min above max.
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (ComparableValue graphic : source) {
            // For kind 4, each element is a ListProperty whose non-null items are Double values,
            // and all of them feed the bounds. Other kinds use one value per element. For values
            // 3, -1 and 7, the range is -1 to 7.
            if (source.getKind() == 4) {
                ListProperty component;
                component = (ListProperty) graphic;
                for (Object val : component.getItems()) {
                    if (val == null) {
                        continue;
                    }

                    double item = (Double) val;
                    if (item < min) {
                        min = item;
                    }

                    if (item > max) {
                        max = item;
                    }
                }

                continue;
            }

            double num;
            num = graphic.getValue();

            if (num < min) {
                min = num;
            }

            if (num > max) {
                max = num;
            }
        }

        Range range = new Range(min, max);
        this.rangeCache = new RangeCache(range, source);
        return range;
    }

    final int computeCount(SectionList source, boolean headerRow) {
        source.getKind();

        if (this.countCache != null && this.countCache.matches(source, headerRow)) {
            return this.countCache.getCount();
        }

        // Each column keeps a sorted set of upper-cased texts, so "a" and "A" count once. Empty
        // cells are skipped unless headerRow is set, and then a null cell counts as "".
        ArrayList<ListProperty> rows = sortedRows(source);
        IndexedBuckets<UniqueList> columns = new IndexedBuckets<UniqueList>();
        boolean missing = false;
        int lastRow = -1;
        for (ListProperty row : rows) {
            // With headerRow, rows must run 0, 1, 2 and so on. lastRow starts at -1, so a first
            // row not at 0, or any gap in start indices, sets missing.
            missing = missing || (headerRow && row.getStartIndex() != lastRow + 1);
            lastRow = row.getStartIndex();

            for (int col = 0; col < row.getItems().size(); col++) {
                String text;
                if (StringUtil.isNullOrEmpty(text = nonNull((String) row.getItems().get(col))) == false || headerRow) {
                    UniqueList set;
                    if ((set = columns.get(col)) == null) {
                        columns.put(col, (set = new UniqueList()));
                    }

                    addUnique(set, text.toUpperCase());
                }
            }
        }

        if (missing) {
            for (UniqueList row : columns.values()) {
                addUnique(row, "");
            }
        }

        // The result is the total of all set sizes. Rows 0 ["a","x"] and 1 ["A","y"] give {A} and
        // {X,Y}, so 3. With headerRow and the second row at 2, "" joins both sets and the count is
        // 5.
        int count = sumCounts(columns);
        this.countCache = new CountCache(count, source, headerRow);
        return count;
    }

    final ArrayList<LabelEntry> computeLabels(SectionList source) {
        source.getKind();

        ArrayList<LabelEntry> labels = new ArrayList<LabelEntry>();
        // A cache hit still returns a new list filled from the cached array, so callers can change
        // it without touching the cache.
        if (this.labelCache != null && this.labelCache.matches(source) == true) {
            ListUtil.add(labels, this.labelCache.getLabels());
            return labels;
        }

        ArrayList<ListProperty> rows = sortedRows(source);
        IndexedBuckets<String> previous = new IndexedBuckets<String>();

        for (ListProperty row : rows) {
            boolean first = false;
            // Columns are walked from last to first. Each label records its position in the output
            // list, its column and its row's start index.
            for (int col = row.getItems().size() - 1; col >= 0; col--) {
                String text;
                if (StringUtil.isNullOrEmpty(text = (String) row.getItems().get(col)))
                    continue;

                // A text repeating the previous row's is skipped until the row has produced a label.
                if (!first && StringUtil.sameText(text, previous.get(col)) &&
                        col != 0) {
                    continue;
                }

                // Column 0 is never skipped. For rows 0 ["A","B"] and 1 ["A","B"], the second row
                // yields only "A". For row 1 ["A","C"], "C" is new, so "A" follows it.
                first = true;
                ListUtil.add(labels, new LabelEntry(text, labels.size(), col, row.getStartIndex()));
                // Only non-empty texts update previous, so an empty cell keeps the column's last
                // text for the next row's comparison.
                previous.set(col, text);
            }
        }

        labelCache = new LabelCache(labels.toArray(new LabelEntry[0]), source);
        return labels;
    }

    final ArrayList<SeriesSummary> computeSeries(SectionList category, SectionList value, int headerRow) {
        if (category.getKind() == 3) {
            value.getKind();
        }

        ArrayList<SeriesSummary> groups = new ArrayList<SeriesSummary>();
        if (this.seriesCache != null && this.seriesCache.matches(category, value, headerRow) == true) {
            ListUtil.add(groups, this.seriesCache.getSeries());
            return groups;
        }

        // Category texts are keyed by start index, so each value row is matched to the category
        // row at the same position.
        HashMap<Integer, String> categories = new HashMap<Integer, String>();
        for (ComparableValue element : category) {
            ListProperty item = (ListProperty) element;
            item.getItems().size();

            ArchiveUtil.put(categories, item.getStartIndex(), item.getStringValue());
        }

        Shading3<NumericList> store = new Shading3<NumericList>();

        // Group all values by their category text.
        for (ComparableValue element : value) {
            ListProperty item = (ListProperty) element;
            item.getItems().size();

            // A null result from the lookup puts the value under the empty string.
            String key = nonNull((String) ArchiveUtil.get(categories, item.getStartIndex()));

            NumericList sub;
            if ((sub = store.get(key)) == null) {
                store.put(key, (sub = new NumericList()));
            }

            // A NumericList is created only when a value is added, so every group passed to
            // summarize holds at least one value.
            sub.add(item.getValue());
        }

        Shading3.Entries entries = store.entries();
        // One summary is added per distinct category text, in the order the store's entries
        // iterate.
        while (entries.moveNext()) {
            ListUtil.add(groups,
                    summarize(entries.getKey(), (NumericList) entries.getValue(), headerRow));
        }

        this.seriesCache = new SeriesCache(groups.toArray(new SeriesSummary[0]), category, value, headerRow);
        return groups;
    }

    private static int sumCounts(IndexedBuckets<UniqueList> columns) {
        int count = 0;
        for (UniqueList set : columns.values()) {
            count += set.getCount();
        }

        return count;
    }

    /**
     * Inserts the text only when binarySearch returns a negative result, at the complement of that
     * result. This keeps the set sorted and free of duplicates.
     */
    private static void addUnique(UniqueList set, String text) {
        int num;
        if ((num = set.binarySearch(text)) < 0) {
            set.insert(~num, text);
        }
    }

    private static String nonNull(String value) {
        return (value != null) ? value : "";
    }

    /**
     * Builds a box summary: whisker ends, quartiles, median, mean, the counts of values below and
     * above the fences, and the sum. A single value fills every position and has no outliers.
     */
    private static SeriesSummary summarize(String name, NumericList items, int headerRow) {
        items.getCount();

        if (items.getCount() == 1) {
            double value = items.get(0);
            return new SeriesSummary(name, value, value, value, value, value,
                    value, 0, 0, items.getSum());
        }

        // headerRow 0 sets margin. For three or fewer values, margin halves the distance to the
        // median. For more values, it shifts the quartile index and the interpolation case.
        boolean margin = headerRow == 0;

        // The median, quartile and fence steps all read by position, so the values must be sorted
        // first.
        items.sort();

        int half = items.getCount() / 2;
        double median;
        if ((items.getCount() % 2) == 0) {
            median = (items.get(half) + items.get(half - 1)) / 2.0d;
        } else {
            median = items.get(half);
        }

        double total = 0;
        for (int i = 0; i < items.getCount(); i++) {
            total += items.get(i);
        }

        double mean = total / items.getCount();

        // With margin, [1, 2, 6] gives quartiles (1+2)/2 = 1.5 and (6+2)/2 = 4; without margin
        // they are 1 and 6.
        if (items.getCount() <= 3) {
            int last = items.getCount() - 1;
            double infimum = margin ? (items.get(0) + median) / 2.0d : items.get(0);
            double supremum = margin ? (items.get(last) + median) / 2.0d : items.get(last);

            return new SeriesSummary(name, items.get(0), infimum, median,
                    supremum, items.get(last), mean, 0, 0, items.getSum());
        }

        // first and last mirror each other around the middle. The count is at least 4 here, so
        // first is at least 1, and first - 1 and last + 1 stay inside the list.
        int first = (half + (margin ? 1 : 0)) / 2;
        int last = items.getCount() - 1 - first;

        // Quartiles are interpolated between neighbouring values depending on the sample count.
        double lowerquart, upperquart;
        // Values 1 to 8 without margin give half 4, first 2, last 5 and case 0. The lower quartile
        // is (3 + 3*2)/4 = 2.25 and the upper is (6 + 3*7)/4 = 6.75.
        switch ((items.getCount() + (margin ? 2 : 0)) % 4) {
            case 0:
                lowerquart = (items.get(first) + 3.0d * items.get(first - 1)) / 4.0d;
                upperquart = (items.get(last) + 3.0d * items.get(last + 1)) / 4.0d;
                break;

            case 1:
                lowerquart = (items.get(first) + items.get(first - 1)) / 2.0d;
                upperquart = (items.get(last) + items.get(last + 1)) / 2.0d;
                break;

            case 2:
                lowerquart = (3.0d * items.get(first) + items.get(first - 1)) / 4.0d;
                upperquart = (3.0d * items.get(last) + items.get(last + 1)) / 4.0d;
                break;

            default:
                lowerquart = items.get(first);
                upperquart = items.get(last);
                break;
        }

        // Values further than 1.5 interquartile ranges from the quartiles are outliers.
        double lowerFence = lowerquart - 1.5d * (upperquart - lowerquart);
        // Each quartile lies between its two neighbouring sorted values, so the scan stops by
        // index first at the latest. minOutlier ends as the number of values below the fence, and
        // the value at that index is the lower whisker.
        int minOutlier;
        for (minOutlier = 0; items.get(minOutlier) < lowerFence; minOutlier++) {
        }

        double minimum = items.get(minOutlier);

        double upperFence = upperquart + 1.5d * (upperquart - lowerquart);
        int maxOutlier;
        // The downward scan likewise stops by index last, and k counts the values above the upper
        // fence.
        for (maxOutlier = items.getCount() - 1; items.get(maxOutlier) > upperFence; maxOutlier--) {
        }

        double supremum = items.get(maxOutlier);

        int k = items.getCount() - maxOutlier - 1;

        return new SeriesSummary(name, minimum, lowerquart, median, upperquart,
                supremum, mean, minOutlier, k, items.getSum());
    }

    /**
     * Copies the elements into a new list sorted by ascending start index; the source's own order
     * is not changed.
     */
    private static ArrayList<ListProperty> sortedRows(SectionList source) {
        if (source.getKind() != 3) {
            source.getKind();
        }

        ArrayList<ListProperty> rows = new ArrayList<>(source.getItemCount());
        for (ComparableValue element : source) {
            ListUtil.add(rows, (ListProperty) element);
        }

        Collections.sort(rows, new RowComparator());
        return rows;
    }

    /**
     * Stores the source and its revision at creation. matches needs the same object by reference
     * and an unchanged revision.
     */
    static class BaseCache {
        private SectionList source;
        private int version;

        BaseCache(SectionList input) {
            this.source = input;
            this.version = input.getRevision();
        }

        final boolean matches(SectionList input) {
            return this.source == input && this.version == input.getRevision();
        }
    }

    static final class Range {
        private double min;
        private double max;

        Range(double min, double max) {
            this.min = min;
            this.max = max;
        }

        final double getMin() {
            return min;
        }

        final double getMax() {
            return max;
        }
    }

    static final class LabelEntry {
        private String text;
        private int index;
        private int column;
        private int row;

        LabelEntry(String text, int index, int column, int row) {
            this.text = text;
            this.index = index;
            this.column = column;
            this.row = row;
        }

        /**
         * Returns the column the label came from.
         */
        final int getEnd() {
            return column;
        }
    }

    static final class RowComparator implements Comparator {
        private RowComparator() {
        }

        private static int compareRows(ListProperty a, ListProperty b) {
            return a.getStartIndex() - b.getStartIndex();
        }

        @Override
        public final int compare(Object x, Object y) {
            return RowComparator.compareRows((ListProperty) x, (ListProperty) y);
        }
    }

    static final class RangeCache extends BaseCache {
        private Range range;

        RangeCache(Range range, SectionList source) {
            super(source);
            this.range = range;
        }

        final Range getRange() {
            return this.range;
        }
    }

    static final class CountCache extends BaseCache {
        private int count;
        /**
         * Holds the headerRow flag, so a count made with one setting is not reused for the other.
         */
        private boolean reversed;

        CountCache(int count, SectionList source, boolean headerRow) {
            super(source);
            this.count = count;
            this.reversed = headerRow;
        }

        final boolean matches(SectionList source, boolean headerRow) {
            return super.matches(source) == true && this.reversed == headerRow;
        }

        final int getCount() {
            return this.count;
        }
    }

    static final class LabelCache extends BaseCache {
        private LabelEntry[] labels;

        LabelCache(LabelEntry[] labels, SectionList source) {
            super(source);
            this.labels = labels;
        }

        final LabelEntry[] getLabels() {
            return this.labels;
        }
    }

    /**
     * Tracks two sources with their own revisions plus the mode; matches holds only when all five
     * agree.
     */
    static final class SeriesCache {
        private SectionList firstSource;
        private int firstVersion;
        private SectionList secondSource;
        private int secondVersion;
        private int mode;
        private SeriesSummary[] series;

        SeriesCache(SeriesSummary[] series, SectionList category, SectionList value, int mode) {
            this.series = series;

            this.firstSource = category;
            this.firstVersion = category.getRevision();

            this.secondSource = value;
            this.secondVersion = value.getRevision();

            this.mode = mode;
        }

        final boolean matches(SectionList category, SectionList value, int mode) {
            return this.firstSource == category && this.firstVersion == category.getRevision() &&
                    (this.secondSource == value && this.secondVersion == value.getRevision()) &&
                    this.mode == mode;
        }

        final SeriesSummary[] getSeries() {
            return this.series;
        }
    }
}
