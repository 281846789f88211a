/*
 * Base for both the walker and the iterator: holds the root, a fixed whatToShow bit mask and an
 * optional filter, and decides through filterNode whether one node is accepted, skipped or
 * rejected. dispose calls releaseFields(true), which subclasses extend to drop their own
 * references before root and filter are cleared.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal;

import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

public abstract class NodeTraversal extends DOMObject implements ITraversal, Disposable {

    private final long whatToShow;
    private Node root;
    private INodeFilter filter;
    /**
     * True only while the caller's filter is running; used to refuse nested filtering.
     */
    private boolean insideFilter;

    protected NodeTraversal(Node root, long whatToShow, INodeFilter filter) {
        setRoot(root);
        this.whatToShow = whatToShow;
        setFilter(filter);
    }

    @Override
    public Node getRoot() {
        return root;
    }

    private void setRoot(Node value) {
        root = value;
    }

    @Override
    public long getWhatToShow() {
        return whatToShow;
    }

    @Override
    public INodeFilter getFilter() {
        return filter;
    }

    private void setFilter(INodeFilter value) {
        filter = value;
    }

    protected short filterNode(Node node) {
        // A filter that calls back into this traversal during acceptNode lands here and gets an
        // invalid-state error instead of recursing.
        if (insideFilter) {
            throw DomExceptions.invalidStateError();
        }

        // Node types not selected by the whatToShow mask are skipped.
        int n = (node.getNodeType() & 0xffff) - 1;
        // The bit index is node type minus one: an element (type 1) tests bit 0 (value 1) and a
        // text node (type 3) tests bit 2 (value 4), so a mask of 1 skips text nodes.
        if (((1 << (byte) n) & whatToShow) == 0) {
            return NodeFilter.FILTER_SKIP;
        }

        // With no filter, passing the mask alone is enough for FILTER_ACCEPT.
        if (getFilter() == null) {
            return NodeFilter.FILTER_ACCEPT;
        }

        try {
            insideFilter = true;
            return getFilter().acceptNode(node);
        }
        finally {
            // Reset in finally so a filter that throws does not leave the traversal locked.
            insideFilter = false;
        }
    }

    @Override
    public void dispose() {
        releaseFields(true);
    }

    protected void releaseFields(boolean disposing) {
        if (disposing) {
            setRoot(null);
            setFilter((INodeFilter) null);
        }
    }
}
