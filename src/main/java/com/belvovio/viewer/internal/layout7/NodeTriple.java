/*
 * Groups one start node, an optional separator node and one end node from a node chain, and
 * operates on them together. fromNode and fromModelChecked find all parts from any single part by
 * walking with NodeCursor2. They require every part to share one field type and throw
 * IllegalStateException otherwise. getPrimaryNode, which is the separator when present and
 * otherwise the end node, marks where the leading content stops. measureText reads the text up to
 * that node and parses it with NodePredicate. The flag methods keep read-only and locked state
 * uniform across the parts.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class NodeTriple {
    private FieldBeginNode startNode;
    private FieldSeparatorNode middleNode;
    private ToggleNode endNode;

    public NodeTriple() {
    }

    NodeTriple(FieldBeginNode start, FieldSeparatorNode middle, ToggleNode end) {
        this.startNode = start;
        this.middleNode = middle;
        this.endNode = end;
    }

    /**
     * Reads the range from the start node to getPrimaryNode through TextExtractor. The visible
     * flag is set when the context includes field code or the start's field type is 88, and the
     * locked flag is the inverse of editable.
     */
    final String extractText(boolean editable) {
        FlagPair flags = new FlagPair();
        flags.setVisible(this.startNode.getContext().includesFieldCode() || this.startNode.getFieldType() == 88);
        flags.setLocked(!editable);
        return TextExtractor.extractRangeWith(this.startNode, false, this.getPrimaryNode(), false, flags);
    }

    /**
     * Follows getNextNode from the node after the start until the primary node or null is reached.
     * Type-21 runs are appended at depth 0 unless they are hidden and includeHidden is false.
     * Start and end nodes whose type NodePredicate.isNestedFieldType accepts raise and lower
     * skipDepth. Any other start node at depth 0 ends the walk, unless this start's field type is
     * 67. Example: run A, nested start, run B, nested end, run C collects A and C, because B is
     * read at depth 1.
     */
    private String collectText(boolean includeHidden) {
        StringBuilder sb = new StringBuilder();
        Node2 node = this.startNode.getNextNode();
        int skipDepth = 0;

        for (FieldPart end = this.getPrimaryNode(); node != null && node != end; node = node.getNextNode()) {
            boolean stop = false;
            switch (node.getNodeType()) {
                case 21:
                    if (skipDepth == 0 && (includeHidden || !((Run) node).isHidden())) {
                        ArchiveUtil.append(sb, node.getText());
                    }
                    break;
                case 22:
                    if (NodePredicate.isNestedFieldType(((FieldBeginNode) node).getFieldType())) {
                        ++skipDepth;
                    } else if (this.startNode.getFieldType() != 67) {
                        stop = skipDepth == 0;
                    }
                    break;
                case 24:
                    if (NodePredicate.isNestedFieldType(((ToggleNode) node).getFieldType())) {
                        --skipDepth;
                    }
                    break;
                default:
                    break;
            }

            if (stop) {
                break;
            }
        }

        return sb.toString();
    }

    /**
     * The separator is optional, so it is updated only when present. Start and end are used
     * without null checks.
     */
    final void setStyleIndex(int index) {
        this.startNode.setStyleIndex(index);
        this.endNode.setStyleIndex(index);
        if (this.middleNode != null) {
            this.middleNode.setStyleIndex(index);
        }

    }

    final int measureText() {
        // When the start and primary nodes have different parents, the range is read through
        // extractText(true). Otherwise the sibling walk is used, and it includes hidden runs only
        // if the start node itself is hidden.
        String text = this.startNode.getParentNode() != this.getPrimaryNode().getParentNode() ? this.extractText(true) : this.collectText(this.startNode.isHidden());
        return NodePredicate.parseValue(text);
    }

    /**
     * Removes each part that is set and skips null parts, so a partly filled triple can still be
     * cleared.
     */
    final void clearNodes() {
        if (this.startNode != null) {
            this.startNode.remove();
        }

        if (this.middleNode != null) {
            this.middleNode.remove();
        }

        if (this.endNode != null) {
            this.endNode.remove();
        }

    }

    /**
     * Without a separator, the end node serves as the boundary.
     */
    final FieldPart getPrimaryNode() {
        return this.middleNode != null ? this.middleNode : this.endNode;
    }

    final int getRunType() {
        return this.startNode.getFieldType();
    }

    final FieldBeginNode getStartNode() {
        return this.startNode;
    }

    final void setStartNode(FieldBeginNode start) {
        this.startNode = start;
    }

    final FieldSeparatorNode getMiddleNode() {
        return this.middleNode;
    }

    final void setMiddleNode(FieldSeparatorNode middle) {
        this.middleNode = middle;
    }

    final boolean hasMiddleNode() {
        return this.middleNode != null;
    }

    final ToggleNode getEndNode() {
        return this.endNode;
    }

    final void setEndNode(ToggleNode end) {
        this.endNode = end;
    }

    final void setAllHidden(boolean hidden) {
        this.startNode.setLocked(hidden);
        this.endNode.setLocked(hidden);
        if (this.middleNode != null) {
            this.middleNode.setLocked(hidden);
        }

    }

    final void setAllReadOnly(boolean readOnly) {
        this.startNode.setReadOnly(readOnly);
        this.endNode.setReadOnly(readOnly);
        if (this.middleNode != null) {
            this.middleNode.setReadOnly(readOnly);
        }

    }

    /**
     * If any part is read-only, all parts become read-only, and the same rule applies to locked.
     * One flagged part therefore spreads its flag to the others, and a set flag is never cleared
     * here.
     */
    final void syncFlags() {
        boolean anyReadOnly = this.startNode.isReadOnly() || this.endNode.isReadOnly() || this.middleNode != null && this.middleNode.isReadOnly();
        this.setAllReadOnly(anyReadOnly);
        boolean anyLocked = this.startNode.isLocked() || this.endNode.isLocked() || this.middleNode != null && this.middleNode.isLocked();
        this.setAllHidden(anyLocked);
    }

    /**
     * Rejects the result when the end node's hasSeparator disagrees with whether a separator was
     * actually found.
     */
    static NodeTriple fromModelChecked(FieldPart v) {
        NodeTriple self = fromNode(v);
        if (self.endNode.hasSeparator() != (self.middleNode != null)) {
            throw invalidModel();
        } else {
            return self;
        }
    }

    /**
     * A start node (type 22) searches forward and an end node (type 24) searches backward. A
     * separator (type 23) searches forward and then backward from the same node, so both ends get
     * filled. Any other node type throws.
     */
    static NodeTriple fromNode(FieldPart v) {
        NodeTriple self = new NodeTriple();
        NodeTriple result;
        switch (v.getNodeType()) {
            case 22:
                result = fillRange(self, v, true);
                break;
            case 23:
                result = fillRange(fillRange(self, v, true), v, false);
                break;
            case 24:
                result = fillRange(self, v, false);
                break;
            default:
                throw invalidModel();
        }
        return result;
    }

    /**
     * Walks from v with NodeCursor2 and lets FlipState decide which part types to accept. It
     * returns at the far end: the end node when going forward, the start node when going backward.
     * Each accepted part must pass checkSameType against v, and finding a second separator throws.
     */
    static NodeTriple fillRange(NodeTriple target, FieldPart v, boolean forward) {
        boolean afterSep = v.getNodeType() == 23;
        FlipState flipState = new FlipState(forward, afterSep);
        // Starting from a separator clears middleNode at the start of each pass. The backward pass
        // that fromNode runs after the forward one therefore does not treat the first pass's
        // separator as a duplicate.
        if (afterSep) {
            target.middleNode = null;
        }

        NodeCursor2 enumerator = forward ? NodeCursor2.createAtEnd(v) : NodeCursor2.createAtStart(v);

        for (; ; ) {
            Node2 node = enumerator.getRoot();
            switch (node.getNodeType()) {
                case 22:
                    if (flipState.acceptsStart()) {
                        target.startNode = (FieldBeginNode) node;
                        checkSameType(target.startNode, v);
                        if (!forward) {
                            return target;
                        }
                    }
                    break;
                case 23:
                    if (flipState.acceptsSeparator()) {
                        if (target.middleNode != null) {
                            throw invalidModel();
                        }

                        target.middleNode = (FieldSeparatorNode) node;
                        checkSameType(target.middleNode, v);
                    }
                    break;
                case 24:
                    if (flipState.acceptsEnd()) {
                        target.endNode = (ToggleNode) node;
                        checkSameType(target.endNode, v);
                        if (forward) {
                            return target;
                        }
                    }
                    break;
                default:
                    break;
            }

            // advance until the cursor leaves the node just examined
            do {
                // A failed move means the chain ran out before the far part was found.
                if (!enumerator.moveTo(null, forward, true, true, false, false)) {
                    throw invalidModel();
                }
            } while (enumerator.getRoot() == node);
        }
    }

    private static void checkSameType(FieldPart v, FieldPart v1) {
        if (v.getFieldType() != v1.getFieldType()) {
            throw invalidModel();
        }
    }

    private static IllegalStateException invalidModel() {
        return new IllegalStateException("Invalid document model. Operation can not be completed.");
    }
}
