/*
 * Removes the nodes of a content range from a node tree in three steps. First the NodeRemover walk
 * callbacks collect nodes, then the collected nodes are removed, then recorded composite nodes are
 * joined with the node that follows them. The static helpers build a ContentRange2 and run a new
 * remover. Nodes are removed only after collection ends, so the walk never sees the tree change
 * under it. The suspended flag lets subclasses pause collecting leaf nodes. With joinAdjacent set,
 * the composite just before a block-type range start has its content removed instead of being kept
 * for joining.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

class RangeRemover extends NodeRemover {
    /**
     * Chooses how composites are joined: 0, 1 or 2, as handled by applyJoinMode. Any other value
     * throws there, after the collected nodes are already removed.
     */
    private int joinMode;
    /**
     * Nodes recorded for removal during the walk; they are removed in the order they were added.
     */
    private ArrayList<Node2> removedNodes = new ArrayList<Node2>();
    /**
     * Composites reached by the walk that shouldJoinAdjacent did not claim; each is processed by
     * the join step in collection order.
     */
    private ArrayList<CompositeNode> compositeNodes = new ArrayList<CompositeNode>();
    private boolean joinAdjacent;
    /**
     * While true, collectCurrentNode and collectCurrent ignore nodes, but collectComposite still
     * records composites.
     */
    private boolean suspended;

    RangeRemover(ContentRange2 range, int joinMode, boolean joinAdjacent) {
        super(range);
        if (range.isTableColumnRange()) {
            throw new IllegalArgumentException(
                    "Table column bookmark range removal is not supported.\r\nParameter name: range");
        }
        this.joinMode = joinMode;
        this.joinAdjacent = joinAdjacent;
    }

    /**
     * Removes start, then each node reached by following previous siblings, and stops before end,
     * which stays. For siblings A B C with start C and end A, C and B are removed. The next node
     * is read before the current one is removed, so its link is not lost. A null end skips the
     * same-parent check.
     */
    static void unlinkBetween(Node2 start, Node2 end) {
        if ((end != null) && (end.getParentNode() != start.getParentNode())) {
            throw new IllegalArgumentException("Start and end nodes must have the same parent.");
        }
        for (Node2 current = start; current != end;) {
            Node2 next = current.getPreviousSibling();
            current.remove();
            current = next;
        }
    }

    /**
     * Removes both endpoints and everything between them, then joins with mode 1.
     */
    static void removeInclusive(Node2 start, Node2 end)
            throws Exception {
        removeWithFlags(start, true, end, true);
    }

    /**
     * Always uses join mode 1, which moves the content of partly removed composites into the
     * following node.
     */
    static void removeWithFlags(Node2 start, boolean includeStart, Node2 end, boolean includeEnd)
            throws Exception {
        removeWithJoin(start, includeStart, end, includeEnd, 1);
    }

    static void removeWithJoin(Node2 start, boolean includeStart, Node2 end, boolean includeEnd, int joinMode)
            throws Exception {
        // joinAdjacent is always false on this path.
        execute(new ContentRange2(start, includeStart, end, includeEnd), joinMode, false);
    }

    static void execute(ContentRange2 range, int joinMode, boolean joinAdjacent)
            throws Exception {
        // Each call builds a new remover, so the collected lists never carry over between calls.
        RangeRemover remover = new RangeRemover(range, joinMode, joinAdjacent);
        try {
            remover.run();
        } catch (Throwable error) {
            throw error;
        }
    }

    /**
     * The order matters. Removal starts only after collectNodes has finished, and joining runs
     * last, after the collected nodes are gone.
     */
    final void run()
            throws Exception {
        collectNodes();
        removeCollectedNodes();
        applyJoinMode(this.joinMode);
    }

    /**
     * Removes each collected node in the order it was added. The method is protected, so a
     * subclass can change how removal is done.
     */
    protected void removeCollectedNodes() {
        for (Node2 node : this.removedNodes) {
            node.remove();
        }
    }

    // 1 moves the content of partly removed nodes into the following node,
    // 2 moves the content of the following node into them.
    final void applyJoinMode(int joinMode) {
        // Mode 0 leaves the composites as they are. Unknown modes throw, but only after the
        // collected nodes have already been removed.
        switch (joinMode) {
            case 0:
                break;
            case 1:
                mergeIntoParent();
                break;
            case 2:
                mergeIntoSiblings();
                break;
            default:
                throw new IllegalArgumentException(
                        "Specified argument was out of the range of valid values.\r\nParameter name: joinMode");
        }
    }

    /**
     * Mode 1. For each recorded composite that is still attached, the anchor is the next
     * non-composite node, or the next sibling at revision level 6. The composite is skipped when
     * it or the anchor has type 5, or the anchor has type 28.
     */
    private void mergeIntoParent() {
        for (CompositeNode composite : compositeNodes) {
            Node2 anchor;
            if (composite.getParentNode() != null &&
                    (anchor = composite.getRevisionLevel() != 6 ? composite.getNextNonComposite()
                            : composite.getNextSibling()) != null &&
                    anchor.getNodeType() != 5 &&
                    composite.getNodeType() != 5 &&
                    anchor.getNodeType() != 28) {
                Node2 last;
                CompositeNode target;
                // A composite anchor receives the content itself, placed relative to its last
                // child. A leaf anchor's parent receives the content, placed relative to the
                // anchor.
                if (anchor.isComposite()) {
                    last = ((CompositeNode) anchor).getLastChild();
                    target = (CompositeNode) anchor;
                } else {
                    last = anchor;
                    target = anchor.getParentNode();
                }
                // Type 2 composites are handled as ColumnNode2. Their section content moves into
                // the target column's section, and their shapes are merged into the previous
                // sibling column.
                if (composite.getNodeType() == 2) {
                    ColumnNode2 targetColumn = (ColumnNode2) target;
                    ColumnNode2 column;
                    Section section = (column = (ColumnNode2) composite).getSection();
                    Section targetSection;
                    (targetSection = targetColumn.getSection()).insertRangeAt(
                            section.getFirstChild(), null, targetSection.getLastChild());
                    if (column.getPreviousSibling() != null) {
                        mergeColumnShapes(column, (ColumnNode2) column.getPreviousSibling());
                    }
                } else {
                    target.insertRangeAt(composite.getFirstChild(), null, last);
                    // Below revision level 6, the range bounded by the node before the anchor and
                    // the composite is also moved into the target.
                    if (composite.getRevisionLevel() != 6) {
                        target.insertRangeAt(composite.getNextNonComposite().getPreviousSibling(), composite, last);
                    }
                }
                // The composite is removed only after its children have been moved out, so its
                // content survives.
                composite.remove();
            }
        }
    }

    /**
     * Mode 2 uses the same anchor choice as mode 1, but content flows the other way: the following
     * node is emptied into the recorded composite. The composite is skipped when it has type 5, 28
     * or 35, or the anchor has type 5.
     */
    private void mergeIntoSiblings() {
        for (CompositeNode composite : compositeNodes) {
            Node2 anchor = composite.getRevisionLevel() != 6 ? composite.getNextNonComposite() :
                    composite.getNextSibling();
            if ((composite.getParentNode() != null) && (anchor != null) &&
                    (composite.getNodeType() != 5) &&
                    (anchor.getNodeType() != 5) &&
                    (composite.getNodeType() != 28) &&
                    (composite.getNodeType() != 35)) {
                CompositeNode target;
                if (anchor.isComposite()) {
                    target = (CompositeNode) anchor;
                } else {
                    target = anchor.getParentNode();
                }
                if (composite.getNodeType() == 2) {
                    // joinColumns has already removed the following column, so the loop continues
                    // and moveInto is skipped.
                    joinColumns((ColumnNode2) target, (ColumnNode2) composite);
                    continue;
                }
                moveInto(target, composite);
            }
        }
    }

    /**
     * Moves the content of column's section into targetColumn's section, placed relative to its
     * first child. Then it merges column's shapes into targetColumn and removes the emptied
     * column.
     */
    private static void joinColumns(ColumnNode2 column, ColumnNode2 targetColumn) {
        Section section = column.getSection();
        Section targetSection;
        (targetSection = targetColumn.getSection()).moveRange(
                section.getFirstChild(), null, targetSection.getFirstChild());
        mergeColumnShapes(column, targetColumn);
        column.remove();
    }

    /**
     * Here anchor is the following node and target is the recorded composite. A type 27 target
     * that is a direct child of anchor is dissolved: its children move into anchor next to it, and
     * the target is removed. In every other case moveOrAdjust does the merge.
     */
    private static void moveInto(CompositeNode anchor, CompositeNode target) {
        if (target.getRevisionLevel() != 6) {
            target.moveRange(
                    anchor.getPreviousSibling(), target, target.getFirstChild());
        }
        if ((target.getNodeType() == 27) && (anchor == target.getParentNode())) {
            ScopedHandle handle = new ScopedHandle(target.getDocument());
            try {
                anchor.moveRange(
                        target.getFirstChild(), null, target);
            } finally {
                // The handle is disposed in finally, so it is released even when the move throws.
                handle.dispose();
            }
            target.remove();
        } else {
            moveOrAdjust(anchor, target);
        }
    }

    /**
     * If the document is not in a layout pass, or anchor is not an IndentPair, anchor's children
     * move into target relative to its first child and anchor is removed. Inside a layout pass
     * with an IndentPair anchor nothing moves; only the indent is adjusted from the layout
     * settings.
     */
    private static void moveOrAdjust(CompositeNode anchor, CompositeNode target) {
        Document2 document;
        boolean flag;
        if (!(flag = (document = anchor.getOwnerDocument()).isInLayoutPass() && (anchor instanceof IndentPair))) {
            ScopedHandle handle = new ScopedHandle(document);
            try {
                target.moveRange(anchor.getFirstChild(), null, target
                        .getFirstChild());
            } finally {
                handle.dispose();
            }
            anchor.remove();
            return;
        }
        NodeHelper.adjustIndent(
                (IndentPair) anchor, document.getLayoutSettings());
    }

    /**
     * Each shape of column is looked up by type in targetColumn. The shape is added when no match
     * exists, or when the match reports isLeaf2, in which case the match is removed first.
     * Otherwise targetColumn keeps its own shape.
     */
    private static void mergeColumnShapes(ColumnNode2 column, ColumnNode2 targetColumn) {
        ShapeNode4[] shapes = column.getShapeList().toArray();
        ShapeNode4[] shapesCopy = shapes;
        ShapeNode4[] shapesAlias = shapes;
        for (int i = 0, length = shapes.length; i < length;) {
            ShapeNode4 shape;
            ShapeNode4 existing;
            if (((existing = targetColumn.getShapeList().findShape(
                    (shape = shapesAlias[i]).getShapeType())) == null ||
                    (existing.isLeaf2()))) {
                if (existing != null) {
                    existing.remove();
                }
                targetColumn.getShapeList().addShape(shape);
            }
            i++;
        }
    }

    /**
     * Only leaf collection pauses; composites are still recorded while suspended.
     */
    protected final void suspend() {
        this.suspended = true;
    }

    protected final void resume() {
        this.suspended = false;
    }

    /**
     * If the current node is the composite claimed by shouldJoinAdjacent, the method walks down
     * through first non-blank composite children until it meets one at revision level 6 or a
     * non-composite. It records the blank siblings before each of them, then all children of the
     * innermost composite. For example, with composite P whose first non-blank child R comes after
     * a blank B, B and R's children are recorded while P and R stay.
     */
    @Override
    protected final void collectCurrentNode() {
        if (this.suspended) {
            return;
        }
        if (shouldJoinAdjacent(getCurrentNode())) {
            CompositeNode composite = (CompositeNode) getCurrentNode();
            for (Node2 first; ((first = composite.getFirstNonBlankChild()) != null) &&
                    (first.isComposite()) && (first.getRevisionLevel() != 6); ) {
                composite = (CompositeNode) first;
                for (Node2 child = first.getPreviousSibling(); child != null; ) {
                    addRemoval(child);
                    child = child.getPreviousSibling();
                }
            }
            Iterator iterator = composite.iterator();
            while (iterator.hasNext()) {
                addRemoval((Node2) iterator.next());
            }
        } else {
            addRemoval(getCurrentNode());
        }
    }

    /**
     * Single entry point for recorded removals; overriding it changes what removeCollectedNodes
     * removes later.
     */
    protected void addRemoval(Node2 node) {
        ListUtil.add(this.removedNodes, node);
    }

    /**
     * True only when joinAdjacent is set, the range start node is a block type below revision
     * level 6, and node is the node returned by the start's getPreviousNonComposite.
     */
    private boolean shouldJoinAdjacent(Node2 node) {
        Node2 start = getContext().getRangeInfo().getStartNode();
        if ((this.joinAdjacent) && (NodeHelper.isBlockType(start.getNodeType())) &&
                (start.getPreviousNonComposite() == node) && (start.getRevisionLevel() != 6)) {
            return true;
        }
        return false;
    }

    /**
     * A composite claimed by shouldJoinAdjacent is not kept for joining, because
     * collectCurrentNode already records its content for removal. This check ignores the suspended
     * flag.
     */
    @Override
    protected final void collectComposite() {
        if (!shouldJoinAdjacent(getCurrentNode())) {
            ListUtil.add(this.compositeNodes,
                    (Object) (CompositeNode) getCurrentNode());
        }
    }

    @Override
    protected void collectCurrent() {
        if (this.suspended) {
            return;
        }
        addRemoval(getCurrentNode());
    }
}
