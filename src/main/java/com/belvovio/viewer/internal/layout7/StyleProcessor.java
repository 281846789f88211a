/*
 * Builds a tree of StyleNode entries for block elements while a document is built, and tags
 * paragraphs with the id of the entry that encloses them. applyStyles must run first: it stores
 * the builder context and BlockProcessor, reserves the ids already in the document's list table
 * and pushes a pending entry for the cursor paragraph. openElement and closeElement then push and
 * pop entries on two parallel stacks, and each opened entry takes border and margin properties
 * from the element's CSS declarations. finishElement writes the innermost entry's id into property
 * 1585 of the finished paragraph. With skipStyling set, most methods return early.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.layout7.internal.IdList;
import com.belvovio.viewer.internal.layout7.internal.IdSource;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.layout7.PrCache;

import java.util.Iterator;

final class StyleProcessor {
    /**
     * Ascending candidate widths for snapToFontSize; its results are these values divided by 8,
     * from 0.25 to 6.0.
     */
    private static int[] WIDTH_STEPS = new int[] {2, 4, 6, 8, 12, 18, 24, 36, 48};

    /**
     * Kept at equal depth by pushEntry and popEntry, so each StyleState pairs with the StyleNode
     * at the same level.
     */
    private NodeStack<StyleNode> entryStack = new NodeStack<StyleNode>();
    private NodeStack<StyleState> stateStack = new NodeStack<StyleState>();

    /**
     * Keys are the ids already in the list table plus every id allocateId has issued; values are
     * unused, and this class never removes a key, so ids of removed entries stay reserved.
     */
    private PrCache<Object> usedIds = new PrCache<Object>();

    /**
     * Entry created by applyStyles; finishElement deletes it from the list table unless a
     * priority-2 openElement has popped it and cleared this field first.
     */
    private StyleNode pendingEntry;
    /**
     * Cursor paragraph at applyStyles time; finishElement skips this paragraph until openElement
     * or preserveStructure clears the field.
     */
    private Paragraph2 lastNode;
    private boolean preserveStructure;
    private boolean skipStyling;
    private DocumentBuilder2 context;
    private BlockProcessor styleInfo;

    /**
     * Paragraphs registered by trackNode; closeElement never strips the 1585 tag from these.
     */
    private NodeArrayList<Paragraph2> trackedNodes = new NodeArrayList<Paragraph2>();

    StyleProcessor(boolean skipStyling, boolean preserveStructure) {
        this.skipStyling = skipStyling;
        this.preserveStructure = preserveStructure;
    }

    final void applyStyles(DocumentBuilder2 context, BlockProcessor info) {
        this.context = context;
        this.styleInfo = info;
        context.getCursorParagraph();

        Paragraph2 currentNode = context.getCursorParagraph();

        boolean skipScriptBlocks;
        // A paragraph with only inline content and list info of type 3 with one child ends the
        // call when its run properties are the document root and structure is not preserved,
        // before lastNode is set.
        if ((skipScriptBlocks = isSingleEmptyChild())) {
            if (currentNode.getRunProperties() == context.getDocument().getRootNode() &&
                    !preserveStructure) {
                return;
            }
        }

        // This is recorded even with skipStyling, so finishElement can copy this paragraph's
        // identifier later.
        this.lastNode = currentNode;

        if (skipStyling) {
            return;
        }

        // Reserves every id already in the list table so allocateId cannot reuse it.
        int index = 0;
        while ((index < lastNode.getDocument().getListTable().size())) {
            {
                usedIds.put(context.getDocument().getListTable().getNodeAt(index).getNodeId(), null);
                index++;
            }
        }

        if (!preserveStructure) {
            pendingEntry = createEntry();

            // An empty paragraph whose list info is of type 4 with a single child.
            boolean isPlaceholder = (lastNode.getCount() == 0 &&
                    lastNode.getListInfo() != null &&
                    lastNode.getListInfo().getNodeType() == 4 &&
                    lastNode.getListInfo().getCount() == 1);

            // Normally the pending entry hangs under the paragraph's current identifier; in a
            // table, or for either special shape above, it gets priority 2 instead, the same value
            // a body tag gets.
            if (!lastNode.isInTable() && !skipScriptBlocks &&
                    !isPlaceholder) {
                pendingEntry.setParentId(lastNode.getAttributes().getIdentifier());
            } else {
                pendingEntry.setPriority(2);
            }

            // The paragraph takes the new entry's id only at the start of a paragraph.
            if (context.isAtParagraphStart()) {
                lastNode.getAttributes().setIdentifier(pendingEntry.getNodeId());
            }
        }

        // With preserveStructure nothing is pushed and lastNode is cleared, so finishElement does
        // not skip the cursor paragraph.
        if (preserveStructure) {
            this.lastNode = null;
            return;
        }

        // The pending entry sits at the bottom of the stack with an empty state, so the first
        // opened block nests under it.
        pushEntry(pendingEntry, new StyleState((CssDeclaration) null));
    }

    final boolean openElement() {
        // Returns false without touching the stacks when skipStyling is set or the tag is not a
        // block; closeElement applies the same test, so each true result must be matched by one
        // closeElement call with the same styleInfo.
        if (!shouldStyle(styleInfo.getBorder().getNodeValue(), styleInfo.getStyle())) {
            return false;
        }

        // Priority comes from the tag: body gives 2, blockquote gives 1 and anything else gives 0.
        StyleNode entry;

        (entry = createEntry()).setPriority(blockTagKind(styleInfo.getBorder().getNodeValue()));

        // get parent id for nested
        if (hasEntries()) {
            StyleNode parent = entryStack.peek();
            entry.setParentId(parent.getNodeId());

            // A body-level entry replaces the top entry instead of nesting under it: it takes the
            // top's parent, the top is popped and pendingEntry is cleared so finishElement skips
            // its removal step. If lastNode's chain already holds a priority-2 entry, the new
            // entry drops to 0.
            if (entry.getPriority() == 2) {
                entry.setParentId(parent.getParentId());
                popEntry();
                pendingEntry = null;

                if (hasListAncestor()) {
                    entry.setPriority(0);
                }
            }
        }

        // Borders and margins go into the new entry's own properties once it is on the stack.
        pushEntry(entry, new StyleState(styleInfo.getStyle()));

        applyBorders(styleInfo.getStyle(), entry.getProperties());
        applyMargins(styleInfo.getStyle(), entry.getProperties());

        // For kind 1 the cursor paragraph is tagged with this entry at once, and if that paragraph
        // is lastNode, lastNode is cleared so finishElement will process it.
        if (styleInfo.getKind() ==
                1) {
            context.getCursorParagraph().getAttributes().setIdentifier(entry.getNodeId());
            if (this.lastNode == context.getCursorParagraph()) {
                this.lastNode = null;
            }
        }

        return true;
    }

    final void closeElement(BidiRunProcessor processor) {
        // popEntry below runs unconditionally, so this test must pass exactly when it passed in
        // the matching openElement.
        if (!shouldStyle(styleInfo.getBorder().getNodeValue(), styleInfo.getStyle())) {
            return;
        }

        hasEntries();

        // pop the style entry
        StyleNode entry = popEntry();
        // Walks the cursor paragraph and any following type-8 sibling paragraphs that still carry
        // the popped entry's identifier.
        Paragraph2 node = context.getCursorParagraph();

        boolean remove = false;

        while ((node.getAttributes().getIdentifier() == entry.getNodeId())) {
            // A paragraph with only inline nodes, an empty BidiRunProcessor, no type-5 sibling
            // after it and no trackNode registration loses its 1585 tag; any other visited
            // paragraph sets remove.
            if (node.containsOnlyInlineNodes() &&
                    processor.isEmpty() &&
                    (node.getNextSibling() == null ||
                            node.getNextSibling().getNodeType() !=
                                    5) &&
                    !trackedNodes.contains(node)) {

                node.getAttributes().removeProperty(1585);
            }
            else {
                remove = true;
            }

            if (node.getNextSibling() == null ||
                    node.getNextSibling().getNodeType() !=
                            8) {
                break;
            }

            // The cast relies on a type-8 sibling being a Paragraph2.
            node = (Paragraph2)(node.getNextSibling());
        }

        // When remove is set, the popped entry is deleted from the list table, and an entry with a
        // parent also triggers removeOrphans.
        if (remove) {
            removeEntry(entry);

            if (entry.getParentId() != 0) {
                removeOrphans(entry);
            }
        }
    }

    final void finishElement(boolean footnoteBreak) {
        // This runs before every early return, so a pending entry that openElement has not cleared
        // is always removed here.
        if ((pendingEntry != null) && !preserveStructure) {
            removeEntry(pendingEntry);
            pendingEntry = null;
        }

        Paragraph2 node;
        // Paragraphs in tables and the paragraph recorded by applyStyles keep their attributes.
        if ((node = context.getCursorParagraph()).isInTable()) {
            return;
        }

        if (node == lastNode) {
            return;
        }

        // With skipStyling the finished paragraph only inherits lastNode's non-zero identifier,
        // and no entry is applied.
        if (skipStyling && lastNode != null) {
            if (lastNode.getAttributes().getIdentifier() != 0) {
                node.getAttributes().setIdentifier(lastNode.getAttributes().getIdentifier());
            }
        }

        if (skipStyling) {
            return;
        }

        // The innermost open entry is applied; with no open entry, any earlier 1585 tag is
        // removed.
        if (hasEntries()) {
            // apply style
            applyEntry(node, entryStack.peek(), footnoteBreak);

            updateIdentifiers(node);
        } else {
            node.getAttributes().removeProperty(1585);
        }
    }

    final void trackNode(Paragraph2 node) {
        // Paragraphs are not recorded under skipStyling, so closeElement gives them no exemption
        // then.
        if (skipStyling) {
            return;
        }

        this.trackedNodes.add(node);
    }

    final void processFragment(FieldBegin fragment) {
        if (skipStyling) {
            return;
        }

        // Each wrapper of the fragment gets the innermost entry's id as its owner, and a directly
        // preceding paragraph is tagged with that id without the footnoteBreak cleanup. The
        // getWrapper check gates the loop over getWrappers.
        if (hasEntries()) {
            if (fragment.getWrapper() != null) {
                StyleNode entry = entryStack.peek();

                Iterator iterator = fragment.getWrappers().iterator();
                while (iterator.hasNext()) {
                    Paragraph4 wrapper;
                    (wrapper = (Paragraph4) iterator.next()).getProperties().setOwnerId(entry.getNodeId());
                }

                Paragraph2 node;
                if ((node = ArchiveUtil.castTo(fragment.getPreviousSibling(), Paragraph2.class)) != null) {
                    applyEntry(node, entry, false);
                }
            }
        }
    }

    final void insertNode(FieldBegin fragment) {
        if (fragment == null) {
            return;
        }

        FieldBegin next;
        // Only a FieldBegin as the next non-composite node can lead to an insert.
        if ((next = ArchiveUtil.castTo(fragment.getNextNonComposite(), FieldBegin.class)) == null) {
            return;
        }

        // The following fragment's chain is passed first, as p1, and the current fragment's chain
        // second.
        if (!isDifferent(next, fragment)) {
            return;
        }

        // The new paragraph gets default paragraph formatting and goes directly before next.
        Paragraph2 paragraph = new Paragraph2(context.getDocument());
        paragraph.getParagraphProperties().apply(IndirectValue.DEFAULT);
        next.getParentNode().insertBefore(paragraph, next);

        int nodeId = 0;
        // It carries the fragment's wrapper style id when that is non-zero; otherwise its
        // identifier is left unset.
        if (fragment.getWrapper() != null) {
            nodeId = fragment.getWrapper().getProperties().getStyleId();
        }

        if (nodeId != 0) {
            paragraph.getAttributes().setIdentifier(nodeId);
        }
    }

    private boolean shouldStyle(String tag, StyleDeclarations style) {
        if (skipStyling) {
            return false;
        }

        return CssValueConverter.isBlockElement(tag, style, preserveStructure);
    }

    private boolean hasEntries() {
        NodeStack<StyleNode> stack;
        if ((stack = entryStack).size() > 0) {
            return true;
        }

        return false;
    }

    private boolean isSingleEmptyChild() {
        return context.getCursorParagraph().containsOnlyInlineNodes() &&
                context.getCursorParagraph().getListInfo() != null &&
                context.getCursorParagraph().getListInfo().getNodeType() == 3 &&
                context.getCursorParagraph().getListInfo().getCount() == 1;
    }

    private StyleNode createEntry() {
        StyleNode entry;
        // Only the id is set here, and callers set the parent and priority.
        return entry = new StyleNode(allocateId());
    }

    private static void applyEntry(Paragraph2 node, StyleNode entry, boolean footnoteBreak) {
        // Property 1585 holds the entry id. With footnoteBreak, the four border keys written by
        // storeBorderColor are cleared along with 1160 and 1150, and so are 1200 and 1220 unless
        // the paragraph has list numbering.
        node.getAttributes().setProperty(1585, entry.getNodeId());

        if (footnoteBreak) {
            node.getAttributes().removeProperty(1360);
            node.getAttributes().removeProperty(1380);
            node.getAttributes().removeProperty(1350);
            node.getAttributes().removeProperty(1370);

            node.getAttributes().removeProperty(1160);
            node.getAttributes().removeProperty(1150);

            if (!node.hasListNumbering()) {
                node.getAttributes().removeProperty(1200);
                node.getAttributes().removeProperty(1220);
            }
        }
    }

    // picks a non-zero id that is not in use yet
    private int allocateId() {
        int nodeId;
        // Draws new ids until one is non-zero and absent from usedIds, then reserves it.
        while (((nodeId = Math.abs(IdSource.newId().hashCode())) == 0) || usedIds.containsKey(nodeId)) {
        }

        usedIds.put(nodeId, null);

        return nodeId;
    }

    private void removeOrphans(StyleNode entry) {
        StyleNode parent = entry;

        if (entry.getParentId() != 0) {
            // Visits the open entries in the stack's iteration order, deletes from the list table
            // each one that findEntry no longer finds, and stops after the first entry whose
            // parent id is 0.
            for (StyleNode childEntry : entryStack) {
                // check if still exists
                if (findEntry(childEntry.getNodeId()) == null) {
                    removeEntry(childEntry);
                }

                if (childEntry.getParentId() == 0) {
                    return;
                }
            }
        }
    }

    private boolean hasListAncestor() {
        // Follows parent ids from lastNode's entry through the list table and returns true if any
        // entry on that chain has priority 2; a missing lastNode, an identifier of 0 or an id
        // absent from the list table gives false.
        if ((this.lastNode == null) || (this.lastNode.getAttributes().getIdentifier() == 0)) {
            return false;
        }

        StyleNode entry = findEntry(this.lastNode.getAttributes().getIdentifier());
        while (entry != null) {
            if (entry.getPriority() == 2) {
                return true;
            }

            entry = findEntry(entry.getParentId());
        }

        return false;
    }

    private StyleNode findEntry(int nodeId) {
        // Looks only in the list table, while lookupEntry also checks the open stack.
        return context.getDocument().getListTable().lookupNode(nodeId);
    }

    private void removeEntry(StyleNode entry) {
        context.getDocument().getListTable().removeNode(entry);
    }

    private IdList collectIds(FieldBegin fragment) {
        IdList nodeIds = new IdList();

        int nodeId = 0;

        if (fragment.getWrapper() != null) {
            nodeId = fragment.getWrapper().getProperties().getStyleId();
        }

        StyleNode entry;
        // The chain starts at the wrapper's style id, or 0 without a wrapper, and climbs parent
        // ids; lookupEntry returns null for 0, so the chain stops at 0 or at an id found neither
        // in the list table nor on the stack.
        while ((entry = lookupEntry(nodeId)) != null) {
            nodeIds.add(nodeId);
            nodeId = entry.getParentId();
        }

        return nodeIds;
    }

    private boolean isDifferent(FieldBegin p1, FieldBegin p2) {
        IdList nodeIds = collectIds(p1);
        IdList nextNodeIds = collectIds(p2);

        if (nodeIds.getCount() == 0 && nextNodeIds.getCount() == 0) {
            return true;
        }

        boolean sameParent = (nodeIds.getCount() > 0 && nextNodeIds.getCount() > 0) &&
                nodeIds.topValue() == nextNodeIds.topValue();

        // With next's chain of length 1 and the current chain of length 2 this gives true, since 2
        // > 1; lengths 2 and 1 give false; equal non-empty lengths give true only when topValue
        // matches.
        if ((nextNodeIds.getCount() > nodeIds.getCount()) ||
                ((nextNodeIds.getCount() == nodeIds.getCount()) && sameParent)) {
            return true;
        }

        return false;
    }

    private StyleNode lookupEntry(int nodeId) {
        // An id of 0 means no entry.
        if (nodeId == 0) {
            return null;
        }

        StyleNode entry;
        if ((entry = findEntry(nodeId)) != null) {
            return entry;
        }

        // Entries still open on the stack are found too, which covers ids that findEntry misses.
        for (StyleNode entry2 : entryStack) {
            StyleNode o;
            if ((o = entry2).getNodeId() == nodeId) {
                return o;
            }
        }

        return null;
    }

    private void updateIdentifiers(Paragraph2 paragraph) {
        NodeStack<StyleState> stack;
        (stack = stateStack).size();
        // Adds the paragraph's outline to the innermost StyleState, so the stack must not be
        // empty; finishElement makes sure of this through hasEntries.
        stateStack.peek().add(paragraph.getParagraphFormat().getOutline());
    }

    // sides: 0 = bottom, 1 = left, 2 = right, 3 = top
    private static int[] SIDE_ORDER = new int[] {3, 2, 0, 1};

    private static void applyBorders(StyleDeclarations declarations,
                                     PageBreakBox properties) {
        // Sides are processed top, right, bottom, left.
        for (int index : SIDE_ORDER) {
            applyBorderSide(declarations, properties, index);
        }
    }

    private static void applyBorderSide(StyleDeclarations style, PageBreakBox properties, int side) {
        Border border = Border.loadBorder(style, side);

        String propertyName = null;
        // A side with border style 0 or no color keeps only an explicit border color: if that
        // declaration holds a color value (content type 2), a new BorderInfo with just that color
        // is stored for the side, and otherwise nothing is stored.
        if (border.getStyle() == 0 ||
                DrColor2.sameArgb(border.getColor(), DrColor2.NONE)) {
            switch (side) {
                case 0: {
                    propertyName = "border-bottom-color";
                    break;
                }
                case 1: {
                    propertyName = "border-left-color";
                    break;
                }
                case 2: {
                    propertyName = "border-right-color";
                    break;
                }
                case 3: {
                    propertyName = "border-top-color";
                    break;
                }
                default:
                    return;
            }

            CssDeclaration declaration;
            if ((declaration = style.getEntry(propertyName)) == null) {
                return;
            }

            CssValueContainer value;
            if ((value = declaration.getValue()).getContent().getType() == 2) {
                DrColor2 color =
                        ((ColorValue)value.getContent()).getColor();
                BorderInfo info;
                (info = new BorderInfo()).setColor(color);
                storeBorderColor(properties, info, side);
            }
            return;
        }

        BorderInfo info;
        switch (side) {
            case 0: {
                info = properties.getPaddingBottom();
                propertyName = "padding-bottom";
                break;
            }
            case 1: {
                info = properties.getPaddingLeft();
                propertyName = "padding-left";
                break;
            }
            case 2: {
                info = properties.getPaddingRight();
                propertyName = "padding-right";
                break;
            }
            case 3: {
                info = properties.getPaddingTop();
                propertyName = "padding-top";
                break;
            }
            default:
                return;
        }

        // When the existing side info equals BorderInfo.EMPTY, a new BorderInfo is stored first
        // and then filled in by the setters below.
        if (BorderInfo.EMPTY.isSame(info)) {
            storeBorderColor(properties, info = new BorderInfo(), side);
        }

        info.setStyle(border.getStyle());
        info.setColor(border.getColor());
        // The width snaps to a WIDTH_STEPS value divided by 8, so 10 becomes 1.5.
        info.setWidth(snapToFontSize(border.getWidth()));

        // Spacing comes from the matching padding declaration only for a non-zero width and a
        // length value (content type 4), rounded to an int after getDoubleValue(4).
        if (info.getWidth() != 0) {
            CssDeclaration declaration;
            if ((declaration = style.getEntry(propertyName)) == null) {
                return;
            }

            CssValueContainer value;
            if ((value = declaration.getValue()).getContent().getType() ==
                    4) {
                double doubleValue2 =
                        ((Length2)value.getContent())
                                .getDoubleValue(4);
                info.setSpacing((int) Math.round(doubleValue2));
            }
        }
    }

    private static void storeBorderColor(PageBreakBox properties, BorderInfo info, int side) {
        // Side keys are bottom 1370, left 1360, right 1380 and top 1350, the same keys applyEntry
        // clears on a footnote break.
        switch (side) {
            case 0: {
                properties.setProperty(1370, info);
                break;
            }
            case 1: {
                properties.setProperty(1360, info);
                break;
            }
            case 2: {
                properties.setProperty(1380, info);
                break;
            }
            case 3: {
                properties.setProperty(1350, info);
                break;
            }
            default:
                break;
        }
    }

    private static void applyMargins(StyleDeclarations declarations,
                                     PageBreakBox properties) {
        applyMargin(declarations, "margin-left", 1592, properties);
        applyMargin(declarations, "margin-right", 1593, properties);
        applyMargin(declarations, "margin-top", 1594, properties);
        applyMargin(declarations, "margin-bottom", 1595, properties);
    }

    private static void applyMargin(StyleDeclarations style, String attr,
                                    int property, PageBreakBox properties) {
        // NaN marks a value that was not found and leaves the property untouched.
        double value = Double.NaN;

        // "auto" maps to 0.
        if ("auto".equals(style.getStringValue(attr))) {
            value = 0.0;
        }
        else {
            double doubleValue;
            // When getDouble gives NaN, the length value is used, capped at 500, so 800 becomes
            // 500; a plain number goes through ArchiveUtil.toUnitValue instead.
            if (DoubleComparer.isNaN(doubleValue = style.getDouble(attr))) {
                value = Math.min(500, style.getLengthValue(attr));
            }
            else {
                value = ArchiveUtil.toUnitValue(doubleValue);
            }
        }

        if (DoubleComparer.isNaN(value)) {
            return;
        }

        boolean other;
        // Left and right margins are always stored, capped at 21600; top and bottom are stored
        // only when the value is 0, as for "auto", so a top margin of 12 is not written.
        if ((other = !"margin-top".equals(attr) &&
                !"margin-bottom".equals(attr)) ||
                DoubleComparer.isEqual(value, 0)) {
            properties.setProperty(property,
                    Math.min((!"margin-left".equals(attr) && !"margin-right".equals(attr))
                            ? 18928
                            : 21600,
                            DoubleComparer.toInt(value)));
        }
    }

    private static final NameIndex BLOCK_TAGS = new NameIndex("body",
            "blockquote");

    private static int blockTagKind(String tagName) {
        // body gives 2, blockquote gives 1, and any other name, including one NameIndex does not
        // hold, gives 0.
        switch (BLOCK_TAGS.indexOf(tagName)) {
            case 0: {
                return 2;
            }
            case 1: {
                return 1;
            }
            default:
                return 0;
        }
    }

    private static double snapToFontSize(double size) {
        int intValue;
        // Rounded widths of 2 or less map to 0.25.
        if ((intValue = ArchiveUtil.roundToInt(size)) <= WIDTH_STEPS[0]) {
            return WIDTH_STEPS[0] / 8.0;
        }

        int index = 0;
        while ((index < WIDTH_STEPS.length - 1)) {
            {
                // Picks the first step whose integer midpoint with the next step (3, 5, 7, 10, 15,
                // 21, 30, 42) exceeds the value; 10 is not below 10 but is below 15, which gives
                // 12 / 8 = 1.5.
                if (intValue < (WIDTH_STEPS[index] + WIDTH_STEPS[index + 1]) / 2) {
                    return WIDTH_STEPS[index] / 8.0;
                }
                index++;
            }
        }

        // Values of 42 and above map to 6.0.
        return WIDTH_STEPS[WIDTH_STEPS.length - 1] / 8.0;
    }

    private void pushEntry(StyleNode entry, StyleState state) {
        entryStack.push(entry);
        stateStack.push(state);
    }

    private StyleNode popEntry() {
        StyleNode entry = entryStack.pop();
        stateStack.pop();
        return entry;
    }
}
