/*
 * Gathers page references (single points, page ranges and bookmark references), each optionally
 * tagged with a group index, and turns them into a list of styled text runs. addPoint, addRange,
 * addBookmark and addAll all go through append, which drops an item equal to the last stored one.
 * append also folds a point followed by a range starting at the same page into that range.
 * buildEntries then either collapses everything into one "passim" run or writes each item, with
 * separators, through RunBuilder, which joins neighbouring text that shares attributes. The three
 * style maps are static and shared by every instance.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class LinkCollector {
    /**
     * Only handed back through getBuilder; the constructor calls its prepare method once, at
     * creation.
     */
    private ContentRange2 builder;
    /**
     * Stored items in insertion order, either plain Entry objects or IndexedEntry wrappers; append
     * keeps an item equal to the last one out.
     */
    private ArrayList<Item> entries = new ArrayList<>();
    /**
     * Shared style maps picked by styleFor; errorStyle also marks the invalid-bookmark message
     * text.
     */
    private static AttributeMap errorStyle = createErrorStyle();
    private static AttributeMap pageStyle = createPageStyle();
    private static AttributeMap combinedStyle = createCombinedStyle();

    LinkCollector(ContentRange2 builder) {
        this.builder = builder;
        builder.prepare();
    }

    final ContentRange2 getBuilder() {
        return builder;
    }

    /**
     * Collapsing happens only when allowCollapse is set and hasRepeatedEntries agrees; otherwise
     * every stored item is written in order. The returned list is the RunBuilder's own list, not a
     * copy.
     */
    final ArrayList<Run> buildEntries(DocumentModel documentModel, boolean allowCollapse, String separator, String numberSeparator, String rangeSeparator) {
        if (allowCollapse && hasRepeatedEntries()) {
            return singleEntryList(documentModel);
        }

        RunBuilder runBuilder = new RunBuilder(documentModel);
        writeEntries(runBuilder, entries, separator, rangeSeparator, numberSeparator);
        return runBuilder.getRuns();
    }

    // True when at least five entries differ from the one before them.
    private boolean hasRepeatedEntries() {
        if (entries.size() < 5) {
            return false;
        }

        // Each later item is compared with its predecessor; a point and a bookmark at the same
        // position count as a repeat in either order.
        Entry last = entries.get(0).getEntry();
        int repeatCount = 0;
        for (int i = 1; i < entries.size(); i++) {
            Entry curr = entries.get(i).getEntry();
            if (curr.equals(last) || sameLink(curr, last) || sameLink(last, curr)) {
                repeatCount++;
            }

            last = curr;
        }

        // The first entry is always counted as distinct. Example: six entries with one repeat give
        // 6 - 1 = 5, so true; five entries with one repeat give 4, so false.
        return entries.size() - repeatCount >= 5;
    }

    /**
     * Matches only a PointEntry against a BookmarkEntry at the same position, in that argument
     * order; every other pairing returns false, so callers try both orders.
     */
    private static boolean sameLink(Entry first, Entry second) {
        PointEntry t1 = ArchiveUtil.tryCast(first, PointEntry.class);
        BookmarkEntry t2 = ArchiveUtil.tryCast(second, BookmarkEntry.class);
        if (t1 != null && t2 != null) {
            return t1.getPosition() == t2.getPosition();
        }

        return false;
    }

    /**
     * Returns a one-run list holding the literal word passim in place of any page numbers.
     */
    private static ArrayList<Run> singleEntryList(DocumentModel documentModel) {
        ArrayList<Run> item = new ArrayList();
        ListUtil.add(item, new Run(documentModel, "passim"));
        return item;
    }

    private static void writeEntries(
            RunBuilder builder,
            ArrayList<Item> entries,
            String separator,
            String rangeSeparator,
            String numberSeparator) {
        // The IndexedEntry check lets a group index prefix every number written for that item;
        // plain entries get bare numbers.
        for (int i = 0; i < entries.size(); i++) {
            IndexedEntry iEntry = ArchiveUtil.tryCast(entries.get(i), IndexedEntry.class);
            Entry entry = entries.get(i).getEntry();

            // Separators go before every item except the first and carry no attributes, so they
            // join a preceding run whose attributes match an empty map.
            if (i != 0) {
                builder.appendRun(separator, null);
            }

            PointEntry point = ArchiveUtil.tryCast(entry, PointEntry.class);
            if (point != null) {
                writeNumbered(builder, iEntry, numberSeparator, point.getPosition(), point.isLeading(), point.isTrailing());
            } else {
                RangeEntry range = ArchiveUtil.tryCast(entry, RangeEntry.class);
                if (range != null) {
                    // The start number uses the first/last flags and the end number uses
                    // openStart/openEnd, which keep their construction values even after tryMerge
                    // changes first/last.
                    writeNumbered(builder, iEntry, numberSeparator, range.getStartPage(), range.isFirst(), range.isLast());
                    builder.appendRun(rangeSeparator, null);
                    writeNumbered(builder, iEntry, numberSeparator, range.getEndPage(), range.isOpenStart(), range.isOpenEnd());
                } else {
                    BookmarkEntry bookmark = ArchiveUtil.tryCast(entry, BookmarkEntry.class);
                    if (bookmark != null) {
                        // A bookmark is written as a fixed error message in errorStyle followed by
                        // its position number.
                        builder.appendRun("Error! Not a valid bookmark in entry on page ", errorStyle);
                        writeNumbered(builder, iEntry, numberSeparator, bookmark.getPosition(), bookmark.isStart(), bookmark.isEnd());
                    }
                }
            }
        }
    }

    private static void writeNumbered(RunBuilder builder, IndexedEntry entry, String numberSeparator, int position, boolean leading, boolean trailing) {
        String key = formatLabel(entry, numberSeparator, position);
        builder.appendText(key, leading, trailing);
    }

    /**
     * Example: group 3, numberSeparator ":" and position 12 give "3:12"; without a group the
     * result is "12".
     */
    private static String formatLabel(IndexedEntry entry, String numberSeparator, int index) {
        return entry == null ? Integer.toString(index) : entry.getIndex() + numberSeparator + index;
    }

    final void addPoint(boolean leading, boolean trailing, int index, int group) {
        addEntry(new PointEntry(leading, trailing, index), group);
    }

    final void addRange(boolean isFirstPage, boolean isLastPage, int startPage, int endPage, int group) {
        addEntry(new RangeEntry(isFirstPage, isLastPage, startPage, endPage), group);
    }

    final void addBookmark(boolean isStartBookmark, boolean isEndBookmark, int position, int group) {
        addEntry(new BookmarkEntry(isStartBookmark, isEndBookmark, position), group);
    }

    private void addEntry(Entry entry, int groupIndex) {
        // Integer.MIN_VALUE marks an ungrouped entry; every other value, including zero and
        // negatives, becomes a group index.
        if (groupIndex == Integer.MIN_VALUE) {
            append(entry);
        } else {
            append(new IndexedEntry(groupIndex, entry));
        }
    }

    /**
     * The other collector's items go through append one by one, so an item equal to this
     * collector's last one is dropped and a point-range pair can merge at the join. The same
     * objects are shared, so a merge that updates a RangeEntry's flags shows in both collectors.
     */
    final void addAll(LinkCollector linkCollector) {
        for (Item entry : linkCollector.entries) {
            append(entry);
        }
    }

    private void append(Item newEntry) {
        Item last = null;
        if (entries.size() != 0) {
            last = entries.get(entries.size() - 1);
        }
        if (last == null) {
            ListUtil.add(entries, newEntry);
            return;
        }

        // Only the most recent item is compared, so equal items that are not adjacent are both
        // kept. Points and bookmarks compare by position, wrappers by group and entry, and a
        // RangeEntry only by identity.
        if (last.equals(newEntry)) {
            return;
        }

        if (!tryMerge(last, newEntry)) {
            ListUtil.add(entries, newEntry);
        }
    }

    /**
     * Merges only when the previous item holds a point and the new one holds a range whose start
     * page equals that point's position.
     */
    private boolean tryMerge(Item previous, Item current) {
        PointEntry pointEntry = ArchiveUtil.tryCast(previous.getEntry(), PointEntry.class);
        if (pointEntry == null) {
            return false;
        }

        RangeEntry rangeEntry = ArchiveUtil.tryCast(current.getEntry(), RangeEntry.class);
        if (rangeEntry == null) {
            return false;
        }

        if (pointEntry.getPosition() != rangeEntry.getStartPage()) {
            return false;
        }
        
        IndexedEntry iEntry1 = ArchiveUtil.tryCast(previous, IndexedEntry.class);
        IndexedEntry iEntry2 = ArchiveUtil.tryCast(current, IndexedEntry.class);
        // A mismatch blocks the merge only when both sides carry a group index; one indexed and
        // one plain item may still merge.
        if (iEntry1 != null && iEntry2 != null && iEntry1.getIndex() != iEntry2.getIndex()) {
            return false;
        }

        // The point's leading/trailing flags replace the range's first/last, and the new item
        // overwrites the point in the last slot, leaving the list length unchanged. Example: a
        // point at 7 followed by a range 7-9 becomes a single range 7-9.
        rangeEntry.setFirst(pointEntry.isLeading());
        rangeEntry.setLast(pointEntry.isTrailing());
        entries.set(entries.size() - 1, current);
        return true;
    }

    /**
     * Both flags select combinedStyle, which sets attributes 60 and 70 together; leading alone
     * gives errorStyle (60), trailing alone gives pageStyle (70), and neither gives null, which
     * appendRun replaces with an empty map.
     */
    protected static AttributeMap styleFor(boolean leading, boolean trailing) {
        if (leading && trailing) {
            return combinedStyle;
        }

        if (leading) {
            return errorStyle;
        }

        if (trailing) {
            return pageStyle;
        }

        return null;
    }

    private static AttributeMap createErrorStyle() {
        AttributeMap errorStyle = new AttributeMap();
        errorStyle.setAttribute(60, IndirectValue.ENABLED);
        return errorStyle;
    }

    private static AttributeMap createPageStyle() {
        AttributeMap pageStyle = new AttributeMap();
        pageStyle.setAttribute(70, IndirectValue.ENABLED);
        return pageStyle;
    }

    private static AttributeMap createCombinedStyle() {
        AttributeMap combinedStyle = new AttributeMap();
        combinedStyle.setAttribute(60, IndirectValue.ENABLED);
        combinedStyle.setAttribute(70, IndirectValue.ENABLED);
        return combinedStyle;
    }

    /**
     * Accumulates runs for one DocumentModel, extending the last run's text instead of adding a
     * run whenever the attributes match.
     */
    static final class RunBuilder {
        private DocumentModel source;
        private ArrayList<Run> runs = new ArrayList<>();

        RunBuilder(DocumentModel source) {
            this.source = source;
        }

        final void appendText(String text, boolean leading, boolean trailing) {
            appendRun(text, styleFor(leading, trailing));
        }

        final void appendRun(String text, AttributeMap attrs) {
            if (attrs == null) {
                attrs = new AttributeMap();
            }

            Run last;
            // Example: appending "4" and then ", ", both with empty attributes, yields one run "4,
            // "; a styled "5" after it starts a new run.
            if (runs.size() > 0 && (last = runs.get(runs.size() - 1)).getAttributes().isSameAs(attrs)) {
                last.setText(last.getText() + text);
            } else {
                ListUtil.add(runs, new Run(source, text, attrs));
            }
        }

        final ArrayList<Run> getRuns() {
            return runs;
        }
    }

    /**
     * Pairs an entry with its group index; getEntry unwraps it, so type checks on the inner entry
     * work for grouped and ungrouped items alike.
     */
    private static class IndexedEntry implements Item {
        private int index;
        private Entry entry;

        IndexedEntry(int index, Entry entry) {
            this.index = index;
            this.entry = entry;
        }

        final int getIndex() {
            return index;
        }

        @Override
        public final Entry getEntry() {
            return entry;
        }

        @Override
        public int hashCode() {
            // Multiplication binds tighter than the exclusive or, so this is (index * 397) ^
            // entry.hashCode().
            return index * 397 ^ entry.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (ArchiveUtil.referenceEquals(null, obj)) {
                return false;
            }

            if (ArchiveUtil.referenceEquals(this, obj)) {
                return true;
            }

            // Requires the exact class, so an indexed item never equals a plain entry, even one
            // holding the same inner entry.
            if (obj.getClass() != IndexedEntry.class) {
                return false;
            }

            return sameAs((IndexedEntry) obj);
        }

        private boolean sameAs(IndexedEntry other) {
            return index == other.index && ArchiveUtil.areEqual(entry, other.entry);
        }
    }

    /**
     * Equality and hash use only position, so two bookmarks at the same position count as
     * duplicates whatever their start and end flags.
     */
    private static class BookmarkEntry extends Entry {
        private int position;
        private boolean start;
        private boolean end;

        BookmarkEntry(boolean isHeading, boolean isNamed, int position) {
            this.start = isHeading;
            this.end = isNamed;
            this.position = position;
        }

        final int getPosition() {
            return position;
        }

        final boolean isStart() {
            return start;
        }

        final boolean isEnd() {
            return end;
        }

        @Override
        public int hashCode() {
            return position;
        }

        @Override
        public boolean equals(Object obj) {
            if (ArchiveUtil.referenceEquals(null, obj)) {
                return false;
            }

            if (ArchiveUtil.referenceEquals(this, obj)) {
                return true;
            }

            if (obj.getClass() != getClass()) {
                return false;
            }

            return sameAs((BookmarkEntry) obj);
        }

        private boolean sameAs(BookmarkEntry other) {
            return position == other.position;
        }
    }

    /**
     * Does not override equals or hashCode, so two ranges are equal only when they are the same
     * object.
     */
    private static class RangeEntry extends Entry {
        private int startPage;
        private int endPage;
        private boolean first;
        private boolean last;
        private boolean openStart;
        private boolean openEnd;

        /**
         * openStart and openEnd start equal to first and last but have no setters, so they keep
         * these values after tryMerge calls setFirst and setLast.
         */
        RangeEntry(boolean first, boolean last, int startPage, int endPage) {
            this.first = this.openStart = first;
            this.last = this.openEnd = last;
            this.startPage = startPage;
            this.endPage = endPage;
        }

        final int getStartPage() {
            return startPage;
        }

        final int getEndPage() {
            return endPage;
        }

        final boolean isFirst() {
            return first;
        }

        final void setFirst(boolean value) {
            first = value;
        }

        final boolean isLast() {
            return last;
        }

        final void setLast(boolean value) {
            last = value;
        }

        final boolean isOpenStart() {
            return openStart;
        }

        final boolean isOpenEnd() {
            return openEnd;
        }
    }

    /**
     * Equality and hash use only position and ignore the flags; equals requires the same class, so
     * a point never equals a bookmark at the same position.
     */
    private static class PointEntry extends Entry {
        private int position;
        private boolean leading;
        private boolean trailing;

        PointEntry(boolean leading, boolean trailing, int position) {
            this.leading = leading;
            this.trailing = trailing;
            this.position = position;
        }

        final int getPosition() {
            return position;
        }

        final boolean isLeading() {
            return leading;
        }

        final boolean isTrailing() {
            return trailing;
        }

        @Override
        public int hashCode() {
            return position;
        }

        @Override
        public boolean equals(Object obj) {
            if (ArchiveUtil.referenceEquals(null, obj)) {
                return false;
            }

            if (ArchiveUtil.referenceEquals(this, obj)) {
                return true;
            }

            if (obj.getClass() != getClass()) {
                return false;
            }

            return sameAs((PointEntry) obj);
        }

        private boolean sameAs(PointEntry other) {
            return position == other.position;
        }
    }

    /**
     * The private constructor limits subclasses to classes nested in LinkCollector; getEntry
     * returns the object itself, so a bare entry can be stored directly as an Item.
     */
    abstract static class Entry implements Item {
        private Entry() {
        }

        @Override
        public final Entry getEntry() {
            return this;
        }
    }

    /**
     * Common view of a stored item, either an Entry itself or an IndexedEntry wrapping one.
     */
    interface Item {
        Entry getEntry();
    }
}
