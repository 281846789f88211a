/*
 * Lays out the children of a composite node into the shared layout state. Table fixes run first.
 * Then each untracked text child is wrapped under the current parent element, and every other
 * child is handed to a factory-made handler. Floating items are appended last.
 */
package com.belvovio.viewer.internal.pdf.internal.layout;

import com.belvovio.viewer.internal.core.engine.pdf.internal.lang.Operators;
import com.belvovio.viewer.internal.core.engine.pdf.internal.model.TextWrapper;
import com.belvovio.viewer.internal.core.engine.pdf.internal.nodes.BranchNode;
import com.belvovio.viewer.internal.core.engine.pdf.internal.nodes.CompositeNode;
import com.belvovio.viewer.internal.core.engine.pdf.internal.nodes.FloatingNode;
import com.belvovio.viewer.internal.core.engine.pdf.internal.nodes.NodeItem;
import com.belvovio.viewer.internal.core.engine.pdf.internal.nodes.NodeTracker;
import com.belvovio.viewer.internal.core.engine.pdf.internal.nodes.TextNode;
import com.belvovio.viewer.internal.core.engine.pdf.internal.ms.System.UnsupportedFormatException;

import java.util.Iterator;

class ContainerLayoutHandler extends TextLayoutHandler {
    private LayoutHandler elementHandler;

    public ContainerLayoutHandler(LayoutState lState) {
        super(lState);
        this.elementHandler = HandlerFactory.create(lState);
    }

    @Override
    protected boolean layoutChildren(CompositeNode child, NodeTracker visitor) {
        boolean result = true;

        // Fixes run before the loop so that it sees merged rows, columns and spans. The cast
        // throws ClassCastException when the node is not a BranchNode.
        applyFixes((BranchNode) child, visitor);

        for (NodeItem item : child) {
            if (visitor.contains(item))
                continue;

            TextNode text = (TextNode) Operators.as(item.getNode(), TextNode.class);
            if (text != null) {
                addText(text);
                continue;
            }

            // A child that no handler accepts aborts the whole layout rather than being skipped.
            // Only accepted non-text children are added to the tracker, so text children are never
            // recorded there.
            if (!elementHandler.process(item.getNode()))
                throw new UnsupportedFormatException("Can not recognize pdf document");

            visitor.add(item);
        }

        // Each floating element overwrites the state's diff with its own Y, so after the loop diff
        // holds the last one's Y.
        if (child.getFloatingItems() != null) {
            Iterator iterator = child.getFloatingItems().iterator();
            while (iterator.hasNext()) {
                FloatingNode element = (FloatingNode) Operators.as(((NodeItem) iterator.next()).getNode(), FloatingNode.class);
                if (element != null) {
                    addFloatingElement(element);
                }
            }
        }

        // This is always true when reached, because failure is signalled only by the exception.
        return result;
    }

    private void addText(TextNode text) {
        state.getParentElement().add(new TextWrapper(text));
    }
}
