package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;
import com.belvovio.viewer.internal.layout7.internal.IndexedMap;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tracks layout nodes per story while a layout is built or changed, and relinks shape text that
 * flows across shapes. addNode and addRange record node ranges per story, register anchor targets,
 * and sort shape text elements into level-1 and nested lists. removeNode undoes these
 * registrations and splices removed elements out of their link chains. applyRanges commits all
 * story ranges, rebuilds the text links from the two lists, and discards the range map. The map is
 * created again on the next recorded range. The formats stack is only held and reset here.
 */
final class MarkupManager {
    private ReflowStack formats;
    private DocumentLayout context;
    /**
     * Null until the first range is recorded. applyRanges sets it back to null, and isActive
     * reports whether it exists.
     */
    private HashMap<PageBox, RangeTracker> ranges;

    /**
     * Text elements of level-1 shapes, linked by next-shape id. otherNodes holds text elements of
     * nested shapes, linked by group order.
     */
    private NodeArrayList<TextElement5> levelOneNodes = new NodeArrayList<TextElement5>();
    private NodeArrayList<TextElement5> otherNodes = new NodeArrayList<TextElement5>();

    MarkupManager(DocumentLayout layout) {
        this.formats = new ReflowStack();

        this.context = layout;
    }

    /**
     * The story is resolved once per segment and cached in cachedResult, so later nodes of the
     * same segment skip the lookup.
     */
    final void addNode(Segment2 segment, Argument node) throws Exception {
        PageBox page = segment.cachedResult;
        if (page == null) {
            page = resolveStoryNode(segment);
            segment.cachedResult = page;
        }

        addRange(page, segment.getStartNode(), node);
    }

    /**
     * The range is tracked under the given story first, then the end node is checked both as an
     * anchor target and as shape text.
     */
    final void addRange(PageBox page, Argument startNode, Argument endNode) throws Exception {
        RangeTracker range = getOrCreateRange(page);
        range.track(startNode, endNode);

        // Check for anchor elements
        registerTarget(endNode);

        // Check if this is an shape attached element
        collectRange(endNode);
    }

    /**
     * Only type-2 markers outside annotation stories are registered. A later marker with the same
     * target replaces the earlier one.
     */
    private void registerTarget(Argument node) {
        if (node instanceof FontStyle2 && node.getMarkerType() == 2 && !isInsideAnnotation(node)) {
            context.getTargets().put(((FontStyle2) node).getTarget(), node);
        }
    }

    /**
     * Only nodes with type code 25604 are treated as text elements. Elements whose shape is not a
     * ShapeNode5 are ignored.
     */
    private void collectRange(Argument node) throws Exception {
        if (node.getTypeCode() != 25604) {
            return;
        }

        TextElement5 content = (TextElement5) node;

        ShapeNode5 shape = ArchiveUtil.safeCast(content.getShapeSource().getShape(), ShapeNode5.class);

        if (shape == null) {
            return;
        }

        if (shape.getNestingLevel() == 1) {
            // Content for level-1 shape
            levelOneNodes.add(content);
        } else {
            // Content for level-2+ shape
            otherNodes.add(content);
        }
    }

    /**
     * Also creates the range map when none exists, so a removal reactivates tracking until the
     * next applyRanges.
     */
    final void removeNode(Argument node) throws Exception {
        unregisterNode(node);

        // Update layout range list
        RangeTracker range = getOrCreateRange(node.getStory());
        range.untrack(node);
    }

    private void unregisterNode(Argument node) throws Exception {
        node.resetLayout();

        FontStyle2 anchor = ArchiveUtil.safeCast(node, FontStyle2.class);
        if (anchor != null && anchor.getMarkerType() == 2) {
            // Check if removing anchor element
            FieldPart bookmark = anchor.getTarget();

            // The target entry is removed only while it still maps to this node. An entry that a
            // later marker re-registered is kept.
            if (ArchiveUtil.getValue(context.getTargets(), bookmark) == node) {
                ArchiveUtil.removeKey(context.getTargets(), bookmark);
            }
        }

        // Cleanup that goes past this node runs only while the story's layout is suspended and the
        // node is attached.
        if (node.getStory().isLayoutSuspended() && node.isAttached()) {
            if (node instanceof FootnoteMark) {
                flushNodes(node.getStoryNode());
            } else if (node instanceof SectionBreakRun && CharClasses.isSpacingCode(node.getTypeCode())) {
                detachAll((SpacingNode) node.getParagraph().getSpacingNode());
            }
        }

        detachAnnotation(node);

        if (node.getTypeCode() == 25604) {
            unlinkNode((TextElement5) node);
        }
    }

    /**
     * For an attached SpanComment that owns a story, the nodes of that story are flushed from its
     * layout position.
     */
    private static void detachAnnotation(Argument node) throws Exception {
        if (node instanceof SpanComment && node.isAttached()) {
            if (!node.getStory().isLayoutSuspended() && !node.getStory().isDisposed()
                    && node.getStory().getStoryType() != 5 && node.getStory().getStoryType() != 3) {
                node.getStory().getStoryType();
            }

            SpanComment comment = (SpanComment) node;

            if (comment.ownsStory()) {
                flushNodes(comment.getStoryNode());
            }
        }
    }

    /**
     * Undoes collectRange and the target registrations, detaches the element, and then removes it
     * from any link chain. Its fragment's children are handed to a neighbouring fragment.
     */
    private void unlinkNode(TextElement5 node) throws Exception {
        // Remove data references
        if (levelOneNodes.contains(node)) {
            levelOneNodes.remove(node);
        }

        if (otherNodes.contains(node)) {
            otherNodes.remove(node);
        }

        ArrayList<FieldPart> anchors = collectTargets(node);

        // Unregister anchors contained in the removed node
        for (int i = 0; i < anchors.size(); i++) {
            ArchiveUtil.removeKey(context.getTargets(), anchors.get(i));
        }

        // Only attached elements are removed from their block or layout container.
        if (node.isAttached()) {
            detachFromParent(node);
        }

        // The fragment is handed over only when the element is part of a link chain. An unlinked
        // element keeps its fragment.
        if (node.getNextLink() != null || node.getPreviousLink() != null) {
            DelegatingNode parent = node.getFragment(false);

            if (parent != null) {
                if (!parent.isDetached()) {
                    // A previous fragment takes the children at its end: its last child is
                    // replaced, and its first child is set only if it was empty. Without a
                    // previous fragment, the next fragment takes them at its front.
                    if (parent.getPreviousFragment() != null) {
                        // Move content into the previous fragment
                        if (((FragmentNode) parent.getPreviousFragment()).getFirstChild() == null) {
                            ((FragmentNode) parent.getPreviousFragment()).setFirstChild(parent.getFirstChild());
                        }
                        ((FragmentNode) parent.getPreviousFragment()).setLastChild(parent.getLastChild());

                        // Update descendant parent reference
                        DocumentPart2 d = parent.getLastChild();
                        // Reparents by walking backwards from the moved last child.
                        while (d != null) {
                            d.setParent((FragmentNode) parent.getPreviousFragment());
                            d = d.getPrevious();
                        }

                        // Both branches mark the receiving fragment dirty with the same flag and
                        // then flag the story as modified.
                        parent.getPreviousFragment().markDirty(0x05);
                    } else {
                        // Move content into the next fragment
                        if (((FragmentNode) parent.getNextFragment()).getLastChild() == null) {
                            ((FragmentNode) parent.getNextFragment()).setLastChild(parent.getLastChild());
                        }
                        ((FragmentNode) parent.getNextFragment()).setFirstChild(parent.getFirstChild());

                        // Update descendant parent reference
                        DocumentPart2 d = parent.getFirstChild();
                        while (d != null) {
                            d.setParent((FragmentNode) parent.getNextFragment());
                            d = d.getNext();
                        }

                        parent.getNextFragment().markDirty(0x05);
                    }

                    parent.getStory().setModified(true);
                }

                // The fragment is removed even when it was already detached. The element then
                // holds no fragment.
                parent.remove();
                node.setFragment((DelegatingNode) null);
            }

            // Splices the element out. For example, A↔B↔C with B removed becomes A↔C, and B keeps
            // no links.
            if (node.getPreviousLink() != null) {
                node.getPreviousLink().setNextLink(node.getNextLink());
            }

            if (node.getNextLink() != null) {
                node.getNextLink().setPreviousLink(node.getPreviousLink());
            }

            node.setPreviousLink(null);
            node.setNextLink(null);
        }
    }

    /**
     * Only container kinds 0x03 (block container) and 0x04 (owner of the nearest 0x10 ancestor)
     * are handled. For other kinds, or when the container is missing, nothing is removed.
     */
    private static void detachFromParent(Argument node) throws Exception {
        ElementVisitor container = null;
        switch (NodeHelper.getContainerKind(node)) {
        case 0x03:
            BlockInfo block = node.getBlock();
            if (block != null) {
                container = block.getContainer(false);
            }
            break;
        case 0x04:
            LayoutNode5 layout = (LayoutNode5) node.findAncestor(0x10);
            if (layout != null) {
                container = layout.getOwnerContainer(false);
            }
            break;
        }

        if (container != null) {
            container.removeElement(node);
        }
    }

    /**
     * Returns an empty list when the element has no text container.
     */
    private static ArrayList<FieldPart> collectTargets(TextElement5 content)
    {
        // Given the current text element, return
        // the list of all anchors contained in its container
        ShapeRowWriter node = content.getTextContainer(false);

        ArrayList<FieldPart> result = new ArrayList<FieldPart>();

        // Scans every marker in every marker group and keeps the targets whose type counts as an
        // anchor.
        if (node != null) {
            ArrayList<ArrayList<FontStyle2>> containers = DocumentLayout.getMarkerGroups(node);

            for (int j = 0; j < containers.size(); j++) {
                ArrayList<FontStyle2> rows = (ArrayList<FontStyle2>) containers.get(j);

                // Search for anchors
                for (int i = 0; i < rows.size(); i++) {
                    FontStyle2 element = (FontStyle2) rows.get(i);

                    if (ValueSource.isAnchorType(element.getTargetType())) {
                        FieldPart bookmark = element.getTarget();
                        ListUtil.add(result, bookmark);
                    }
                }
            }
        }

        return result;
    }

    private static boolean isInsideAnnotation(Argument node) {
        if (node != null) {
            node.getStory();
        }

        PageBox p = node.getStory();

        // Navigate to top level container
        while (p instanceof ShapeRowWriter) {
            // Climbs from a shape's text container to the story of its owning shape, repeating
            // until the story is not a shape container.
            p = ((ShapeRowWriter) p).getOwnerNode().getStory();
        }

        return p instanceof AnnotationStory;
    }

    /**
     * Does nothing unless a range was recorded since the last call.
     */
    final void applyRanges() throws Exception {
        if (!isActive()) {
            return;
        }

        // The main story is committed first. The remaining ranges follow in HashMap order, and the
        // main story is skipped there.
        RangeTracker sectionRange = ArchiveUtil.getValue(ranges, context.getMainStory());
        if (sectionRange != null) {
            sectionRange.commit();
        }

        for (RangeTracker range : ranges.values()) {
            if (range != null && sectionRange != range) {
                range.commit();
            }
        }

        // Link rebuilding runs after every range has been committed.
        relinkByLevel();

        relinkByOrder();

        // No longer needed
        ranges = null;
    }

    /**
     * Links level-1 text elements by each shape's next-shape id, whether the target shape comes
     * before or after the referring shape in the list.
     */
    private void relinkByLevel() {
        IndexedMap<Integer, Object> shapes = new IndexedMap<Integer, Object>();

        // Maps shape ids either to their content or to the id of the
        // shape that refers to them before it was seen
        for (TextElement5 content : levelOneNodes) {
            ShapeNode5 shape = (ShapeNode5) content.getShapeSource().getShape();

            // The map entry for an id is either a text element already seen, or the id of the
            // earlier shape that named this id as its next shape.
            int index = shape.getShapeId();

            // Link the element that referred to this shape earlier
            Object shape1 = shapes.get(index);

            // For example, if shape 1 with next id 2 is seen first, it stores 1 under key 2. When
            // shape 2 arrives it finds the Integer 1, and the two elements link 1→2.
            if (shape1 instanceof Integer) {
                TextElement5 node = (TextElement5) shapes.get((Integer) shape1);
                node.setNextLink(content);
                content.setPreviousLink(node);
            }

            // A text element already stored under this id is kept. A missing entry or an Integer
            // is replaced by this element.
            if (!(shape1 instanceof Argument)) {
                shapes.set(index, content);
            }

            // Link to the referenced shape if already seen
            if ((shape1 = shapes.get(shape.getNextShapeId())) != null) {
                TextElement5 node = (TextElement5) shape1;
                node.setPreviousLink(content);
                content.setNextLink(node);
            } else if (shape.getNextShapeId() != 0) {
                // Document refers to shape declared later in sequence
                shapes.containsKey(shape.getNextShapeId());
                // A next id of 0 records nothing, so 0 acts as the end of a chain.
                shapes.set(shape.getNextShapeId(), index);
            }
        }
    }

    /**
     * Links text elements of grouped nested shapes, one chain per group. Ungrouped shapes get no
     * links.
     */
    private void relinkByOrder() {
        IndexedMap<Integer, IntegerList<TextElement5>> boxes = new IndexedMap<Integer, IntegerList<TextElement5>>();

        // Group sibling elements so they can be linked in a stable order
        for (TextElement5 content : otherNodes) {
            ShapeNode5 shape = (ShapeNode5) content.getShapeSource().getShape();

            // The group id is the key when it is positive. Otherwise the parent id is used.
            if (shape.isGrouped()) {
                int parentId = shape.getGroupId() > 0 ? shape.getGroupId()
                                                      : shape.getParentId();

                if (!boxes.containsKey(parentId)) {
                    boxes.add(parentId, new IntegerList<TextElement5>());
                }

                IntegerList<TextElement5> tc = boxes.get(parentId);
                // Entries are keyed by shape order.
                tc.set(shape.getOrder(), content);
            }
        }

        // Complete node links
        for (IntegerList<TextElement5> content : boxes.getValues()) {
            // A group with one element gets no links. Three elements give the pairs 0→1 and 1→2,
            // in the list's index order.
            if (content.getCount() > 1) {
                for (int i = 0; i < content.getCount() - 1; i++) {
                    // Set link target from current element to next
                    TextElement5 container = content.getValueAt(i);

                    // Set link target from next to previous element
                    TextElement5 element = content.getValueAt(i + 1);
                    container.setNextLink(element);
                    element.setPreviousLink(container);
                }
            }
        }
    }

    /**
     * Ranges are committed before the main story gets its new start block. Story types 2, 3 and 4
     * are then flagged as modified where they exist.
     */
    final void updateStart(BlockInfo startNode) throws Exception {
        // Process aggregated ranges
        applyRanges();

        context.getMainStory().setStartBlock(startNode);

        markStoryModified(0x02);
        markStoryModified(0x03);
        markStoryModified(0x04);
    }

    final ReflowStack getFormats() { return formats; }

    final void resetFormat(int layoutStart) {
        formats.truncate(layoutStart);
    }

    final void clearFormats() {
        formats.clear();
    }

    final DocumentLayout getContext() { return context; }

    /**
     * Does nothing when no range map exists or the story has no range.
     */
    final void invalidateRange(PageBox container) {
        if (ranges == null) {
            return;
        }

        RangeTracker range = ArchiveUtil.getValue(ranges, container);

        if (range != null) {
            range.invalidate();
        }
    }

    private void markStoryModified(int type) {
        PageBox page = context.findStory(type, false);
        if (page != null) {
            page.setModified(true);
        }
    }

    private boolean isActive() { return ranges != null; }

    /**
     * The start node's own story takes precedence. Only when it has none is the segment's offset
     * used to pick a story.
     */
    private PageBox resolveStoryNode(Segment2 node) throws Exception {
        if (node.getStartNode() != null && node.getStartNode().getStory() != null) {
            return node.getStartNode().getStory();
        }

        // Offsets 1–4 map to fixed stories. Offset 5 uses the end node's text container. Offsets
        // 6–0x0b use the end node's story registry, and 0x0c–0x11 use the story collection. Cases
        // 5–0x0b require an end node. Any other offset throws IllegalStateException.
        switch (node.getOffset()) {
        case 0x01:
            return context.getMainStory();
        case 0x02:
            return context.getFootnoteStory();
        case 0x03:
            return context.getEndnoteStory();
        case 0x04:
            return context.getCommentStory();
        case 0x05:
            ArchiveUtil.checkNotNull(node.getEndNode(), "position");
            return node.getEndNode().getTextContainer(true);
        case 0x06:
        case 0x07:
        case 0x08:
        case 0x09:
        case 0x0a:
        case 0x0b:
            ArchiveUtil.checkNotNull(node.getEndNode(), "position");
            node.getEndNode().getStoryRegistry();
            StoryCacheRegistry cache = node.getEndNode().getStoryRegistry();
            return cache.getStory(context, node.getOffset(), true);
        case 0x0c:
        case 0x0d:
        case 0x0e:
        case 0x0f:
        case 0x10:
        case 0x11:
            return context.getStoryCollection().getByType(node.getOffset());
        default:
            throw new IllegalStateException("Unexpected story type.");
        }
    }

    /**
     * Creates the map lazily, which reactivates tracking after applyRanges. The range for each
     * story is created on first use.
     */
    private RangeTracker getOrCreateRange(PageBox container) {
        if (ranges == null) {
            ranges = new HashMap<PageBox, RangeTracker>();
        }

        RangeTracker range = ArchiveUtil.getValue(ranges, container);
        if (range == null) {
            range = new RangeTracker(container);
            ArchiveUtil.putValue(ranges, container, range);
        }

        return range;
    }

    /**
     * Removes the nodes from the story's layout position up to, but not including, the next
     * boundary node.
     */
    private static void flushNodes(StoryNode story) throws Exception {
        PageBox page = (PageBox) story.getOwner();

        NodeEnumerator context = page.getLayoutModel().createEnumerator();

        context.reset(((LayoutContext) story.getLayoutState()).getPosition());

        // Collect nodes up to the next boundary mark
        ArrayList<Argument> children = new ArrayList<Argument>();

        // The first node is collected even when it is itself a boundary. A boundary reached by
        // moveNext is not collected.
        while (true) {
            ListUtil.add(children, context.getCurrent());

            boolean more = context.moveNext();

            if (!more || CharClasses.isBoundaryCode(((Argument) context.getCurrent())
                                      .getTypeCode()))
            {
                break;
            }
        }

        // Remove collected nodes in reverse order
        MarkupManager manager = story.getLayout().getMarkupManager();
        // Nodes are removed last-collected first, through the manager of the story's own layout
        // rather than this instance.
        for (int i = children.size() - 1; i >= 0; i--) {
            manager.removeNode((Argument) children.get(i));
        }
    }

    /**
     * Blocks owned by other nodes are skipped. If no block belongs to the paired node, the walk
     * runs to the last block.
     */
    private static void detachAll(SpacingNode startNode) {
        // Clears the attachment of blocks owned by the spacing node,
        // stopping at the block owned by its paired node
        BlockInfo b = startNode.getFirstBlock();
        while (b != null) {
            if ((SpacingNode) b.getOwner() == startNode) {
                // Clear attachment
                b.setStartAnchor(null);
                b.setEndAnchor(null);
            } else {
                if ((SpacingNode) b.getOwner() ==
                    (SpacingNode) startNode.getPairedNode())
                {
                    break;
                }
            }
            b = (BlockInfo) b.getNextBlock();
        }
    }
}
