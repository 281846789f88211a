/*
 * Remembers at most one before node, one after node and one marker node, filled in by register and
 * queried or cleared by the other methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.rendertree;

import com.belvovio.viewer.internal.c.a.pd.internal.nodes.TreeNode;

public class PseudoElementSet {
    private TreeNode marker;

    public TreeNode getMarker() {
        return marker;
    }

    private void setMarker(TreeNode value) {
        marker = value;
    }

    private TreeNode after;

    public TreeNode getAfter() {
        return after;
    }

    private void setAfter(TreeNode value) {
        after = value;
    }

    private TreeNode before;

    public TreeNode getBefore() {
        return before;
    }

    private void setBefore(TreeNode value) {
        before = value;
    }

    // Node type codes: 73 = before, 79 = after, 3 = marker (kept only under a node of type 75)
    public void register(TreeNode node) {
        // A later node of the same type replaces the earlier one; types other than the three
        // listed are ignored.
        switch (node.getType()) {
            case 73:
                setBefore(node);
                break;

            case 79:
                setAfter(node);
                break;

            case 3:
                // A type 3 node is stored only when its parent is type 75; otherwise it is dropped
                // and any marker already stored is kept.
                if ((node.getParent() != null) && (node.getParent().getType() == 75)) {
                    setMarker(node);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Uses 75, not 3, to ask about the marker, matching the parent type that register checks;
     * unknown codes give false.
     */
    public boolean hasPseudo(int type) {
        switch (type) {
            case 73:
                return getBefore() != null;

            case 79:
                return getAfter() != null;

            case 75:
                return getMarker() != null;

            default:
                return false;
        }
    }

    public void clearAll() {
        setBefore(null);
        setAfter(null);
        setMarker(null);
    }

    public void clearMarker() {
        setMarker(null);
    }

    /**
     * Keeps the before node while dropping the other two.
     */
    public void clearAfterAndMarker() {
        setAfter(null);
        setMarker(null);
    }
}
