/*
 * Collects level-1 structured document tags and the list items registered under them while a
 * document is built, then, when the outermost tag ends, moves those nodes into their containers.
 * beginParagraph marks the current tag, addListItem reserves a null slot in that tag's list and
 * returns its index, and setListItem fills the slot or, with a null tag, records a standalone
 * node. When endParagraph is called for the first tracked tag, it walks the tracked entries in
 * order, moving field and paragraph items and the tag nodes themselves, and then clears every map.
 * nodeRemap belongs to the caller, and its values are repointed as nodes are replaced.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.engine.words.internal.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class ListTracker
{

    /**
     * Tag whose list is being filled; it is set only when no tag is open and cleared by
     * resetCurrent.
     */
    private StructuredDocumentTag currentParagraph;
    /**
     * Container found for the first node recorded since the last reset, reused for every later
     * node until resetCurrent.
     */
    private CompositeNode currentContainer;
    /**
     * Tracked entries in arrival order: tags from beginParagraph and standalone nodes from
     * setListItem; entry 0 decides which endParagraph call rearranges.
     */
    private ArrayList<Node2> nodes = new ArrayList<>();
    /**
     * Caller's map, changed in place by replaceMapped.
     */
    private Map<Countable, Node2> nodeRemap;
    /**
     * Deferred moves: for an ancestor item, the paragraphs to push to the end of their owner once
     * that ancestor has been processed.
     */
    private HashMap<Node2, ArrayList<Node2>> childrenByNode = new HashMap<>();
    private HashMap<Node2, CompositeNode> ownerByNode = new HashMap<>();
    /**
     * Per tag: an optional enclosing paragraph at index 0, then one slot per addListItem call.
     */
    private HashMap<Node2, ArrayList<Node2>> listsByNode = new HashMap<>();
    /**
     * Container each entry is appended to; an entry without one stops endParagraph's walk.
     */
    private HashMap<Node2, CompositeNode> containerByNode = new HashMap<>();
    
    ListTracker(Map<Countable, Node2> nodeRemap)
    {
        this.nodeRemap = nodeRemap;
    }

    final void beginParagraph(StructuredDocumentTag structuredDocumentTag)
    {
        // While a tag is open, later calls are ignored and add nothing to nodes.
        if (currentParagraph != null) return;

        currentParagraph = structuredDocumentTag;

        // Cast keeps the single-item overload
        ListUtil.add(nodes, (Object)currentParagraph);
    }

    /**
     * Returns the index of the new null slot, or -1 for a tag that is not level 1 or when no tag
     * is open. For example, a fresh list seeded with its enclosing paragraph becomes [paragraph,
     * null] and 1 is returned; without the seed it becomes [null] and 0 is returned.
     */
    final int addListItem(StructuredDocumentTag structuredDocumentTag, int listType)
    {
        if (structuredDocumentTag.getLevel() != 1) return -1;
        ArrayList<Node2> currentList = null;
        if (currentParagraph != null)
        {
            if (!listsByNode.containsKey(currentParagraph))
            {
                currentList = new ArrayList<>();

                // The enclosing paragraph goes first only when no tracked type-28 child of it
                // already has a list starting with it, so two lists do not claim one paragraph.
                Paragraph2 paragraphNode = (Paragraph2)structuredDocumentTag.getAncestorByType(8);
                if (!isListStart(paragraphNode))
                {
                    currentList.add(paragraphNode);
                }

                recordContainer(currentParagraph, paragraphNode);

                listsByNode.put(currentParagraph, currentList);
            }

            currentList = listsByNode.get(currentParagraph);
            currentList.add(null);
        }

        // A listType of 5 closes the current tag at once; currentList was captured above, so the
        // index is still returned.
        if (listType == 5)
        {
            resetCurrent();
        }

        return currentList != null ? currentList.size() - 1 : -1;
    }

    /**
     * position must be an index returned by addListItem for this tag; a null tag instead records
     * node as a standalone entry whose container is found from the node itself.
     */
    final void setListItem(StructuredDocumentTag structuredDocumentTag, Node2 node, int position)
    {
        if (structuredDocumentTag != null && structuredDocumentTag.getLevel() != 1) return;

        if (structuredDocumentTag == null)
        {
            recordContainer(node, node);
            ListUtil.add(nodes, node);
            return;
        }

        ArrayList<Node2> list = listsByNode.get(structuredDocumentTag);
        list.set(position, node);

        // Filling the last slot closes the tag; the size is read from currentParagraph, not from
        // the tag passed in, and is 0 when none is open.
        if (position + 1 == currentListSize())
        {
            resetCurrent();
        }
    }

    /**
     * Only the tag at nodes[0] triggers rearrangement; ending any other open tag just resets the
     * current state.
     */
    final void endParagraph(StructuredDocumentTag structuredDocumentTag)
    {
        if (structuredDocumentTag.getLevel() != 1) return;

        if (nodes.size() != 0 && nodes.get(0) == structuredDocumentTag)
        {
            for (int index = 0; index < nodes.size(); index++)
            {
                Node2 node = nodes.get(index);
                ArrayList<Node2> nodeList = getListAt(index);
                CompositeNode container = ArchiveUtil.get(containerByNode, node);

                // Entries after the first one without a container are skipped, but all state is
                // still cleared below.
                if (container == null)
                {
                    break;
                }

                processNodes(nodeList, index);
            }

            childrenByNode.clear();
            nodes.clear();
            containerByNode.clear();
            listsByNode.clear();
            ownerByNode.clear();

            resetCurrent();
        }
        else if (currentParagraph == structuredDocumentTag)
        {
            resetCurrent();
        }
    }

    /**
     * Dispatches each list entry by node type: type 5 is handled as a FieldBegin and type 8 as a
     * Paragraph2, and other types stay in place; after each entry, paragraphs deferred under it
     * are flushed.
     */
    private void processNodes(ArrayList<Node2> nodeList, int index)
    {
        for (int location = 0; location < nodeList.size(); location++)
        {
            Node2 currentNode = nodeList.get(location);
            switch (currentNode.getNodeType())
            {
                case 5:
                    moveNodes((FieldBegin)currentNode, index);
                    break;
                case 8:
                    adoptNode((Paragraph2)currentNode, index, location);
                    break;
            }

            updateOwners(currentNode);
        }
    }

    /**
     * Appends each paragraph deferred under currentNode to the end of its owner, skipping any that
     * is already last.
     */
    private void updateOwners(Node2 currentNode)
    {
        if (!childrenByNode.containsKey(currentNode)) return;

        ArrayList<Node2> nodes = childrenByNode.get(currentNode);
        for (Node2 node : nodes)
        {
            CompositeNode owner;
            if (ownerByNode.containsKey(node) && (owner = ownerByNode.get(node)) != null &&
                            node != owner.getLastChild())
            {
                owner.insertAfter(node, owner.getLastChild());
            }
        }
    }

    private int currentListSize()
    {
        if (currentParagraph != null && listsByNode.containsKey(currentParagraph))
        {
            return listsByNode.get(currentParagraph).size();
        }

        return 0;
    }

    /**
     * Only the first call after a reset searches for a container; later calls reuse it, so
     * everything recorded before the next reset shares one container.
     */
    private void recordContainer(Node2 currentNode, Node2 containerNode)
    {
        if (currentContainer == null)
        {
            currentContainer = findContainer(containerNode);
        }

        containerByNode.put(currentNode, currentContainer);
    }

    private boolean isListStart(Paragraph2 paragraphNode)
    {
        NodeCollection nodeCollection = paragraphNode.getChildNodes(28, false);
        for (Node2 currentNode : nodeCollection)
        {
            ArrayList<Node2> nodes;
            if (listsByNode.containsKey(currentNode) && (nodes = listsByNode.get(currentNode)).size() > 0 &&
                    nodes.get(0) == paragraphNode)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks up to the first ancestor that can hold the node, passing over type-28 ancestors whose
     * count() is 1, and falls back to the direct parent.
     */
    private static CompositeNode findContainer(Node2 currentNode)
    {
        CompositeNode candidate = currentNode.getParentNode();
        while (candidate != null)
        {
            if (candidate.canContain(currentNode) && (candidate.getNodeType() != 28 || ((Countable)candidate).count() != 1))
            {
                return candidate;
            }

            candidate = candidate.getParentNode();
        }
        return currentNode.getParentNode();
    }

    private void resetCurrent()
    {
        currentParagraph = null;
        currentContainer = null;
    }

    /**
     * Keys are gathered first and written afterwards, so the map is not changed while its key set
     * is iterated.
     */
    private void replaceMapped(Node2 targetNode, Node2 previousNode)
    {
        ArrayList<Countable> mapped = new ArrayList<>(nodeRemap.keySet().size());
        for (Countable key : nodeRemap.keySet())
        {
            if (nodeRemap.get(key) == previousNode)
            {
                ListUtil.add(mapped, key);
            }
        }

        for (Countable mappedNode : mapped)
        {
            nodeRemap.put(mappedNode, targetNode);
        }
    }

    /**
     * An entry with no list is appended to the end of its container, and null tells the caller to
     * skip it; an entry with a list is returned unmoved.
     */
    private Node2 getLiveNode(int index)
    {
        Node2 bookmark = nodes.get(index);
        ArrayList<Node2> nodeList = ArchiveUtil.get(listsByNode, bookmark);
        CompositeNode container = ArchiveUtil.get(containerByNode, bookmark);

        boolean outdated = nodeList == null;
        if (outdated)
        {
            container.insertAfter(bookmark, container.getLastChild());
        }
        return !outdated ? bookmark : null;
    }

    /**
     * Moves the field to the end of the tag's container and puts the tag node into the first
     * paragraph of the field's first cell, whose earlier children go to the field's parent.
     */
    private void moveNodes(FieldBegin fieldBegin, int index)
    {
        Node2 bookmark;
        if ((bookmark = getLiveNode(index)) == null) return;

        // Local name shadows the field: this is the field's parent.
        CompositeNode currentParagraph = fieldBegin.getParentNode();
        CompositeNode container = ArchiveUtil.get(containerByNode, bookmark);

        fieldBegin.getFirstRow().getFirstCell().ensureMinimum();

        Paragraph2 paragraphNode = fieldBegin.getFirstRow().getFirstCell().getFirstParagraph();
        // Done before the field is appended, while the container's old last child is still last.
        replaceMapped(paragraphNode, container.getLastChild());

        while (paragraphNode.getFirstChild() != null)
        {
            currentParagraph.addLast(paragraphNode.getFirstChild());
        }

        moveChildren(paragraphNode, index);

        container.insertAfter(fieldBegin, container.getLastChild());
        paragraphNode.addLast(bookmark);

        // A later entry whose list starts with the cell paragraph is replaced by the tag, which
        // takes over that list and the old entry's container.
        for (int nextList = index + 1; nextList < nodes.size(); nextList++)
        {
            ArrayList<Node2> nodeList;
            if ((nodeList = getListAt(nextList)).size() > 0 && nodeList.get(0) == paragraphNode)
            {
                Node2 oldBookmark = nodes.get(nextList);
                nodes.set(nextList, bookmark);
                listsByNode.put(bookmark, nodeList);

                CompositeNode listContainer = ArchiveUtil.get(containerByNode, oldBookmark);
                containerByNode.put(bookmark, listContainer);
                break;
            }
        }
    }

    /**
     * Acts only when entry 0 is a Paragraph2 not sitting directly in the tracked entry, moving its
     * leading children until one is not movable.
     */
    private void moveChildren(CompositeNode paragraphNode, int index)
    {
        ArrayList<Node2> nodeList;

        if ((nodeList = getListAt(index)).size() == 0) return;

        Paragraph2 listStartNode;
        if ((listStartNode = ArchiveUtil.safeCast(nodeList.get(0), Paragraph2.class)) != null &&
                listStartNode.getParentNode() != nodes.get(index))
        {
            while (listStartNode.getFirstChild() != null && isMovable(listStartNode.getFirstChild(), index))
            {
                paragraphNode.addLast(listStartNode.getFirstChild());
            }
        }
    }

    /**
     * Leaf nodes always move; composite nodes move only if they are type 28 and not inside the
     * list's last entry.
     */
    private boolean isMovable(Node2 node, int index)
    {
        if (!node.isComposite()) return true;

        if (node.isComposite() && node.getNodeType() != 28) return false;

        ArrayList<Node2> nodeList;

        if (!(nodeList = getListAt(index)).get(nodeList.size() - 1).isAncestorOf(node))
        {
            return true;
        }

        return false;
    }

    /**
     * An entry without a list gets a new, unstored single-item list of itself.
     */
    private ArrayList<Node2> getListAt(int index)
    {
        Node2 node = nodes.get(index);
        if (!listsByNode.containsKey(node))
        {
            ArrayList<Node2> list;
            (list = new ArrayList<>()).add(node);
            return list;
        }

        return listsByNode.get(node);
    }

    private void adoptNode(Paragraph2 paragraphNode, int listIndex, int paragraphIndex)
    {
        Node2 bookmark;
        if ((bookmark = getLiveNode(listIndex)) == null) return;

        CompositeNode container = ArchiveUtil.get(containerByNode, bookmark);

        boolean isLast = paragraphIndex == listsByNode.get(bookmark).size() - 1;

        Node2 child;
        // A non-last paragraph inside a later item is deferred under its deepest such ancestor and
        // appended to the container when that ancestor is processed.
        if ((child = findLastMatch(paragraphNode, listIndex, paragraphIndex)) != null && !isLast)
        {
            if (!childrenByNode.containsKey(child))
            {
                ArchiveUtil.put(childrenByNode, child, new ArrayList<>());
            }

            childrenByNode.get(child).add(paragraphNode);
            ownerByNode.put(paragraphNode, container);
        }

        // Later items, and a first item sitting directly in the tag node, are unwrapped into their
        // parent.
        if (paragraphIndex != 0 || paragraphNode.getParentNode() == bookmark)
        {
            while (paragraphNode.getFirstChild() != null)
            {
                paragraphNode.getParentNode().addLast(paragraphNode.getFirstChild());
            }
        }

        // The last item's paragraph is detached, gets the tag node as its last child and is
        // appended to the container.
        if (isLast)
        {
            moveChildren(paragraphNode, listIndex);

            paragraphNode.remove();
            paragraphNode.addLast(bookmark);

            container.insertAfter(paragraphNode, container.getLastChild());
            replaceMapped(paragraphNode, container.getLastChild());
        }
    }

    /**
     * Scans forward from paragraphIndex + 1, keeping the last entry that contains paragraphNode
     * and stopping at the first that does not. Later lists are scanned from index 0, and found
     * carries over. Example: in [p, a, b, c] with paragraphIndex 0, if a and b contain p but c
     * does not, b is returned.
     */
    private Node2 findLastMatch(CompositeNode paragraphNode, int listIndex, int paragraphIndex)
    {
        Node2 found = null;
        for (int index = listIndex; index < nodes.size(); index++)
        {
            ArrayList<Node2> nodeList = getListAt(index);
            for (int location = paragraphIndex + 1; location < nodeList.size(); location++)
            {
                boolean ancestor = nodeList.get(location).isAncestorOf(paragraphNode);

                found = ancestor ? nodeList.get(location) : found;
                if (!ancestor) break;
            }

            paragraphIndex = -1;
        }

        return found;
    }

    final StructuredDocumentTag getCurrentParagraph()
    {
        return this.currentParagraph;
    }
}
