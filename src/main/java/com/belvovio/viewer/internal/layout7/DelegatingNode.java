/*
 * A container node that tracks a parent element, a handler and a depth. It reports fixed bounds: a
 * maximum length of 2048 and a minimum level and index of 0. It accepts children only while
 * getSource() returns a value, and it builds its layout context lazily on first request. A child
 * lookup tries the node's own children first and then the parent's.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

class DelegatingNode extends NodeContainer {
    private LayoutStyle handler;
    private TextElement5 parent;
    private int depth;

    DelegatingNode(TextElement5 parent) {
        this.parent = parent;
    }

    @Override
    final int getMaxLength() {
        return 2048;
    }

    @Override
    final boolean allowsChildren() {
        return getSource() != null;
    }

    @Override
    final int getMinLevel() {
        return 0;
    }

    @Override
    final int getMinIndex() {
        return 0;
    }

    @Override
    final RenderContext2 getLayoutContext() throws Exception {
        // The context is created once, on the first call, and stored in the superclass; later
        // calls return that stored context.
        if (null == super.getLayoutContext()) {
            super.setLayoutContext(ShapeBuilder4.createContext(this, true));
        }
        return super.getLayoutContext();
    }

    final LayoutStyle getHandler() {
        return handler;
    }

    final void setHandler(LayoutStyle handler) {
        this.handler = handler;
    }

    final TextElement5 getParent() {
        return parent;
    }

    final int getDepth() {
        return depth;
    }

    final void setDepth(int depth) {
        this.depth = depth;
    }

    @Override
    final DocumentPart2 getChild(int index) {
        // Falls back to the parent when this node has no child at the index
        DocumentPart2 item = super.getChild(index);
        return item == null
                ? parent.lookupChild(index)
                : item;
    }

    @Override
    final void removeChild(DocumentPart2 child, boolean ensure) throws Exception {
        // The caller's ensure argument is ignored, and false is always passed on.
        super.removeChild(child, false);
    }
}
