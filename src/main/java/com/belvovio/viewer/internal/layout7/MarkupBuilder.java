/*
 * Collects opening and closing tags while a document is being read, then applies them as
 * structured markup. addPending queues opened tags. flushPending moves the queued tags onto
 * pendingStack and records their start node. processNode pops the innermost open tag and records
 * its end node. Closed tags wait on stack until applyPending runs. applyPending pops each closed
 * tag and either wraps the sibling range between its start and end in the tag, or inserts start
 * and end markers. Level-1 tags bypass all of this and go to the ListTracker. Problems are
 * reported through the host's warning callback.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

import java.util.ArrayList;
import java.util.HashMap;

final class MarkupBuilder {
    /**
     * Receives every level-1 tag. It shares startMap with this builder.
     */
    private ListTracker collector;
    private NodeStack<Countable> stack;
    /**
     * Holds tags that have been flushed open but not yet closed. The innermost open tag is on top.
     */
    private NodeStack<Countable> pendingStack;
    /**
     * startMap and endMap record, per tag, the node where it opened and where it closed. Tags of
     * markup level 1 are never entered here.
     */
    private HashMap<Countable, Node2> startMap;
    private HashMap<Countable, Node2> endMap;
    /**
     * pending holds opened tags that have no start position yet. reparented holds tags that were
     * flushed at the same node where they closed.
     */
    private ArrayList<Countable> pending;
    private ArrayList<Countable> reparented;

    private int position;
    private LoadOptions2 host;

    MarkupBuilder(LoadOptions2 host, int position) {
        this.stack = new NodeStack<Countable>();
        this.pendingStack = new NodeStack<Countable>();

        this.startMap = new HashMap<Countable, Node2>();
        this.endMap = new HashMap<Countable, Node2>();

        this.pending = new ArrayList<Countable>();
        this.reparented = new ArrayList<Countable>();

        this.host = host;
        this.position = position;
        this.collector = new ListTracker(startMap);
    }

    final void addPending(StructuredDocumentTag currentTag) {
        // Level-1 tags go straight to the collector and never enter the pending queue.
        if (currentTag.getLevel() == 0x01) {
            collector.open(currentTag);
            return;
        }

        // Add pending entry
        ListUtil.add(pending, currentTag);
    }

    final void flushPending(Node2 position) {
        // Every queued tag gets the same start node, so tags opened consecutively before any
        // content share a start position.
        for (Countable ftag : pending) {
            pushPending(ftag, position);
        }

        pending.clear();
    }

    final void processNode(StructuredDocumentTag endTag, Node2 position) {
        if (endTag.getLevel() == 0x01) {
            collector.close(endTag);
            return;
        }

        // A close with no flushed open tag flushes the queued tags at this node, so their start
        // and end maps point at the same node. Recording them as reparented lets applyPending
        // treat them as empty-range tags.
        if (pendingStack.size() == 0) {
            // Pending nodes opened here are marked as reparented

            for (Countable node : pending) {
                ListUtil.add(reparented, node);
            }

            flushPending(position);
        }

        Countable currentTag = pendingStack.pop();

        // Only tags of markup level other than 1 are queued for applyPending. Level-1 tags are
        // popped and dropped here.
        if (currentTag.getMarkupLevel() != 0x01) {
            stack.push(currentTag);
            endMap.put(currentTag, position);
        }
    }

    final void applyPending() throws Exception {
        // Pops the last-closed tag first, so inner scopes are applied before the scopes that
        // enclose them.
        while (stack.size() > 0) {
            Countable currentScope = stack.pop();

            Node2 startNode = startMap.get(currentScope);
            Node2 endNode = endMap.get(currentScope);

            // A tag that opened and closed at the same node and was reparented first tries
            // reuseWrapper. On a false result, the start and end maps now point at a paragraph
            // fragment, and getCommonParentRange below reads that fragment.
            if (startNode != null &&
                ArchiveUtil.areEqual(startNode, endNode) &&
                reparented.contains(currentScope))
            {
                if (reuseWrapper((StructuredDocumentTag)currentScope, startNode)) {
                    continue;
                }
            }

            // Find common ancestor
            ArrayList<Node2> commonRange = getCommonParentRange(currentScope);
            // A null range means the start and end ancestor chains ran out before they shared a
            // parent.
            if (commonRange == null) {
                warn("Unable to get common parent range, markup ignored.");
                continue;
            }

            // Adjust common range so that parent can contain scoped item
            CompositeNode parent = commonRange.get(0).getParentNode();
            // When the parent's node type matches the tag's markup level, the parent itself
            // becomes the range and the parent moves up one level. The two else branches lift a
            // row-level or table-level tag out of a cell or paragraph to the row or the table.
            if (parent.getNodeType() == 0x05 &&
                    currentScope.getMarkupLevel() == 0x02 ||
                parent.getNodeType() == 0x06 &&
                    currentScope.getMarkupLevel() == 0x03 ||
                parent.getNodeType() == 0x07 &&
                    currentScope.getMarkupLevel() == 0x04)
            {
                // Wrap the common parent itself
                commonRange.clear();
                ListUtil.add(commonRange, (Node2)parent);

                parent = parent.getParentNode();
            } else if (parent.getNodeType() == 0x07 &&
                        currentScope.getMarkupLevel() == 0x03)
            {
                // Expand range to the enclosing container
                CellNode cell = (CellNode)parent;

                commonRange.clear();
                ListUtil.add(commonRange, (Node2)cell.getParentRow());

                parent = cell.getParentRow().getParentTable();
            } else if (parent.getNodeType() == 0x06 &&
                        currentScope.getMarkupLevel() == 0x02)
            {
                // Expand range to the enclosing container
                Paragraph4 paragraph = (Paragraph4)parent;

                commonRange.clear();
                ListUtil.add(commonRange, (Node2)paragraph.getParentTable());
                parent = paragraph.getParentTable().getParentNode();
            }

            // If the adjusted parent accepts the tag as a child, the tag becomes a container
            // around the range. Otherwise the tag is represented by start and end markers.
            if (parent.canContain((Node2)currentScope)) {
                wrapNodes((CompositeNode)currentScope, commonRange);
                continue;
            }

            // Find insertion point
            Node2 insertionPoint = findInsertionPoint(endNode);

            // Markers are placed before startNode and after the lifted end node only when the tag
            // accepts that pair. Otherwise a warning is issued and the tag is dropped.
            if (StructuredDocumentTag.canWrap(startNode, insertionPoint)) {
                insertMarkup(currentScope, startNode, insertionPoint);
            } else {// Document structure does not allow for markup
                warn("Node is unable to accept markup, markup ignored.");
            }
        }
    }

    /**
     * Returns true only when the tag was placed in an existing paragraph and needs no further
     * handling. Otherwise it repoints the tag's start and end entries at a paragraph fragment,
     * creating one if needed, and returns false so the caller wraps or marks that fragment.
     */
    private boolean reuseWrapper(StructuredDocumentTag currentScope, Node2 node) throws Exception {
        boolean isBlock = currentScope.getScopeInfo().isBlockLevel();

        // A host version above 5 switches to the second strategy below.
        boolean nBlocks = host.getVersion() > 5;

        if (!nBlocks) {
            Paragraph2 fragment = (Paragraph2)node.getAncestorOfType(node.getDocument(), 0x08);

            // Block-level tags under an existing type-0x08 ancestor are inserted into that
            // paragraph directly. Inline tags there keep the ancestor as their fragment.
            if (fragment != null && isBlock) {
                // Mark node for position
                currentScope.setPlacement(0x01);

                // Paragraph can be reused for this update
                fragment.insertAfter(currentScope, null);
                return true;
            } else if (fragment == null) {
                // Build a new paragraph
                fragment = new Paragraph2(node.getDocument());

                node.getParentNode().insertAfter(fragment, node);
            }

            startMap.put(currentScope, fragment);
            endMap.put(currentScope, fragment);
        } else {
            // Block-level tags always get a new paragraph here. Inline tags reuse the container
            // only when it is a Paragraph2.
            Paragraph2 fragment = !isBlock ? ArchiveUtil.safeCast(node.getContainerNode(), Paragraph2.class)
                                    : null;

            if (fragment == null) {
                // Build a new paragraph
                fragment = new Paragraph2(node.getDocument());

                FieldBegin field = ArchiveUtil.safeCast(node.getContainerNode(), FieldBegin.class);

                // If the container is a field start with an owner paragraph, the new paragraph
                // goes there. Otherwise it is placed right after the node.
                if (field != null && field.getStart() != null &&
                    field.getStart().getOwnerParagraph() != null)
                {
                    field.getStart().getOwnerParagraph().insertAfter(fragment, null);
                } else {
                    node.getParentNode().insertAfter(fragment, node);
                }
            }

            startMap.put(currentScope, fragment);
            endMap.put(currentScope, fragment);
        }

        return false;
    }

    /**
     * The tag is pushed even at markup level 1, so the pops in processNode stay matched with the
     * pushes. Only the start map skips level-1 tags.
     */
    private void pushPending(Countable currentTag, Node2 position) {
        pendingStack.push(currentTag);

        if (currentTag.getMarkupLevel() != 0x01) {
            startMap.put(currentTag, position);
        }
    }

    /**
     * ensureId runs before getId, so the end marker carries the same id as the start marker and
     * the two can be paired. Each marker is inserted under its own node's parent, so the markers
     * may end up in different containers.
     */
    private static void insertMarkup(Countable currentScope, Node2 startNode, Node2 endNode) {
        DocumentModel writer = startNode.getDocument();

        // Insert placeholders
        ((StructuredDocumentTag)currentScope).ensureId();

        int sdtId = ((StructuredDocumentTag)currentScope).getId();
        SdtStartMarker startTag = new SdtStartMarker(writer,
                                                        (StructuredDocumentTag)currentScope);

        SdtEndMarker endTag = new SdtEndMarker(writer, sdtId);

        // Insert before candidate node
        startNode.getParentNode().insertBefore(startTag, startNode);

        // Insert at next within common parent
        endNode.getParentNode().insertAfter(endTag, endNode);
    }

    /**
     * Walks up from endNode and returns the first ancestor, or endNode itself, whose parent has
     * node type 0x03. If the walk reaches the root first, endNode is returned unchanged.
     */
    private static Node2 findInsertionPoint(Node2 endNode) {
        Node2 insertionPoint = endNode;
        while (insertionPoint.getParentNode() != null) {
            if (insertionPoint.getParentNode().getNodeType() == 0x03) {
                return insertionPoint;
            }
            insertionPoint = insertionPoint.getParentNode();
        }
        return endNode;
    }

    /**
     * Reads the current map entries, so fragments set by reuseWrapper are used instead of the
     * original nodes.
     */
    final ArrayList<Node2> getCommonParentRange(Countable currentScope) {
        Node2 startNode = ArchiveUtil.getValue(startMap, currentScope);
        Node2 endNode = ArchiveUtil.getValue(endMap, currentScope);

        return computeCommonAncestors(startNode, endNode);
    }

    final ListTracker getCollector() { return collector; }

    /**
     * Peeks at closed tags still waiting for applyPending, not at the queued opened tags.
     * peekPendingTarget returns the end node of that same tag.
     */
    final Countable peekPending() { return (stack.size() > 0) ? stack.peek() : null; }

    final Node2 peekPendingTarget() {
        if (stack.size() == 0) {
            return null;
        }

        Countable pendingTag = stack.peek();

        return endMap.get(pendingTag);
    }

    /**
     * True while opened tags are queued but not yet flushed to a start node.
     */
    final boolean hasPending() { return pending.size() > 0; }

    /**
     * Returns the run of siblings under the nearest shared parent that covers both nodes, or null
     * when the nodes have no shared parent.
     */
    private static ArrayList<Node2> computeCommonAncestors(Node2 startNode, Node2 endNode)
    {
        int startDepth = NodeHelper.getDepth(startNode);
        int endDepth = NodeHelper.getDepth(endNode);

        // Brings both nodes to the smaller depth. For example, depths 5 and 3 give delta 3: the
        // start node is lifted 2 levels and the end node 0.
        int delta = Math.min(startDepth, endDepth);

        // Bring both nodes to the same depth
        startNode = NodeHelper.getAncestorAt(startNode, startDepth -
                                                       delta);
        endNode = NodeHelper.getAncestorAt(endNode, endDepth -
                                                               delta);

        // Iterate up common parents
        while (startNode != null && endNode != null &&
               startNode.getParentNode() != endNode.getParentNode())
        {
            // Both nodes climb in lockstep. If the nodes are identical at equal depth, their
            // parents already match, no climbing happens, and the result is just that node.
            startNode = startNode.getParentNode();
            endNode = endNode.getParentNode();
        }

        if (startNode == null || endNode == null) {
            return null;
        }

        ArrayList<Node2> commonAnscestors = new ArrayList<Node2>();

        // Collect siblings from start to end
        while (startNode != null && startNode != endNode) {
            ListUtil.add(commonAnscestors, startNode);

            startNode = startNode.getNextSibling();
        }

        // The sibling walk stops at endNode or at the end of the sibling list. endNode is appended
        // in either case, so the list is never empty.
        ListUtil.add(commonAnscestors, endNode);

        return commonAnscestors;
    }

    /**
     * The container takes the first node's place, then receives the range nodes in their original
     * order.
     */
    private static void wrapNodes(CompositeNode containerFrag, ArrayList<Node2> commonRange) {
        // Insert container before the first node of the range
        commonRange.get(0).getParentNode().insertBefore(containerFrag,
                                                      commonRange.get(0));

        // Move nodes to container
        for (Node2 childNode : commonRange) {
            containerFrag.appendChild(childNode);
        }
    }

    /**
     * Warnings carry the position given to the constructor, and are silently skipped when the host
     * has no callback.
     */
    private void warn(String message) {
        if (host.getWarningCallback() != null) {
            host.getWarningCallback().warning(new WarningInfo(
                                     0x01,
                                     position,
                                     message));
        }
    }
}
