/*
 * Holds two groups of work. Static helpers resolve and apply fields that point at a bookmark:
 * resolveFieldKind classifies the reference, replaceField checks for invalid references and edits
 * the range through a visitor, and applyField runs a RootNodeHandler over the result.
 * computeLayout builds a private instance whose LayoutGrid is set up from a block's settings, head
 * frame and spacing, runs one layoutLine pass, applies the result with lastPos and reports whether
 * the grid is done. The index-walking helpers rewrite each track's block depth and counter bounds
 * and are called from layoutLine's branches.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.BooleanFlag;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

class TextOutline {
    private boolean hasHeaderRow;
    private boolean compatLegacy;
    private int compatMode;
    private boolean wrapText;
    private int lastPos;
    private LayoutGrid layoutEngine;

    /**
     * Returns 0 or 2. It returns 0 for empty text, an unknown bookmark or a skipped bookmark
     * start, and 2 at once when flag is set. Otherwise it returns 2 only if the bookmark's range
     * bounds hold a node of type 22 before the field's own start is met.
     */
    static int resolveFieldKind(Field2 field, String text, boolean flag) throws Exception {
        if (StringUtils.isNullOrEmpty(text)) {
            return 0;
        }
        Bookmark bookmark;
        if ((bookmark = NodePredicate.findBookmark(field, text)) == null) {
            return 0;
        }
        if (NodePredicate.isSkipped(bookmark.getStart())) {
            return 0;
        }
        if (flag) {
            return 2;
        }
        int found = 0;
        for (Element4 element : bookmark.getRangeBounds()) {
            Element4 other;
            // Reaching the field start returns 0 even if a type-22 node was already seen.
            if ((other = element) == field.getFieldStart()) {
                return 0;
            }
            if (other.getNodeType() == 22) {
                found = 1;
            }
        }
        if (found != 0) {
            return 2;
        }
        return 0;
    }

    static Cell applyField(Field2 field, Bookmark bookmark, boolean flag, BooleanFlag result) throws Exception {
        // The range runs from the field separator to the anchor chosen by pickBookmarkAnchor, with
        // both ends excluded.
        ContentRange2 range = new ContentRange2(field.getSeparator(), false, pickBookmarkAnchor(field), false);
        RootNodeHandler root;
        (root = new RootNodeHandler(range, bookmark.getName())).execute();
        // The handler's matched flag is reported back through result before any update notice is
        // written.
        result.setValue(root.isMatched());
        notifyFieldUpdate(field, flag);
        // Passes true, so the lookup goes through getNodeOrNull rather than getNodeOrFail unless
        // the revision level is 6.
        return toResultNode(bookmark.getStart(), true);
    }

    /**
     * Uses the root paragraph holding the field end when the separator lies outside that same root
     * paragraph, otherwise the field end itself.
     */
    private static Element4 pickBookmarkAnchor(Field2 field) {
        if (findOwnerBookmark(field) != null) {
            return findOwnerBookmark(field);
        }
        return field.getFieldEnd();
    }

    private static Element4 findOwnerBookmark(Field2 field) {
        Paragraph paragraph;
        if ((paragraph = getParentRange(field.getFieldEnd())) == null) {
            return null;
        }
        Paragraph other;
        if ((other = getParentRange(field.getSeparator())) != null && other == paragraph) {
            return null;
        }
        return paragraph;
    }

    private static Paragraph getParentRange(Element4 element) {
        Paragraph paragraph;
        // Ancestors of kind 35 are cast to Paragraph; the result is their root paragraph, or null
        // when no such ancestor exists.
        if ((paragraph = (Paragraph) element.getAncestor(35)) != null) {
            return paragraph.getRootParagraph();
        }
        return null;
    }

    static ChildHandler replaceField(Field2 field, Bookmark bookmark, ContentRange2 range, Cell cell, boolean flag, boolean flag1) throws Exception {
        String error;
        // A self-reference or an invalid table result stops here, and the field gets a
        // TextWriterStep carrying the error text instead of being edited.
        if ((error = findSelfReferenceError(field, range)) != null) {
            return new TextWriterStep(field, error);
        }
        notifyFieldUpdate(field, hasFieldCode(range));
        Element4 element;
        // When an image node is found, the range is rebuilt to start at it inclusively, keeping
        // the old end node and end inclusivity.
        if ((element = findImageNode(bookmark, range)) != null) {
            range = new ContentRange2(element, true, range.getEndMarker().getStartNode(), range.isEndInclusive());
        }
        CompositeVisitor3 visitor;
        (visitor = new CompositeVisitor3()).addChild(new FieldResultHandler(field));
        visitor.addChild(new BookmarkRangeHandler(field.getSeparator(), field.getFieldEnd()));
        // With flag false, the range goes to the anchor through the pruning and replacing filter,
        // and the field start's properties are copied onto cell when cell is not the node found
        // for the bookmark end. With flag true, the bookmark is only removed.
        if (!flag) {
            RangeEditor.apply(range, pickBookmarkAnchor(field), new CompositeFilter2(new ShapeNodePruner(flag1), new ReplacingCombiner()), visitor, true, 13);
            if (cell != toResultNode(bookmark.getEnd(), false)) {
                RangeEditor.copyRange(field.getFieldStart().getNodeProperties(), cell.getAttributes());
            }
        } else {
            bookmark.remove();
        }
        return new PageLayoutStep(field);
    }

    private static Cell toResultNode(Element4 element, boolean flag) {
        // Revision level 6 returns the outermost composite parent; otherwise flag selects
        // getNodeOrNull over getNodeOrFail.
        if (element.getRevisionLevel() == 6) {
            return (Cell) element.getOutermostCompositeParent();
        }
        if (flag) {
            return NodeHelper.getNodeOrNull(element);
        }
        return NodeHelper.getNodeOrFail(element);
    }

    private static String findSelfReferenceError(Field2 field, ContentRange2 range) {
        // Walks the range once and returns the first error found: the field's own start anywhere
        // in the range, or any node of type 2 when the field sits inside an ancestor of kind 5.
        int insideTable = field.getFieldStart().getAncestorOfKind(5) != null ? 1 : 0;
        for (Element4 element : range) {
            Element4 other;
            if ((other = element) == field.getFieldStart()) {
                return "Error! Not a valid bookmark self-reference.";
            }
            if (insideTable != 0 && other.getNodeType() == 2) {
                return "Error! Not a valid result for table.";
            }
        }
        return null;
    }

    private static boolean hasFieldCode(ContentRange2 range) {
        for (Element4 element : range) {
            Element4 other;
            // True as soon as one type-22 node's getDefaultOpen value passes
            // FieldUpdater.needsUpdate.
            if ((other = element).getNodeType() == 22 && FieldUpdater.needsUpdate(((StartNode) other).getDefaultOpen())) {
                return true;
            }
        }
        return false;
    }

    private static Element4 findImageNode(Bookmark bookmark, ContentRange2 range) {
        CompositeNode parent;
        int parentMatches;
        // Only a bookmark whose start sits directly under a node of type 6 or 5 is searched; the
        // result is the first child of the first type-8 node in the range.
        if ((parentMatches = (parent = bookmark.getStart().getParentNode()).getNodeType() != 6 && parent.getNodeType() != 5 ? 0 : 1) == 0) {
            return null;
        }
        for (Element4 element : range) {
            Element4 other;
            if ((other = element).getNodeType() == 8) {
                return ((CompositeNode) other).getFirstChild();
            }
        }
        return null;
    }

    static String buildFieldCode(Field2 field, Bookmark bookmark) {
        int resultLength = field.getResultLength();
        BookmarkStart bookmarkStart = bookmark.getStart();
        StartNode start = field.getFieldStart();
        BookmarkStart startRef = bookmarkStart;
        // The style comes from the bookmark start together with the field start, and formatField
        // combines it with the field's result length.
        return NodeHelper.formatField(resultLength, Element4.getStyle(bookmarkStart, start));
    }

    private static void notifyFieldUpdate(Field2 field, boolean flag) throws Exception {
        // Writes a ResourceCloser for the field start's node reference to the field's document
        // nodes, only when flag is set.
        if (flag) {
            TextWriter2 writer = field.getDocumentNodes();
            Field2 other = field;
            writer.write(new ResourceCloser(field.getFieldStart().getNodeRef()));
        }
    }

    private TextOutline(LayoutBlock block, TrackSizes sizes) throws Exception {
        hasHeaderRow = block.isRowContainer();
        LayoutBlock block1 = block;
        ParagraphNode3 head;
        // Requires the block head to be a ParagraphNode3 whose first child is an ImageNode;
        // compatLegacy is true when that image has a font.
        compatLegacy = ((ImageNode) (head = (ParagraphNode3) block.getHead()).getFirstChild()).getFont() != null;
        wrapText = block.getSettings().isAutoFit();
        compatMode = block.getSettings().getCompatLevel();
        int offset = computeOffset(block);
        boolean wrap = block.getSettings().isRightToLeft();
        int width;
        int height;
        // Width and height go to the grid divided by 50 with integer truncation, so a width of
        // 1230 becomes 24; offset and padding are passed unchanged.
        layoutEngine = new LayoutGrid(sizes, wrap, offset, 0, block.getSpacing().getPadding(), (width = block.getSpacing().getWidth()) / 50, (height = block.getSpacing().getHeight()) / 50);
    }

    /**
     * Each call builds a fresh instance, so no outline state carries over between blocks.
     */
    static boolean computeLayout(LayoutBlock block, TrackSizes sizes) throws Exception {
        TextOutline outline;
        return (outline = new TextOutline(block, sizes)).layoutAndPosition();
    }

    private boolean layoutAndPosition() {
        TextOutline outline = this;
        // layoutLine also sets lastPos, which apply reads below, so it must run first even when
        // its result is replaced by the overflow value.
        int line = layoutLine(layoutEngine.getPosition());
        TextOutline outline1 = this;
        if (layoutEngine.hasOverflow()) {
            TextOutline outline2 = this;
            line = layoutEngine.getOverflow();
        }
        TextOutline outline2 = this;
        LayoutGrid grid = layoutEngine;
        TextOutline outline3 = this;
        grid.apply(line, lastPos);
        TextOutline outline4 = this;
        return layoutEngine.isDone();
    }

    private static int computeOffset(LayoutBlock block) throws Exception {
        LayoutBlock block1 = block;
        ParagraphNode3 head;
        ImageNode image;
        FrameBox box;
        int offset;
        // Frame kind 16 uses the frame width, 2048 the frame extent, and 1024 the extent of the
        // block found by findBookmarkAt, each divided by 50. Kind 1024 with no block found, and
        // every other kind, use the default offset undivided. For example, kind 16 with width 1000
        // and trailing 5 gives 20 + 5 = 25.
        switch ((box = (FrameBox) (image = (ImageNode) (head = (ParagraphNode3) block.getHead()).getFirstChild()).getFrame()).getKind()) {
            case 16:
                {
                    int width;
                    offset = (width = box.getWidth()) / 50;
                    break;
                }
            case 1024:
                {
                    BlockInfo info;
                    if ((info = findBookmarkAt((ElementFilter) box)) != null) {
                        int extent;
                        offset = (extent = info.getExtent()) / 50;
                        break;
                    }
                    offset = block.getSpacing().getDefaultOffset();
                    break;
                }
            case 2048:
                {
                    int extent;
                    offset = (extent = box.getExtent()) / 50;
                    break;
                }
            default:
                offset = block.getSpacing().getDefaultOffset();
                break;
        }
        int result;
        return result = offset + block.getSpacing().getTrailing();
    }

    private static BlockInfo findBookmarkAt(ElementFilter filter) throws Exception {
        // Finds the first child spacing node whose content handle resolves for the frame's story
        // index. It then scans the children up to and including that node for a block that begins
        // at the current child in the same story.
        boolean vertical = filter.isVertical();
        ElementFilter filter1 = filter;
        BlockInfo block;
        if ((block = (BlockInfo) filter.getFrame()) == null) {
            return null;
        }
        int storyIndex = StoryCacheRegistry.getStoryIndex(block, vertical);
        BlockInfo block1 = block;
        SpacingNode spacing;
        for (spacing = (SpacingNode) block.getFirstChild(); spacing != null; spacing = (SpacingNode) spacing.getNextSibling()) {
            SpacingNode spacing1 = spacing;
            if (spacing.getStyleSource().getContentHandle() != null) {
                SpacingNode spacing2 = spacing;
                ContentHandle handle;
                int resolved;
                if ((resolved = (handle = spacing.getStyleSource().getContentHandle().resolve((FrameShape) null, storyIndex, false)) != null ? 1 : 0) != 0) {
                    // Stops on the first resolvable handle; if none resolves, spacing ends as null
                    // and the method returns null.
                    break;
                }
            }
            SpacingNode spacing2 = spacing;
        }
        if (spacing == null) {
            return null;
        }
        BlockInfo found = null;
        SpacingNode spacing1 = spacing;
        SpacingNode end = (SpacingNode) spacing.getNextSibling();
        BlockInfo block3 = block;
        for (SpacingNode current = (SpacingNode) block.getFirstChild(); current != end; current = (SpacingNode) current.getNextSibling()) {
            BlockInfo candidate = current.getOwnerBlock();
            // Checks the owner block and at most two previous siblings; a later child that matches
            // overwrites found, so the last match in the scan is returned.
            for (int i = 0; i < 3; i++) {
                BlockInfo block5 = candidate;
                if ((SpacingNode) candidate.getFirstChild() == current && storyIndex == StoryCacheRegistry.getStoryIndex(candidate, vertical)) {
                    found = candidate;
                    break;
                }
                BlockInfo block6 = candidate;
                if ((candidate = (BlockInfo) candidate.getPreviousSibling()) == null) {
                    break;
                }
            }
            SpacingNode spacing4 = current;
        }
        return found;
    }

    /**
     * Picks one of three layouts, and lastPos starts at avail plus pad in every case. When gap
     * plus space-after is below limit minus overflow, a row is laid out. Otherwise, when avail
     * plus pad is below the limit, a span is laid out after adjusting track depths. Otherwise
     * tracks are reset and, if needsWrap allows, a span up to the grid height is laid out and
     * lastPos moves to the grid top.
     */
    private int layoutLine(int position) {
        int base = position;
        TextOutline outline = this;
        int avail = layoutEngine.getAvail();
        TextOutline outline1 = this;
        int start = avail + layoutEngine.getPad();
        int nextPos = start;
        TextOutline outline2 = this;
        lastPos = nextPos;
        TextOutline outline3 = this;
        int gap = layoutEngine.getGap();
        TextOutline outline4 = this;
        int used = gap + layoutEngine.getSpaceAfter();
        TextOutline outline5 = this;
        int limit = layoutEngine.getLimit();
        TextOutline outline6 = this;
        int available = limit - layoutEngine.getOverflow();
        int result;
        if (used < available) {
            TextOutline outline7 = this;
            boolean hasGap;
            int span;
            int gap1;
            // Example: gap 10, space after 4, limit 100 and overflow 20 give used 14, below
            // available 80, so span is 76, gap1 is 10 and base grows by 4. With gap 0, the span is
            // the full 80 and space-after becomes the gap.
            if (hasGap = layoutEngine.getGap() > 0) {
                TextOutline outline8 = this;
                span = available - layoutEngine.getSpaceAfter();
                TextOutline outline9 = this;
                gap1 = layoutEngine.getGap();
                TextOutline outline10 = this;
                base += layoutEngine.getSpaceAfter();
            } else {
                span = available;
                TextOutline outline8 = this;
                gap1 = layoutEngine.getSpaceAfter();
            }
            TextOutline outline8 = this;
            result = base + layoutEngine.layoutRow(span, gap1, hasGap);
        } else {
            TextOutline outline7 = this;
            if (start < layoutEngine.getLimit()) {
                TextOutline outline8 = this;
                int rowStart = layoutEngine.getRowStart();
                TextOutline outline9 = this;
                int fits;
                int offset;
                int extent;
                // If the row start plus space-after still fits, unflagged non-outermost tracks
                // take their depth as counter maximum, and the span starts after that space and
                // extends gap minus row start. Otherwise outermost tracks are pinned and the span
                // uses the indent instead.
                if ((fits = rowStart + layoutEngine.getSpaceAfter() < available ? 1 : 0) != 0) {
                    syncLeftIndent();
                    TextOutline outline10 = this;
                    int rowStart1 = layoutEngine.getRowStart();
                    TextOutline outline11 = this;
                    int rowEnd = rowStart1 + layoutEngine.getSpaceAfter();
                    TextOutline outline12 = this;
                    offset = rowEnd + layoutEngine.getOverflow();
                    TextOutline outline13 = this;
                    int gap1 = layoutEngine.getGap();
                    TextOutline outline14 = this;
                    extent = gap1 - layoutEngine.getRowStart();
                } else {
                    applyRightIndent();
                    TextOutline outline10 = this;
                    int rowStart1 = layoutEngine.getRowStart();
                    TextOutline outline11 = this;
                    int rowEnd = rowStart1 + layoutEngine.getIndent();
                    TextOutline outline12 = this;
                    offset = rowEnd + layoutEngine.getOverflow();
                    TextOutline outline13 = this;
                    int spaceAfter = layoutEngine.getSpaceAfter();
                    TextOutline outline14 = this;
                    extent = spaceAfter - layoutEngine.getIndent();
                }
                TextOutline outline10 = this;
                LayoutGrid grid = layoutEngine;
                TextOutline outline11 = this;
                result = base + grid.layoutSpan(extent, offset, layoutEngine.getLimit(), false);
            } else {
                resetOffsets();
                // Without a wrap, the result is avail plus pad rather than base plus a span.
                result = start;
                if (needsWrap(start)) {
                    TextOutline outline8 = this;
                    // The height is read before layoutSpan and applied back afterwards; this
                    // result is not offset by base.
                    int height = layoutEngine.getHeight();
                    TextOutline outline9 = this;
                    int span = start - layoutEngine.getTop();
                    TextOutline outline10 = this;
                    LayoutGrid grid = layoutEngine;
                    TextOutline outline11 = this;
                    result = grid.layoutSpan(span, layoutEngine.getTop(), height, true);
                    restoreTabs();
                    TextOutline outline12 = this;
                    layoutEngine.applyHeight(height);
                    TextOutline outline13 = this;
                    int top = layoutEngine.getTop();
                    TextOutline outline14 = this;
                    lastPos = top;
                }
            }
        }
        return result;
    }

    /**
     * Sets the counter maximum to the block depth for each track that is neither flagged nor
     * outermost.
     */
    private void syncLeftIndent() {
        int i = 0;
        while (true) {
            TextOutline outline = this;
            TextOutline outline1 = this;
            if (i >= layoutEngine.getTrackSizes().getCount()) {
                return;
            }
            TextOutline outline2 = this;
            TextOutline outline3 = this;
            NestingState state;
            if (!(state = layoutEngine.getTrackSizes().getItem(i)).isFlagged() && !state.isOutermost()) {
                state.getCounters().setMaxValue(state.getBlockDepth());
            }
            i++;
        }
    }

    /**
     * For outermost tracks only, copies the counter maximum into both the block depth and the
     * counter minimum.
     */
    private void applyRightIndent() {
        int i = 0;
        while (true) {
            TextOutline outline = this;
            TextOutline outline1 = this;
            if (i >= layoutEngine.getTrackSizes().getCount()) {
                return;
            }
            TextOutline outline2 = this;
            TextOutline outline3 = this;
            NestingState state;
            if ((state = layoutEngine.getTrackSizes().getItem(i)).isOutermost()) {
                NestingState state1 = state;
                state.setBlockDepth(state.getCounters().getMaxValue());
                ThicknessRange range = state.getCounters();
                NestingState state2 = state;
                range.setMinValue(state.getCounters().getMaxValue());
            }
            i++;
        }
    }

    /**
     * Sets every track's block depth to its counter maximum.
     */
    private void resetOffsets() {
        int i = 0;
        while (true) {
            TextOutline outline = this;
            TextOutline outline1 = this;
            if (i >= layoutEngine.getTrackSizes().getCount()) {
                return;
            }
            TextOutline outline2 = this;
            TextOutline outline3 = this;
            NestingState state = layoutEngine.getTrackSizes().getItem(i);
            TextOutline outline4 = this;
            TextOutline outline5 = this;
            NestingState state1;
            state.setBlockDepth((state1 = layoutEngine.getTrackSizes().getItem(i)).getCounters().getMaxValue());
            i++;
        }
    }

    /**
     * Sets every track's counter maximum back to its counter minimum.
     */
    private void restoreTabs() {
        int i = 0;
        while (true) {
            TextOutline outline = this;
            TextOutline outline1 = this;
            if (i >= layoutEngine.getTrackSizes().getCount()) {
                return;
            }
            TextOutline outline2 = this;
            TextOutline outline3 = this;
            ThicknessRange range = layoutEngine.getTrackSizes().getItem(i).getCounters();
            TextOutline outline4 = this;
            TextOutline outline5 = this;
            NestingState state;
            range.setMaxValue((state = layoutEngine.getTrackSizes().getItem(i)).getCounters().getMinValue());
            i++;
        }
    }

    /**
     * True only when text does not auto-fit, the grid height is below position, the legacy-font
     * case with compatibility mode 11 or lower does not apply, and either the block is a row
     * container or the limit does not exceed the height. Example: height 50, position 60, no
     * legacy font, no header row and limit 70 give false.
     */
    private boolean needsWrap(int position) {
        TextOutline outline = this;
        if (!wrapText) {
            TextOutline outline1 = this;
            if (layoutEngine.getHeight() < position) {
                TextOutline outline2 = this;
                if (compatLegacy) {
                    TextOutline outline3 = this;
                    if (compatMode <= 11) {
                        return false;
                    }
                }
                TextOutline outline3 = this;
                if (!hasHeaderRow) {
                    TextOutline outline4 = this;
                    int limit = layoutEngine.getLimit();
                    TextOutline outline5 = this;
                    if (limit > layoutEngine.getHeight()) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Among collected nodes whose getDefaultOpen is 70, pairs each type-23 node with the following
     * type-24 node; in each pair's range, character nodes containing the marker text are replaced.
     */
    static final class BookmarkRangeHandler extends NodeTypeCollector {
        private FieldSeparatorNode openNode;
        private FieldSeparatorNode defaultOpen;
        private ToggleNode closeNode;

        BookmarkRangeHandler(FieldSeparatorNode node, ToggleNode toggle) {
            super(23, 24);
            // defaultOpen is used as the range start when a type-24 node arrives with no open
            // type-23 node; closeNode ends a range still open at finish.
            defaultOpen = node;
            closeNode = toggle;
        }

        @Override
        protected final void addNode(Element4 node, Element4 other) {
            FieldPart part;
            if ((part = (FieldPart) node).getDefaultOpen() != 70) {
                return;
            }
            super.addNode(node, other);
        }

        @Override
        protected final void collectNode(Element4 node) {
            FieldPart part;
            (part = (FieldPart) node).getDefaultOpen();
            switch (part.getNodeType()) {
                case 23:
                    openNode = (FieldSeparatorNode) part;
                    return;
                case 24:
                    if (openNode == null) {
                        openNode = defaultOpen;
                    }
                    // Clearing openNode after each close means the next type-24 node without its
                    // own start pairs with defaultOpen again.
                    closeRange(openNode, part);
                    openNode = null;
                    break;
                default:
                    break;
            }
        }

        @Override
        protected final void finish() throws Exception {
            super.finish();
            // A type-23 node left open after collection is closed against closeNode, which
            // replaceField passes as the field end.
            if (openNode != null) {
                closeRange(openNode, closeNode);
            }
        }

        private static void closeRange(Element4 start, Element4 end) {
            ArrayList list;
            // collectFields returns null when nothing matched, so nothing is replaced.
            if ((list = collectFields(start, end)) == null) {
                return;
            }
            for (CharNode node : (ArrayList<CharNode>) list) {
                CharNode node1;
                AttributeMap attributes;
                (node1 = node).getParentNode().insertAfter(new ImageElement(node1.getDocument(), Defaults.REPLACEMENT_TEXT, (AttributeMap) (attributes = node1.getRunPropertiesInternal()).deepClone()), node1);
                node1.remove();
            }
        }

        private static ArrayList<CharNode> collectFields(Element4 start, Element4 end) {
            // Both ends are excluded and the cursor enters children; the list is created only on
            // the first type-26 node whose text contains the marker as a word.
            ContentRange2 range = new ContentRange2(start, false, end, false);
            ArrayList list = null;
            NodeCursor cursor = new NodeCursor(range);
            try {
                while (true) {
                    NodeCursor cursor2 = cursor;
                    boolean enterChildren = true;
                    NodeCursor cursor3 = cursor;
                    if (!cursor.moveNext(enterChildren, true)) {
                        return list;
                    }
                    CharNode node;
                    if (cursor.current().getNodeType() == 26 && StringUtil.containsWord((node = (CharNode) cursor.current()).getText(), Defaults.MARKER_TEXT)) {
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        ListUtil.addItem(list, node);
                    }
                }
            } catch (Throwable e) {
                throw e;
            }
        }
    }
}
