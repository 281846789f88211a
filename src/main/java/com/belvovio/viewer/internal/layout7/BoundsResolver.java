/*
 * Copies the part of a node tree that a range spans and records where the range's start and end
 * nodes land in that copy. The constructor takes the range's area and clones from the common
 * ancestor of its start and end nodes down both paths. BoundaryFinder is passed along as the copy
 * context so it can catch the clones of those two nodes, and the bounds segment is built from them
 * and returned by getBounds. An empty area goes straight to PathSegment.EMPTY with no copying.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.crypto.internal.NodeCollection;

final class BoundsResolver {
    private PathSegment bounds;

    static BoundsResolver fromRange(Field2 range) {
        return new BoundsResolver(range);
    }

    private BoundsResolver(Field2 range) {
        PathSegment area = range.getRange(1);
        // Nothing to copy, so the bounds are the shared empty segment and the context is never
        // created.
        if (area.isEmpty()) {
            bounds = PathSegment.EMPTY;
            return;
        }

        Node2 startNode = area.getStart().getNode();
        Node2 endNode = area.getEnd().getNode();

        BoundaryFinder context = new BoundaryFinder(startNode, endNode);
        copyRange(startNode, endNode, context);
        // The bounds point at the clones the context recorded, not at the original start and end
        // nodes.
        bounds = new PathSegment(context.getStartNode(), false, context.getEndNode(), false);
    }

    private static Node2 copyRange(Node2 startNode, Node2 endNode, CopyContext context) {
        Node2 ancestor = Node2.getCommonAncestor(startNode, endNode);
        NodeCollection<Node2> startPath = collectPath(startNode, ancestor);
        NodeCollection<Node2> endPath = collectPath(endNode, ancestor);
        return copyPath(ancestor, startPath, endPath, context);
    }

    /**
     * Walks parent links upward from toNode, collecting toNode and each parent up to and including
     * ancestor; if ancestor is never met, the walk runs on to the root.
     */
    private static NodeCollection<Node2> collectPath(Node2 toNode, Node2 ancestor) {
        NodeArrayList<Node2> path = new NodeArrayList<Node2>();
        Node2 n = toNode;
        while (n != null) {
            path.add(n);
            if (n == ancestor) break;
            n = n.getParentNode();
        }

        return path;
    }

    /**
     * Shallow-clones node through the context, then copies only the children inside the range:
     * children before the start-path child are skipped, the start-path child is recursed into with
     * only startPath, later children are deep-cloned whole, and the end-path child is recursed
     * into with only endPath before the loop stops.
     */
    private static Node2 copyPath(Node2 node, NodeCollection<Node2> startPath, NodeCollection<Node2> endPath, CopyContext context) {
        Node2 cloned = node.cloneNode(false, context);

        if (node.isComposite()) {
            CompositeNode source = (CompositeNode) node;
            CompositeNode target = (CompositeNode) cloned;

            // A null startPath means the range began before this node, so copying starts at the
            // first child.
            boolean copying = startPath == null;
            for (Node2 sourceChild = source.getFirstChild(); sourceChild != null; sourceChild = sourceChild.getNextSibling()) {
                if (copying) {
                    if (endPath != null && endPath.contains(sourceChild)) {
                        Node2 targetChild = copyPath(sourceChild, null, endPath, context);
                        target.appendNode(targetChild);
                        break;
                    }

                    // deepClone is not given the context, so these whole subtrees do not go
                    // through BoundaryFinder.
                    Node2 targetChild = sourceChild.deepClone(true);
                    target.appendNode(targetChild);
                } else {
                    if (startPath.contains(sourceChild)) {
                        Node2 targetChild = copyPath(sourceChild, startPath, null, context);
                        target.appendNode(targetChild);
                        // Siblings from here on lie between the two paths and are copied in full
                        // until the end path is met.
                        copying = true;
                    }
                }
            }
        }
        return cloned;
    }

    final PathSegment getBounds() {
        return bounds;
    }

    static final class BoundaryFinder implements CopyContext {
        private Node2 startNode;
        private Node2 endNode;
        private Node2 firstNode;
        private Node2 lastNode;

        public BoundaryFinder(Node2 startNode, Node2 endNode) {
            firstNode = startNode;
            lastNode = endNode;
        }

        /**
         * Receives an original and its clone; when the original is the range's first or last node,
         * the clone is kept so the bounds can point into the copy.
         */
        @Override
        public final void onNodeCopied(Node2 origNode, Node2 newNode) {
            if (origNode == firstNode) startNode = newNode;
            if (origNode == lastNode) endNode = newNode;
        }

        final Node2 getStartNode() {
            return startNode;
        }

        final Node2 getEndNode() {
            return endNode;
        }
    }
}
