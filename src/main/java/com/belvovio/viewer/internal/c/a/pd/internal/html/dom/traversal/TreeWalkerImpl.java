/*
 * Moves a current node around the subtree under a root, one step per call: to the parent, the
 * first or last child, the previous or next sibling, or the previous or next node in document
 * order. Every candidate is judged with filterNode: FILTER_ACCEPT stops there, FILTER_SKIP lets
 * descending searches enter the node's children, and FILTER_REJECT keeps them out of its subtree.
 * The current node changes only on acceptance; a null result leaves it in place. The root bounds
 * every climb, and two static helpers serve both directions through a boolean flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

public class TreeWalkerImpl extends NodeTraversal implements ITreeWalker, Disposable {

    private Node currentNode;

    public TreeWalkerImpl(Node node, long whatToShow, INodeFilter filter) {
        super(node, whatToShow, filter);

        setCurrentNode(node);
    }


    /**
     * Searches the current node's children from the first end (first true) or the last end. The
     * current node stays fixed during the search, which lets the climb below recognise when it is
     * back at the starting parent.
     */
    private static Node traverseChildren(TreeWalkerImpl walker, boolean first) {
        Node parent = walker.getCurrentNode();
        Node node = first ? parent.getFirstChild() : parent.getLastChild();

        while (node != null) {
            short result = walker.filterNode(node);

            if (result == NodeFilter.FILTER_ACCEPT) {
                walker.setCurrentNode(node);
                return node;
            }

            /* Consider the child's child */
            if (result == NodeFilter.FILTER_SKIP) {
                // A skipped node with children is searched in place of itself; a rejected node
                // falls through to its siblings, so its subtree is never entered.
                Node child = first ? node.getFirstChild() : node.getLastChild();
                if (child != null) {
                    node = child;
                    continue;
                }
            }

            /* Consider the child's sibling, or the parent's sibling, or the parent's parent's sibling, ... */
            while (node != null) {
                Node sibling = first ? node.getNextSibling() : node.getPreviousSibling();
                if (sibling != null) {
                    node = sibling;
                    break;
                }

                parent = node.getParentNode();

                // The climb ends with null at a detached node, at the root, or at the node the
                // search started from, so it never leaves the current node's subtree.
                if (parent == null || walker.getRoot() == parent || walker.getCurrentNode() == parent) {
                    return null;
                }
                node = parent;
            }
        }

        return null;
    }

    private static Node traverseSiblings(TreeWalkerImpl walker, boolean next) {
        Node node = walker.getCurrentNode();
        // The root has no siblings within the walk.
        if (node == walker.getRoot()) {
            return null;
        }

        for (;;) {
            Node sibling = next ? node.getNextSibling() : node.getPreviousSibling();
            while (sibling != null) {
                node = sibling;

                short result = walker.filterNode(node);
                if (result == NodeFilter.FILTER_ACCEPT) {
                    walker.setCurrentNode(node);
                    return node;
                }

                // Goes into a skipped sibling's children, the first child going forward and the
                // last going backward; a rejected node, or one with no children, moves on to its
                // own sibling in that direction.
                sibling = next ? node.getFirstChild() : node.getLastChild();
                if (result == NodeFilter.FILTER_REJECT || sibling == null) {
                    sibling = next ? node.getNextSibling() : node.getPreviousSibling();
                }
            }

            Node temporary = node.getParentNode();
            if (temporary == null || walker.getRoot() == temporary) {
                return null;
            }

            node = temporary;

            // An accepted parent ends the search with null, so only a skipped ancestor's siblings
            // count as siblings of the current node. Example: with skipped parent P holding only
            // C, and P's accepted next sibling Q, nextSibling from C returns Q.
            if (NodeFilter.FILTER_ACCEPT == walker.filterNode(node)) {
                return null;
            }
        }
    }

    @Override
    public Node getCurrentNode() {
        return currentNode;
    }

    @Override
    public void setCurrentNode(Node value) {
        currentNode = value;
    }

    @Override
    public Node parentNode() {
        Node node = getCurrentNode();

        // Climbs ancestors until one is accepted; the root itself can be returned, but nothing
        // above it is tested.
        while (node != getRoot()) {
            node = node.getParentNode();
            if (node == null) {
                return null;
            }

            if (NodeFilter.FILTER_ACCEPT == filterNode(node)) {
                setCurrentNode(node);
                return node;
            }
        }

        return null;
    }

    @Override
    public Node firstChild() {
        return traverseChildren(this, true);
    }

    @Override
    public Node lastChild() {
        return traverseChildren(this, false);
    }

    @Override
    public Node previousSibling() {
        return traverseSiblings(this, false);
    }

    @Override
    public Node nextSibling() {
        return traverseSiblings(this, true);
    }

    @Override
    public Node previousNode() {
        Node node = getCurrentNode();

        // Steps backward in document order. A preceding sibling is followed down through last
        // children while it is not rejected, so the deepest last descendant is tried first, then
        // earlier siblings at that depth, and a parent only after all its earlier children.
        while (node != getRoot()) {
            Node sibling = node.getPreviousSibling();

            while (sibling != null) {
                node = sibling;

                short result = filterNode(node);
                while (NodeFilter.FILTER_REJECT != result && node.getFirstChild() != null) {
                    node = node.getLastChild();
                    result = filterNode(node);
                }

                if (result == NodeFilter.FILTER_ACCEPT) {
                    setCurrentNode(node);
                    return node;
                }

                sibling = node.getPreviousSibling();
            }

            // Stops at the root, so nodes outside the subtree are never returned.
            if (node == getRoot() || node.getParentNode() == null) {
                return null;
            }

            node = node.getParentNode();

            if (NodeFilter.FILTER_ACCEPT == filterNode(node)) {
                setCurrentNode(node);
                return node;
            }
        }

        return null;
    }

    @Override
    public Node nextNode() {
        Node node = getCurrentNode();
        // Starting as FILTER_ACCEPT makes the first pass search the current node's own children;
        // after a FILTER_REJECT the descent is skipped. Example: root R with children A (holding
        // a1) and B, with A rejected: the walk tests A, never enters a1, moves to B and returns B
        // if accepted.
        short result = NodeFilter.FILTER_ACCEPT;

        for (;;) {
            while (NodeFilter.FILTER_REJECT != result && node != null && node.getFirstChild() != null) {
                node = node.getFirstChild();
                result = filterNode(node);

                if (NodeFilter.FILTER_ACCEPT == result) {
                    setCurrentNode(node);
                    return node;
                }
            }

            Node temporary = node;

            while (temporary != null) {
                // Reaching the root while looking for a following sibling means the subtree is
                // exhausted.
                if (temporary == getRoot()) {
                    return null;
                }

                Node sibling = temporary.getNextSibling();
                if (sibling != null) {
                    node = sibling;
                    break;
                }

                temporary = temporary.getParentNode();
            }

            result = filterNode(node);

            if (NodeFilter.FILTER_ACCEPT == result) {
                setCurrentNode(node);
                return node;
            }
        }
    }
}
