package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

/// <summary>
///     Provides a collection of child nodes of a node.
/// </summary>
public class DataFormat<T extends Element4> implements ValueSource, Iterable<T>
{
    DataFormat(CompositeNode container, int nodeType, boolean isDeep) {
        this(container, NodeTypeFilter.forNodeType(nodeType), isDeep);
    }

    DataFormat(CompositeNode container, int[] nodeTypes, boolean isDeep) {
        this(container, new NodeTypeFilter(nodeTypes), isDeep);
    }

    /**
     * Both arguments are required. The owner is captured once; its change count is what
     * invalidates the cache.
     */
    DataFormat(CompositeNode container, SelectorCondition selectorCondition, boolean isDeep) {
        if (container == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: container");
        if (selectorCondition == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: matcher");

        this.container = container;
        owner = container.getDocument();
        matcher = selectorCondition;
        this.isDeep = isDeep;

        resetCache();
    }

    /// <summary>
    ///     Returns a i-th child of the node. If there is no such child, returns null.
    ///     A negative index counts from the end.
    /// </summary>
    public Element4 nodeAt(int index) {
        // Positions are served from a cached cursor: after nodeAt(5), nodeAt(3) steps back two
        // matching nodes instead of rescanning. A negative index counts from the end: -1 with 4
        // nodes becomes 3. Checked exceptions are rethrown as RuntimeException.
        try {
            refreshIfChanged();

            if (index < 0) {
                index = getCount() + index;
                if (index < 0)
                    return null;
            }

            if (cachedIndex == index)
                return cachedNode;

            // Move from the cached position by the difference between the two indexes;
            // a negative difference moves backward.
            int diff = index - cachedIndex;

            Element4 obj;
            // A failed step returns null and leaves the cached cursor where it was.
            if ((obj = advanceNodes(cachedNode, diff)) != null) {
                cachedIndex = index;
                cachedNode = obj;
            }

            return obj;
        } catch (Exception exc) {
            throw new RuntimeException(exc);
        }
    }

    /// <summary>
    ///     Adds a node to the end of the list of child nodes.
    /// </summary>
    public void add(Element4 node) {
        // Only direct-child collections accept additions, appended at the container's end.
        if (isDeep)
            throw new UnsupportedOperationException("Adding nodes is not yet supported for deep node collections.");

        container.addLast(node);
    }

    /// <summary>
    ///     Removes the node at the specified index from the list of child nodes.
    /// </summary>
    public void removeAt(int index) {
        // The index must address an existing node; negative values count from the end as in
        // nodeAt.
        nodeAt(index).remove();
    }

    /// <summary>
    ///     Clears the list of child nodes.
    /// </summary>
    public void clear() {
        Iterator<T> e = iterator();
        while (e.hasNext()) {
            Element4 child = e.next();
            child.remove();
        }
    }

    /// <summary>
    ///     Determines whether an element is in the list of child nodes.
    /// </summary>
    public boolean contains(Element4 node) {
        return indexOf(node) != -1;
    }

    /// <summary>
    ///     Determines the index of a specific element in the list of child nodes.
    /// </summary>
    public int indexOf(Element4 node) {
        // Compares by identity and walks the whole collection, so the cost grows with its size.
        int index = 0;
        Iterator<T> e = iterator();
        while (e.hasNext()) {
            Element4 child = e.next();
            if (node == child)
                return index;

            index++;
        }

        return -1;
    }

    /// <summary>
    ///     Returns a copy of the current list as a one-dimensional array.
    /// </summary>
    public Element4[] toArray() {
        ArrayList<Element4> list = toList();

        // The zero-length array only fixes the element type; toArray allocates one of the right
        // size.
        Element4[] a = new Element4[0];

        return list.toArray(a);
    }

    /// <summary>
    ///     Enumerates all child nodes of the collection.
    /// </summary>
    @Override
    public Iterator<T> iterator() {
        return new ElementEnumerator<T>(this);
    }

    /**
     * The sign picks the direction. A count of 0 returns the node unchanged; running out of
     * matches gives null.
     */
    private Element4 advanceNodes(Element4 node, int count) throws Exception {
        boolean isForward = count > 0;
        if (count < 0) count = -count;

        while (count-- > 0) {
            // Get next node matching the specified type according to the current direction.
            if ((node = findNextMatching(node, isForward)) == null)
                return null;
        }

        return node;
    }

    @Deprecated
    @Override
    public Element4 transform(Element4 from) throws Exception {
        return findNext(from, true);
    }

    private Element4 findNext(Element4 startFrom, boolean isForward) throws Exception {
        // The matching node is left in currentNode, which getDefaultValue exposes.
        currentNode = startFrom;

        Element4 originNode;
        do {
            originNode = currentNode;
            currentNode = isDeep
                    ? stepSibling(true, currentNode)
                    : (matcher.isUniversal()
                    ? stepContent(true, currentNode)
                    : stepTree(true, currentNode));
        }
        while (currentNode != null && !matcher.matches(currentNode));

        return originNode;
    }

    private Element4 findNextMatching(Element4 startFrom, boolean isForward) throws Exception {
        Element4 currentNode = startFrom;
        // Three walks: a deep collection visits the whole subtree bounded by the container; a
        // universal matcher follows content order; otherwise only direct children are visited.
        while ((currentNode = isDeep
                ? stepSibling(isForward, currentNode)
                : (matcher.isUniversal()
                ? stepContent(isForward, currentNode)
                : stepTree(isForward, currentNode))) != null && !matcher.matches(currentNode)) ;

        // We've broken from the loop. This must mean we have found the next matching node
        // or we haven't found a matching node at all.
        return currentNode;
    }

    private Element4 stepSibling(boolean isForward, Element4 node) {
        if (isForward)
            return node.nextInOrder(container);
        else
            return node.previousInOrder(container);
    }

    /**
     * From the container the walk enters at the first or last child, then follows sibling links
     * until they run out.
     */
    private Element4 stepTree(boolean isForward, Element4 node) {
        if (isForward) {
            if (node == container)
                return container.getFirstChild();
            else
                return node.getPreviousSibling();
        } else {
            if (node == container)
                return container.getLastChild();
            else
                return node.getNextSibling();
        }
    }

    private Element4 stepContent(boolean isForward, Element4 node) {
        Element4 next;
        if (isForward) {
            next = node == container
                    ? container.getFirstContentNode()
                    : node.getPreviousNodeInOrder();
        } else {
            next = node == container
                    ? container.getLastContentNode()
                    : node.getNextNodeInOrder();
        }

        // Reaching a sibling of the container means we have left its branch. Stop here.
        return next == container.getPreviousSibling() || next == container.getNextSibling()
                ? null
                : next;
    }

    private void refreshIfChanged() {
        if (cachedVersion != currentVersion())
            resetCache();
    }

    /**
     * Index -1 paired with the container as node makes index 0 exactly one step away; a count of
     * -1 means not counted yet.
     */
    private void resetCache() {
        cachedVersion = currentVersion();
        cachedIndex = -1;
        cachedNode = container;
        cachedCount = -1;
    }

    private int currentVersion() {
        // With no owner the version stays 0, so the cache is never invalidated.
        return owner != null ? owner.getChangeCount() : 0;
    }

    /// <summary>
    ///     Returns the number of Node objects in the collection.
    /// </summary>
    public int getCount() {
        refreshIfChanged();

        // Counting enumerates the whole collection and is redone only after the document changes.
        if (cachedCount == -1)
            cachedCount = ElementEnumerator.count(this);

        return cachedCount;
    }

    final ArrayList<Element4> toArrayList() {
        return this.<Element4>toList();
    }

    private DocumentModel owner;
    private CompositeNode container;
    private SelectorCondition matcher;

    private boolean isDeep;
    private int cachedVersion;
    private int cachedIndex;
    private Element4 cachedNode;
    private int cachedCount;

    @Deprecated
    @Override
    public CompositeNode getValueType() {
        return container;
    }

    private Element4 currentNode;

    @Deprecated
    @Override
    public Element4 getDefaultValue() {
        return currentNode;
    }

    final <TValue extends Element4> ArrayList<TValue> toList() {
        ArrayList<TValue> list = new ArrayList<TValue>();
        Iterator<T> e = iterator();
        while (e.hasNext()) {
            T gotNode = e.next();
            // Unchecked cast: the caller's element type is not verified here.
            ListUtil.add(list, (TValue) gotNode);
        }

        return list;
    }

    final <TNode extends Element4> ElementEnumerator<TNode> getDeepIterator() {
        return new ElementEnumerator<TNode>(this);
    }
}
