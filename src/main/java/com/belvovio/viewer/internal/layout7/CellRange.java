/*
 * Turns a cell reference such as "A1", "A1:C4", "B:D" or "2:5", with an optional bookmark name in
 * front, into a rectangular range and iterates over its cells. parseReference matches the text
 * against REFERENCE_PATTERN, lets resolveBookmark find the FieldBegin around a named bookmark,
 * falls back to the lookup's style set, and builds the range with createRange. The range is handed
 * back through the context holder, while the return value is an error result or null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.MatchGroup;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.layout7.ref.ValueHolder;

import java.util.Iterator;

final class CellRange implements RangeSequence {
    private CellPosition first;
    private CellPosition last;
    /**
     * Group 2 captures the optional leading word and group 4 a single cell like A1. Group 5
     * captures a colon pair whose ends are groups 6 and 7, and each end may be letters only,
     * digits only, or letters then digits.
     */
    private static Regex2 REFERENCE_PATTERN = new Regex2(
            "^((\\w+)\\s+)?(([A-Z]+\\d+)|(([A-Z]+|\\d+|[A-Z]+\\d+):([A-Z]+|\\d+|[A-Z]+\\d+)))$",
            66);

    private CellRange(CellPosition first, CellPosition last) {
        this.first = first;
        this.last = last;
    }

    static LayoutResult parseReference(ElementLookup lookup, String reference,
                                       boolean qName,
                                       ValueHolder<RangeSequence> context) throws Exception {
        context.set(null);
        RegexMatch match = REFERENCE_PATTERN.match(reference);
        if (!match.isSuccess()) {
            return null;
        } else {
            FieldBegin table = null;
            FieldBegin tableNode = null;
            MatchGroup bookmarkGroup;
            // For "Totals A1:B2", group 2 is "Totals". Any non-null result from resolveBookmark,
            // whether an error or a number, is returned at once and parsing stops.
            if ((bookmarkGroup = match.getGroups().getGroup(2)).isSuccess()) {
                ValueHolder<FieldBegin> holder = new ValueHolder<>(tableNode);
                LayoutResult result = resolveBookmark(lookup, bookmarkGroup.getValue(), holder);
                tableNode = holder.get();
                if (result != null) {
                    return result;
                }
            }

            if (tableNode != null) {
                table = tableNode;
            } else if (lookup.getStyleSet() != null) {
                table = lookup.getStyleSet();
            }

            MatchGroup matchGroup;
            if ((matchGroup = match.getGroups().getGroup(4)).isSuccess()) {
                // A single cell becomes a one-cell range because the same text is used for both
                // ends, so "C3" is parsed as C3:C3.
                context.set(createRange(table, matchGroup.getValue(), matchGroup.getValue()));
            } else if (match.getGroups().getGroup(5).isSuccess()) {
                context.set(createRange(table,
                        match.getGroups().getGroup(6).getValue(),
                        match.getGroups().getGroup(7).getValue()));
            }

            // A failed createRange counts as a syntax error only when a bookmark supplied the
            // FieldBegin. A built range with no table gives the not-in-table error. Otherwise,
            // when qName is false, a range whose isDone is false is rejected.
            if (context.get() == null) {
                return tableNode != null ? ErrorValue.syntaxError() : null;
            } else if (table == null) {
                return new ErrorValue("!The Formula Not In Table");
            } else {
                return !qName && !context.get().isDone()
                        ? ErrorValue.syntaxError()
                        : null;
            }
        }
    }

    /**
     * On success it puts the start's type-5 FieldBegin ancestor in result and returns null;
     * otherwise it returns an error or a zero number and leaves result null.
     */
    private static LayoutResult resolveBookmark(ElementLookup source, String name,
                                                ValueHolder<FieldBegin> result) throws Exception {
        result.set(null);
        Bookmark bookmark;
        if ((bookmark = NodePredicate.findBookmark(source.getContainer(), name)) == null) {
            return new ErrorValue(StringUtil.format("!Undefined Bookmark, {0}", name.toUpperCase()));
        } else {
            FieldBegin table1 = (FieldBegin) bookmark.getStart().getAncestorByType(5);
            FieldBegin table2 = (FieldBegin) bookmark.getEnd().getAncestorByType(5);
            boolean tableFound = table1 != null;
            // The end counts as inside if it has its own type-5 ancestor, or if the start's
            // ancestor is the next non-composite node after the end or after the end's outermost
            // parent.
            boolean endInTable = table2 != null ||
                    bookmark.getEnd().getNextNonComposite() == table1 ||
                    bookmark.getEnd().getOutermostParent().getNextNonComposite() == table1;
            if (!endInTable) {
                return new ErrorValue(StringUtil.format("!{0} Is Not In Table", name));
            } else if (!tableFound) {
                return new NumericValue3(0.0);
            } else {
                result.set(table1);
                return null;
            }
        }
    }

    /**
     * The start text is parsed with 0 and the end text with Integer.MAX_VALUE as the third
     * argument. If either parse gives null, no range is made and parseReference sees an empty
     * context.
     */
    private static RangeSequence createRange(FieldBegin table, String value1, String value2) {
        CellPosition startPos = CellPosition.parse(table, value1, 0);
        CellPosition endPos = CellPosition.parse(table, value2, Integer.MAX_VALUE);
        if (startPos != null && endPos != null) {
            return new CellRange(startPos, endPos);
        } else {
            return null;
        }
    }

    @Override
    public final Iterator<CellNode> iterator() {
        return new RangeIterator(this);
    }

    @Override
    public final boolean hasPrevious() {
        return true;
    }

    @Override
    public final boolean isDone() {
        return CellPosition.isAtOrAfter(this.first, this.last);
    }

    @Override
    public final CellPosition getStart() {
        return this.first;
    }

    @Override
    public final CellPosition getEnd() {
        return this.last;
    }

    @Override
    public final LayoutResult getUnit() {
        return new NumericValue3(0.0);
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    /**
     * hasNext does all the moving and next only returns the current cell, so each next must follow
     * a hasNext. A next before the first hasNext returns null.
     */
    static final class RangeIterator implements Iterator {
        private RangeSequence range;
        private CellPosition cursor;
        private boolean started;

        RangeIterator(RangeSequence range) {
            this.range = range;
        }

        @Override
        public final boolean hasNext() {
            try {
                boolean ok;
                if (this.started) {
                    ok = this.cursor.advanceTo(1);
                } else {
                    this.started = true;
                    this.cursor = this.range.getStart().copy();
                    ok = this.cursor.isValid();
                }

                // While the column stays within the end column, the current cell is used.
                // Otherwise the cursor resets and moves down one row at a time, skipping rows
                // where it cannot reach the start column, and stops past the end row or when no
                // row follows.
                if (ok && this.cursor.getColumn() <= this.range.getEnd().getColumn()) {
                    return true;
                } else {
                    this.cursor.resetTo(0);
                    do {
                        if (!this.cursor.nextRow(1) || this.cursor.getRow() > this.range.getEnd().getRow()) {
                            return false;
                        }
                    } while (!this.cursor.advanceTo(this.range.getStart().getColumn()));

                    return true;
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        private CellNode currentCell() {
            return this.started ? this.cursor.current() : null;
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final Object next() {
            return this.currentCell();
        }
    }
}
