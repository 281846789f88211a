/*
 * Turns a text reference into a ValueResolver for layout. create first tries a table lookup, then
 * falls back to parsing the text as a cell reference; each route either hands back a ready
 * LayoutResult or wraps the RangeSequence it found. At resolve time, a range marked done yields
 * one value read from its start node, and any other range walks its nodes and gathers their values
 * into a SimpleBlock. A node's value comes from the joined text of its paragraphs, parsed as a
 * number or, failing that, looked up through the ElementLookup context, while ScanState carries
 * the walk's flags from node to node.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.layout7.util.ValueHolder;

import java.util.Iterator;

final class ContentResolver implements ValueResolver {
    private RangeSequence source;
    private ElementLookup context;
    /**
     * When true, missing values resolve to placeholder results instead of a zero or an error.
     */
    private boolean hasDefault;

    private ContentResolver(RangeSequence range, ElementLookup lookup, boolean withDefault) {
        this.source = range;
        this.context = lookup;
        this.hasDefault = withDefault;
    }

    /**
     * The table route builds resolvers with hasDefault false; the search route is called with
     * exact and withDefault both true.
     */
    static ValueResolver create(ElementLookup lookup, String text, boolean flag) throws Exception {
        ValueResolver resolver;
        if ((resolver = ContentResolver.createFromTable(lookup, text)) != null) {
            return resolver;
        }
        return ContentResolver.createFromSearch(lookup, text, true, true);
    }

    private static ValueResolver createFromTable(ElementLookup lookup, String text) {
        // ValueHolder acts as an out parameter: lookupTable either returns a finished result or
        // fills the holder with the range it found.
        ValueHolder holder = new ValueHolder((Object)null);
        LayoutResult result = TableFinder.lookupTable(lookup, text, holder);
        RangeSequence range = (RangeSequence)holder.get();
        // A direct result wins over a range; returning null when neither is present lets create
        // move on to the reference search.
        if (result != null) {
            return result;
        }
        if (range != null) {
            return new ContentResolver(range, lookup, false);
        }
        return null;
    }

    static ValueResolver createFromSearch(ElementLookup lookup, String text, boolean exact, boolean withDefault) throws Exception {
        ValueHolder holder = new ValueHolder((Object)null);
        LayoutResult result = CellRange.parseReference(lookup, text, exact, holder);
        RangeSequence range = (RangeSequence)holder.get();
        if (result != null) {
            return result;
        }
        if (range != null) {
            return new ContentResolver(range, lookup, withDefault);
        }
        return null;
    }

    @Override
    public final LayoutResult resolve(ResultStack state) throws Exception {
        if (this.source.isDone()) {
            return this.resolveTableValue();
        }
        return this.resolveFromChildren();
    }

    /**
     * With a start node, its parsed value is returned, and otherwise hasDefault picks
     * ParagraphContext.EMPTY over a zero. Without a start node, hasDefault picks
     * EightByteType.INSTANCE over an error naming the start.
     */
    private LayoutResult resolveTableValue() throws Exception {
        if (this.source.getStart().getNode() != null) {
            NumericValue3 value;
            if ((value = this.readNodeValue(this.source.getStart().getNode(), true).getValue()) != null) {
                return value;
            }
            if (this.hasDefault) {
                return ParagraphContext.EMPTY;
            }
            return new NumericValue3(0.0);
        }
        if (this.hasDefault) {
            return EightByteType.INSTANCE;
        }
        return new ErrorValue(StringUtil.format("!{0} Is Not In Table", this.source.getStart()));
    }

    private LayoutResult resolveFromChildren() throws Exception {
        ScanState scan = new ScanState((byte) 0);
        SimpleBlock block = new SimpleBlock();
        Iterator iterator = this.source.iterator();
        // appendNode returns false to stop, so the walk ends at the first node that breaks the
        // sequence rule.
        while (iterator.hasNext() && this.appendNode((CellNode)iterator.next(), block, scan)) {
        }
        return block;
    }

    // returns false once no further nodes should be collected
    private boolean appendNode(CellNode node, SimpleBlock block, ScanState scan) throws Exception {
        // Lookup through the context is allowed only until some node's text parses directly as a
        // number; after that, only a valid source permits it.
        NodeResult result = this.readNodeValue(node, !scan.isTextFound());
        scan.setTextFound(scan.isTextFound() || result.isFound());
        if (result.getValue() != null) {
            // The first value sets the rule. A fixed-decimal first value lets later fixed-decimal
            // values join, and any other first value shuts them out. For example, fixed, fixed,
            // plain, fixed collects three values, because the plain value sets skipNext and the
            // last fixed one then stops the walk.
            if (!scan.isStarted()) {
                block.getContents().add(result.getValue());
                scan.setStarted(true);
                scan.setMatched(result.getValue().isFixedDecimals());
                scan.setSkipNext(!scan.isMatched());
                return true;
            }
            if (result.getValue().isFixedDecimals()) {
                if (scan.isSkipNext()) {
                    return false;
                }
                block.getContents().add(result.getValue());
            } else {
                block.getContents().add(result.getValue());
                scan.setSkipNext(true);
            }
        } else if (!this.source.hasPrevious()) {
            if (scan.isStarted() && !scan.isMatched()) {
                return false;
            }
            block.getContents().add(this.source.getUnit());
        }
        return true;
    }

    private NodeResult readNodeValue(CellNode node, boolean lenient) throws Exception {
        // Childless nodes share the EMPTY result, which has no value and is not found.
        if (!node.hasChildNodes()) {
            return NodeResult.EMPTY;
        }
        StringBuilder builder = new StringBuilder();
        Iterator iterator = node.createNodeList(8, true).iterator();
        while (iterator.hasNext()) {
            Paragraph2 paragraph;
            if ((paragraph = (Paragraph2)iterator.next()).hasChildNodes()) {
                // Each non-empty paragraph's text is followed by a space, so paragraphs "1" and
                // "2" reach the parser as "1 2 ".
                ArchiveUtil.appendTo(builder, TextExtractor.extractRangeText(paragraph.getFirstChild(), true, paragraph.getLastChild(), true, true)).append(' ');
            }
        }
        String text;
        NumericValue3 value;
        if ((value = NumericValue3.parse(text = builder.toString())) != null) {
            return new NodeResult(value, true);
        }
        // found stays false for a context-resolved value, so such a value never switches off
        // lenient lookup for later nodes.
        if (lenient || this.source.isValid()) {
            value = NodeHelper.resolveWithContext(this.context, text);
        }
        return new NodeResult(value, false);
    }

    /**
     * Flags shared across the appendNode calls of one resolveFromChildren walk; each walk makes a
     * fresh instance.
     */
    final static class ScanState {
        private boolean started;
        private boolean matched;
        private boolean skipNext;
        private boolean textFound;

        private ScanState() {
        }

        final boolean isStarted() {
            return this.started;
        }

        final void setStarted(boolean value) {
            this.started = true;
        }

        final boolean isMatched() {
            return this.matched;
        }

        final void setMatched(boolean value) {
            this.matched = value;
        }

        final boolean isSkipNext() {
            return this.skipNext;
        }

        final void setSkipNext(boolean value) {
            this.skipNext = value;
        }

        final boolean isTextFound() {
            return this.textFound;
        }

        final void setTextFound(boolean value) {
            this.textFound = value;
        }

        ScanState(byte marker) {
            this();
        }
    }

    final static class NodeResult {
        static NodeResult EMPTY;
        private NumericValue3 value;
        private boolean found;

        NodeResult(NumericValue3 numeric, boolean present) {
            this.value = numeric;
            this.found = present;
        }

        final NumericValue3 getValue() {
            return this.value;
        }

        final boolean isFound() {
            return this.found;
        }

        static {
            NodeResult.EMPTY = new NodeResult(null, false);
        }
    }
}
