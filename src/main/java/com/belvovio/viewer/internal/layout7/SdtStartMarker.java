/*
 * Marks where an inline structured range begins, standing in for the Buffer2 that wrapInMarkers
 * took out of the tree and reporting that node's id as its own. The paired end marker is found by
 * searching forward for the single type-30 node with the same id, and iteration walks the nodes
 * lying between the two markers. Visiting the content visits those inner nodes, except nested
 * markers, before the marker itself.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;
import java.util.Iterator;

public class SdtStartMarker extends Node2 implements Iterable<Node2> {

    private Buffer2 sdt;

    SdtStartMarker(DocumentModel document, Buffer2 sdt) {
        super(document);
        this.sdt = sdt;
    }

    @Override
    final Node2 cloneNode(boolean cloneSubtree, CopyContext copyContext) {
        // The wrapped node is cloned as well and then given back the original id directly,
        // bypassing the reissue in Buffer2.cloneNode, so the copy still matches an end marker that
        // holds that id.
        SdtStartMarker copy = (SdtStartMarker) super.cloneNode(cloneSubtree, copyContext);
        copy.sdt = (Buffer2) getSdt().cloneNode(cloneSubtree, copyContext);
        copy.getSdt().setIdRaw(getSdt().getId());
        return copy;
    }

    @Override
    public int getNodeType() {
        return 29;
    }

    public int getId() {
        return getSdt().getId();
    }

    @Override
    public boolean accept(NodeVisitor3 visitor) throws Exception {
        return continueVisit(visitor.visitSdtStartMarker(this));
    }

    public SdtEndMarker findEndMarker() {
        // A detached marker has no end marker.
        if (getParentNode() == null) {
            return null;
        }

        // A leaf marker searches only up to its parent's last child; otherwise the search runs to
        // the document's last child. The range excludes this marker and includes the end node.
        Node2 end = (isLeaf() ? getParentNode().getLastChild() : getDocument().getLastChild());
        ContentRange2 range = new ContentRange2(this, false, end, true);

        // Yields null unless exactly one end marker in the range has this id, so a missing end
        // marker and a duplicated one both give null.
        return EndMarkerFinder.find(range, getId());
    }

    /**
     * Gets immutable iterator which provides easy access to nodes within this SDT.
     *
     * @return Immutable iterator which provides easy access to nodes within this SDT.
     */
    @Override
    public Iterator<Node2> iterator() {
        return new RangeIterator(this);
    }

    final void setSdtId(int value) {
        // Goes through the style cache, unlike cloneNode, which sets the id directly.
        getSdt().setUniqueId(value);
    }

    final boolean acceptSdtContent(NodeVisitor3 visitor) throws Exception {
        // Inner nodes are visited first; if any of them returns false, the marker itself is not
        // visited and false is returned.
        if (containsOnlyMarkers(visitor) == false) {
            return false;
        }

        return continueVisit(visitor.visitSdtStartMarker(this));
    }

    final Buffer2 getSdt() {
        if (sdt != null) {
            // Rebinds the wrapped node to this marker's document on every access.
            sdt.setDocumentOwner(getDocument());
        }

        return sdt;
    }

    final void setSdt(Buffer2 value) {
        sdt = value;
    }

    private boolean containsOnlyMarkers(NodeVisitor3 visitor) throws Exception {
        for (Node2 node : this) {
            // Nested start and end markers (types 29 and 30) are skipped; any other node is
            // visited, and a false result stops the loop.
            if (node.getNodeType() == 29
                    || node.getNodeType() == 30) {
                continue;
            }

            if (node.accept(visitor) == false) {
                return false;
            }
        }

        return true;
    }

    /**
     * hasNext does the advancing and next only returns the current node, so hasNext must be called
     * exactly once before each next, as a for-each loop does.
     */
    static final class RangeIterator implements Iterator {

        private DocumentModel document;
        private SdtStartMarker marker;
        private Node2 current;

        RangeIterator(SdtStartMarker sdtStartMarker) {
            marker = sdtStartMarker;
            document = sdtStartMarker.getDocument();
            current = null;
        }

        @Override
        public final boolean hasNext() {
            // Without a matching end marker the range is empty.
            if (marker.findEndMarker() == null) {
                return false;
            }

            if (current == null) {
                current = marker;
            }

            // Steps through the whole document in order, skipping nodes of types 2 and 3 and any
            // node whose parent is not of type 3.
            do {
                current = current.getNextNode(document);
            }
            while (current != null
                    && (current.getNodeType() == 3
                    || current.getNodeType() == 2
                    || current.getParentNode().getNodeType() != 3));

            // Reaching the end marker resets current to null, so a further hasNext call starts
            // again from the start marker.
            if (current == marker.findEndMarker()) {
                current = null;
            }

            if (current != null) {
                return true;
            }

            return false;
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final Object next() {
            return current;
        }
    }

    /**
     * Matcher over the type-30 nodes in a range that accepts those whose id equals the given one.
     */
    static final class EndMarkerFinder extends NodeMatcher {

        private int id;

        private EndMarkerFinder(ContentRange2 range, int id) {
            super(range, 30);

            this.id = id;
        }

        static SdtEndMarker find(ContentRange2 range, int id) {
            ArrayList<Node2> list = new EndMarkerFinder(range, id).findAll();
            if (list.size() == 1) {
                return (SdtEndMarker) list.get(0);
            }

            return null;
        }

        @Override
        protected final boolean isMatch() {
            if (((SdtEndMarker) getCurrentNode()).getId() == id) {
                return true;
            }

            return false;
        }
    }
}
