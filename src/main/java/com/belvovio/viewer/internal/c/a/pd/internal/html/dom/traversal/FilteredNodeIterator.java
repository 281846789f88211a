/*
 * Yields the nodes under a root in document order, forward or backward. It remembers the last
 * returned node as the reference node, plus a flag saying whether the position lies before or
 * after that node. Both directions step the inner walker until filterNode returns FILTER_ACCEPT,
 * so at this level FILTER_SKIP and FILTER_REJECT both just pass over one node. ActiveIteratorList
 * repositions listed iterators whose document loses a child.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.domutil.DomNodes;

// Node iterator that walks the tree with an unfiltered tree walker and applies
// its own whatToShow mask and filter to each visited node.
public class FilteredNodeIterator extends NodeTraversal implements INodeIterator, Disposable {

    private ITreeWalker walker;
    private Node referenceNode;
    private boolean pointerBeforeReferenceNode;

    /**
     * Starts with the root as reference node and the position before it, so the first nextNode
     * call can return the root itself if it passes the filter.
     */
    public FilteredNodeIterator(Node node, long whatToShow, INodeFilter filter) {
        super(node, whatToShow, filter);

        setReferenceNode(node);
        setPointerBeforeReferenceNode(true);
        walker = new TreeWalkerImpl(node, whatToShow, NodeFilter.ANY);
    }

    @Override
    public Node getReferenceNode() {
        return referenceNode;
    }

    private void setReferenceNode(Node value) {
        referenceNode = value;
    }

    @Override
    public boolean getPointerBeforeReferenceNode() {
        return pointerBeforeReferenceNode;
    }

    private void setPointerBeforeReferenceNode(boolean value) {
        pointerBeforeReferenceNode = value;
    }

    @Override
    public Node nextNode() {
        return nextMatch();
    }

    @Override
    public Node previousNode() {
        return previousMatch();
    }

    @Override
    public void detach() {

    }

    /**
     * Mirror of nextMatch: when the position is after the reference node, that node is tested
     * first without moving the walker, and only then does the walker step backward; the position
     * ends up before the accepted node.
     */
    private Node previousMatch() {
        Node node = getReferenceNode();
        boolean before = getPointerBeforeReferenceNode();

        for (;;) {
            if (before) {
                node = this.walker.previousNode();
                if (node == null) {
                    return null;
                }
            }
            else {
                before = true;
            }

            if (filterNode(node) == NodeFilter.FILTER_ACCEPT) {
                break;
            }
        }

        setReferenceNode(node);
        setPointerBeforeReferenceNode(before);
        return node;
    }

    /**
     * When the position is before the reference node, that node is the first candidate and is
     * tested without moving the walker; otherwise the walker supplies the next node. Example: on a
     * fresh iterator over root R with child A, the first call tests R, and if R is not accepted
     * the walker then yields A.
     */
    private Node nextMatch() {
        Node node = getReferenceNode();
        boolean before = getPointerBeforeReferenceNode();

        for (;;) {
            if (!before) {
                node = this.walker.nextNode();
                if (node == null) {
                    // Running out of nodes returns null and leaves the reference node and flag
                    // unchanged, so a later previousNode starts from the last accepted node.
                    return null;
                }
            }
            else {
                before = false;
            }

            if (filterNode(node) == NodeFilter.FILTER_ACCEPT) {
                break;
            }
        }

        // Only an accepted node becomes the new reference node, with the position now after it.
        setReferenceNode(node);
        setPointerBeforeReferenceNode(before);
        return node;
    }

    @Override
    protected void releaseFields(boolean disposing) {
        // Clears the reference node before the base class clears root and filter.
        if (disposing) {
            setReferenceNode(null);
        }
        super.releaseFields(disposing);
    }

    public static class ActiveIteratorList extends GenericList<FilteredNodeIterator> {

        public void adjustForRemoval(Node removedChild) {
            // Adjusts active NodeIterators for removal of removedChild.
            for (FilteredNodeIterator iterator : this) {
                // Iterators whose root belongs to a different document than the removed child are
                // left alone.
                if (iterator.getRoot().getOwnerDocument() != removedChild.nodeDocument) {
                    continue;
                }
                // This case ends the loop over the whole list, not just this iterator's turn, so
                // later iterators are not visited.
                if (removedChild == iterator.getRoot() || DomNodes.isDescendantOf(iterator.getReferenceNode(), removedChild)) {
                    break;
                }
                // With the position before the reference node, the iterator is advanced past every
                // node inside the removed child; each nextNode call also moves the reference node
                // and sets the position to after it.
                if (iterator.getPointerBeforeReferenceNode()) {
                    Node node = iterator.nextNode();
                    while (node != null && DomNodes.isDescendantOf(node, removedChild)) {
                        node = iterator.nextNode();
                    }
                    // A following node outside the removed child becomes the reference node, and
                    // this also ends the whole loop.
                    if (node != null) {
                        iterator.setReferenceNode(node);
                        break;
                    }
                    // No following node exists, so the position flips to after the reference node
                    // and the code below picks that node.
                    iterator.setPointerBeforeReferenceNode(false);
                }
                // The new reference node is the removed child's previous sibling, or its parent
                // when the removed child is the first child.
                if (removedChild.getPreviousSibling() == null) {
                    iterator.setReferenceNode(removedChild.getParentNode());
                }
                else {
                    iterator.setReferenceNode(removedChild.getPreviousSibling());
                }
            }
        }
    }
}
